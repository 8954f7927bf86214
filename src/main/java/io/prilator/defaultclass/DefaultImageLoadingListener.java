/*
 * Gives all four ImageLoadingListener callbacks empty bodies.
 */
package io.prilator.defaultclass;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * ImageLoadingListener that does nothing; callers override only the method they need.
 */
public class DefaultImageLoadingListener implements ImageLoadingListener {
    public DefaultImageLoadingListener() {
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
    }

    /**
     * Left empty, so a loaded bitmap reaches the view only when a subclass sets it, as
     * UrlImageLoadingListener does after its tag check.
     */
    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {
    }
}
