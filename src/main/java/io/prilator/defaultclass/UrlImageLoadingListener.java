package io.prilator.defaultclass;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

/**
 * For images in recycled rows: the loaded bitmap is applied only if the view's tag is still the
 * url it was loaded for. Callers set the tag to the url before displayImage.
 */
public class UrlImageLoadingListener extends DefaultImageLoadingListener {
    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        if (imageUri.equals(view.getTag())) {
            ((ImageView) view).setImageBitmap(loadedImage);
        }
    }
}
