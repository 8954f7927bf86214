/*
 * Full-screen pager for a list of image URLs, opened with a zoom transition from whichever
 * activity PrilatorActivityLifeCycle reports as current. onCreate feeds the URL list to
 * ImagePagerAdapter and shows the circle indicator only when there is more than one page. Each
 * page strips the query from its URL and first requests a transformed preview: the small transform
 * for several images, or the big one for a single image. It then requests the plain URL into the
 * same GestureImageView. LocalImageLoadingListener shares the page's progress bar through the view
 * tag and hides it on the first completed load. A single tap on any page closes the viewer.
 */
package io.prilator.connect.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.alexvasilkov.gestures.GestureController;
import com.alexvasilkov.gestures.views.GestureImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import io.prilator.connect.R;
import io.prilator.connect.utils.PostCommentUtils;
import io.prilator.defaultclass.DefaultImageLoadingListener;
import io.prilator.ui.ActivityBase;
import io.prilator.ui.PrilatorActivityLifeCycle;
import io.prilator.utils.AndroidUtils;
import io.prilator.utils.ImageUtils;

import java.util.ArrayList;
import java.util.List;

import me.relex.circleindicator.CircleIndicator;

public class ActivityBrowserImages extends ActivityBase {
    private static final String KEY_URL_LIST  = "KEY_URL_LIST";
    private static final String KEY_URL_INDEX = "KEY_URL_INDEX";

    /**
     * Bound to one URI, so each of the two requests per page gets its own listener.
     */
    private static class LocalImageLoadingListener extends DefaultImageLoadingListener {
        private String url;
        public LocalImageLoadingListener(String url) {
            super();
            this.url = url;
        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            // Sets the bitmap only when the finished URI equals the one this listener was built
            // with.
            if (imageUri.equals(url)) {
                ((ImageView) view).setImageBitmap(loadedImage);
            }

            // The tag holds the page's ProgressBar, set in instantiateItem. The first completion
            // hides it and clears the tag, so later completions for the same view skip this step.
            if (view.getTag() != null) {
                ((ProgressBar) view.getTag()).setVisibility(View.GONE);
                view.setTag(null);
            }
        }
    }

    /**
     * Opens the viewer from whatever activity PrilatorActivityLifeCycle reports as current.
     */
    public static void startThis(int index, ArrayList<String> urlList) {
        Activity activity = PrilatorActivityLifeCycle.getCurrentActivity();
        AndroidUtils.startActivityByZoom(activity,
                                         new Intent(activity, ActivityBrowserImages.class).putStringArrayListExtra(KEY_URL_LIST, urlList)
                                                                                          .putExtra(KEY_URL_INDEX,
                                                                                                    index));
    }

    /**
     * Wraps the URL in a one-element list and puts no index. onCreate therefore hides the
     * indicator and stays on page 0.
     */
    public static void startThis(String imageUrl) {
        Activity activity = PrilatorActivityLifeCycle.getCurrentActivity();
        ArrayList<String> urlList = new ArrayList<>();
        urlList.add(imageUrl);
        AndroidUtils.startActivityByZoom(activity,
                                         new Intent(activity, ActivityBrowserImages.class).putStringArrayListExtra(
                                             KEY_URL_LIST,
                                             urlList));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_browser_images);

        final ArrayList<String> urlList = getIntent().getStringArrayListExtra(KEY_URL_LIST);
        ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
        viewPager.setAdapter(new ImagePagerAdapter(getLayoutInflater(), urlList));
        CircleIndicator indicator = (CircleIndicator) findViewById(R.id.indicator);
        // With one image the index is not read at all. With several, index 0 is already the
        // pager's first page, so setCurrentItem is only called for other values.
        if (urlList.size() == 1) {
            indicator.setVisibility(View.GONE);
        } else {
            indicator.setViewPager(viewPager);
            int index = getIntent().getIntExtra(KEY_URL_INDEX, 0);
            if (index != 0) {
                viewPager.setCurrentItem(index);
            }
        }
    }

    /**
     * Pages are the inflated item views themselves, which is why isViewFromObject compares by
     * identity and destroyItem removes the object as a view.
     */
    private class ImagePagerAdapter extends PagerAdapter {
        private LayoutInflater layoutInflater;
        private List<String>   urlList;

        public ImagePagerAdapter(LayoutInflater layoutInflater, List<String> urlList) {
            this.layoutInflater = layoutInflater;
            this.urlList = urlList;
        }

        @Override
        public int getCount() {
            return urlList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = layoutInflater.inflate(R.layout.vp_item_browser_image, container, false);
            GestureImageView imageView = (GestureImageView) view.findViewById(R.id.image);
            imageView.getController().setOnGesturesListener(new GestureController.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapConfirmed(MotionEvent event) {
                    // Any single tap on a page finishes the whole activity.
                    finish();
                    return true;
                }
            });

            // Keeps the part before the first '?', e.g. "a.jpg?w=10" becomes "a.jpg", so the
            // transform suffixes below are appended to a bare URL. A URL without '?' stays whole.
            final String url = urlList.get(position).split("\\?")[0];
            ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.progressbar);
            progressBar.setVisibility(View.VISIBLE);
            imageView.setTag(progressBar);
            ImageLoader imageLoader = ImageLoader.getInstance();
            // More than one image requests the small transform as preview. A single image requests
            // the big transform instead.
            if (urlList.size() > 1) {
                final String smallImage = url + PostCommentUtils.getQiniuSmallImageTransformer();
                imageLoader.displayImage(smallImage,
                                         imageView,
                                         ImageUtils.getDefaultCacheOptions(),
                                         new LocalImageLoadingListener(smallImage));
            } else {
                final String originImage = url + PostCommentUtils.getQiniuBigImageTransformer();
                imageLoader.displayImage(originImage,
                                         imageView,
                                         ImageUtils.getDefaultCacheOptions(),
                                         new LocalImageLoadingListener(originImage));
            }
            // The plain URL is always requested after the preview, for every page.
            imageLoader.displayImage(url,
                                     imageView,
                                     ImageUtils.getDefaultCacheOptions(),
                                     new LocalImageLoadingListener(url));
            container.addView(view);
            return view;
        }
    }
}
