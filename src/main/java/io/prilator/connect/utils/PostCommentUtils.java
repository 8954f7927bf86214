/*
 * Helpers for post lists: sizing a large image view from dimensions encoded in its URL path,
 * updating like and comment counters with a ten-thousand abbreviation, and building Qiniu
 * imageView2 query suffixes from screen metrics. The maximum image side and the transformer
 * strings are computed lazily from display metrics and cached in static fields.
 */
package io.prilator.connect.utils;

import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import io.prilator.connect.PrilatorApplication;
import io.prilator.connect.R;
import io.prilator.data.model.PostBean;
import io.prilator.utils.UtilsResources;

import java.net.MalformedURLException;
import java.net.URL;

public class PostCommentUtils {
    private PostCommentUtils() {
    }

    /**
     * Reads the second path segment as "WIDTHxHEIGHT" and scales both sides so the longer one
     * equals getMaxDimention(). Example: the path "/img/600x400" splits into ["", "img",
     * "600x400"], and with a maximum of 900 the percent is 1.5, so the view becomes 900 by 600.
     * Only MalformedURLException is caught, so a segment that is not two numbers joined by "x"
     * throws to the caller.
     */
    public static void adjustBigImageSize(String url, View currentBigImageView) {
        try {
            URL u = new URL(url);
            String[] splits = u.getPath().split("/");
            if (splits.length > 2) {
                splits = splits[2].split("x");
                int width = Integer.valueOf(splits[0]);
                int height = Integer.valueOf(splits[1]);
                int maxDimenstion = PostCommentUtils.getMaxDimention();
                int bigger = Math.max(width, height);
                float percent = 1f;
                if (bigger != maxDimenstion) {
                    percent = (float) maxDimenstion / bigger;
                }
                // The compound assignment multiplies as float and truncates the result back to
                // int.
                width *= percent;
                height *= percent;
                ViewGroup.LayoutParams layoutParams = currentBigImageView.getLayoutParams();
                if (layoutParams.width != width || layoutParams.height != height) {
                    layoutParams.width = width;
                    layoutParams.height = height;
                    currentBigImageView.setLayoutParams(layoutParams);
                }
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

    }

    /**
     * The post's like flag and count are set whether or not the views are updated.
     */
    public static void setLike(PostBean dataBean, boolean isAssignValue, final ImageView likeIv,
                               final TextView likeNumberTv, int likeCount) {
        // The post that was liked; the views show it only while the like icon's tag still holds it.
        dataBean.setIsLike(isAssignValue);
        dataBean.setLikeCount(likeCount);
        if (likeIv.getTag() == dataBean) {
            PostCommentUtils.setLikeNumber(dataBean.getLikeCount(), likeNumberTv);
            likeIv.setImageResource(isAssignValue ? R.mipmap.icon_like_on : R.mipmap.icon_like_off);
        }
    }

    /**
     * Counts of 10000 and above are divided by 10000 with integer truncation and given the suffix
     * 万, so 25999 shows as "2万"; setCommentNumber follows the same rule.
     */
    public static void setLikeNumber(int likenumber, TextView likeNumberTv) {
        String likeCountText;
        if (likenumber < 10000) {
            likeCountText = likenumber + "";
        } else {
            likeCountText = likenumber / 10000 + "万";
        }
        likeNumberTv.setText(likeCountText);
    }

    public static void setCommentNumber(int commentenumber, TextView commentNumberTv) {
        String commentCountText;
        if (commentenumber < 10000) {
            commentCountText = commentenumber + "";
        } else {
            commentCountText = commentenumber / 10000 + "万";
        }
        commentNumberTv.setText(commentCountText);
    }

    /**
     * The small transformer is set only through setQiniuSmallImageTransform. The big one is set
     * only as a side effect of the first getMaxDimention() call, so getQiniuBigImageTransformer
     * returns null until then.
     */
    public static  String sQiniu_small_image_transform;
    public static  String sQiniu_big_image_transform;

    public static String getQiniuBigImageTransformer() {
        return sQiniu_big_image_transform;
    }

    public static String getQiniuSmallImageTransformer() {
        return sQiniu_small_image_transform;
    }

    public static void setQiniuSmallImageTransform(String url) {
        sQiniu_small_image_transform = url;
    }


    private static int sMaxDimention = 0;

    // 最大的边长
    public static int getMaxDimention() {
        // 0 means the value has not been computed yet. The value is the screen width in pixels
        // minus 96 dp converted by UtilsResources, and a maximum of 792 yields
        // "?imageView2/0/w/792/h/792".
        if (sMaxDimention == 0) {
            DisplayMetrics dm = PrilatorApplication.sAppContext.getResources().getDisplayMetrics();
            sMaxDimention = dm.widthPixels - UtilsResources.dpToPix(96, dm);
            sQiniu_big_image_transform =  "?imageView2/0/w/" + sMaxDimention + "/h/" + sMaxDimention;
        }
        return sMaxDimention;
    }

    private static String sScreenSizeImageTransformer;

    public static String getScreenSizeImageTransformaer() {
        // Built once, on the first call, so later screen-size changes are not reflected; a 1080 by
        // 1920 screen gives "?imageView2/0/w/1080/h/1920".
        if (sScreenSizeImageTransformer == null) {
            DisplayMetrics dm = PrilatorApplication.sAppContext.getResources().getDisplayMetrics();
            sScreenSizeImageTransformer = "?imageView2/0/w/" + dm.widthPixels + "/h/" + dm
                    .heightPixels;
        }
        return sScreenSizeImageTransformer;
    }
}
