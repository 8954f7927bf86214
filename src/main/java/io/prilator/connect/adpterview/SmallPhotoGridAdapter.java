package io.prilator.connect.adpterview;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import io.prilator.connect.R;
import io.prilator.connect.utils.PostCommentUtils;
import io.prilator.utils.ImageUtils;

import java.util.List;

/**
 * Square thumbnails of a post's pictures. Each cell's tag is the thumbnail url (picture url plus
 * the Qiniu thumbnail query); the grid's click handlers cut the query off to find the picture.
 */
public class SmallPhotoGridAdapter extends BaseAdapter {
    private final List<String> mUrls;
    private final LayoutInflater mInflater;

    public SmallPhotoGridAdapter(List<String> urls, LayoutInflater inflater) {
        mUrls = urls;
        mInflater = inflater;
    }

    @Override
    public int getCount() {
        return mUrls.size();
    }

    @Override
    public String getItem(int position) {
        return mUrls.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView = (ImageView) convertView;
        if (imageView == null) {
            int dimen = (int) mInflater.getContext().getResources().getDimension(R.dimen.comment_small_photo_dimen);
            imageView = new ImageView(mInflater.getContext());
            imageView.setLayoutParams(new AbsListView.LayoutParams(dimen, dimen));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setBackgroundResource(R.color.gray_bg);
        }
        // The thumbnail query is set once the first post item is created.
        String transformer = PostCommentUtils.getQiniuSmallImageTransformer();
        String url = transformer == null ? mUrls.get(position) : mUrls.get(position) + transformer;
        imageView.setTag(url);
        ImageLoader.getInstance().displayImage(url, imageView, ImageUtils.getDefaultCacheOptions());
        return imageView;
    }
}
