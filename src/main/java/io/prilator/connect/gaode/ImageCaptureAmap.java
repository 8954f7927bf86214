/*
 * Loads static map images for traffic-violation feed items into ImageViews through Universal Image
 * Loader, using one process-wide instance. Requests made before setup supplies the image size are
 * queued, keyed by the FeedBean stored in each view's tag. The queue is flushed when setup runs or
 * by the next getImage after it. The loading listener drops bitmaps for views whose tag has
 * changed since the request.
 */
package io.prilator.connect.gaode;

import android.graphics.Bitmap;
import android.support.v4.util.ArrayMap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import io.prilator.data.model.EntityTrafficViolation;
import io.prilator.data.model.FeedBean;

public class ImageCaptureAmap {
	private static ImageCaptureAmap gsSingleInstance = new ImageCaptureAmap();
	private boolean mIsSetup;
	/**
	 * Requests made before setup; a second request for the same bean replaces the earlier view.
	 * Guarded by this object's lock and swapped for a fresh map when drained.
	 */
	private ArrayMap<FeedBean, ImageView> mWaitingBeans = new ArrayMap<FeedBean, ImageView>();
	private DisplayImageOptions mDisplayImageOptions;
	private int mWidth;
	private int mHeight;

	private ImageCaptureAmap() {
		// Memory caching lets a repeated request for the same URI skip a reload.
		mDisplayImageOptions = new DisplayImageOptions.Builder().cacheInMemory(true).build();
	}
	
	public static ImageCaptureAmap getInstance()
	{
		return gsSingleInstance;
	}
 
	public void setup(int width, int height)
	{
		mWidth = width;
		mHeight = height;
		ArrayMap<FeedBean, ImageView> waitingBeans = null;

		if (!mIsSetup) {
			mIsSetup = true;
		}
		// Swaps the queue out under the lock and loads outside it, so views queued concurrently by
		// getImage are not lost and loading does not hold the lock.
		synchronized (this) {
			if (!mWaitingBeans.isEmpty()) {
				waitingBeans = mWaitingBeans;
				mWaitingBeans = new ArrayMap<FeedBean, ImageView>();
			}
		}
		loadImages(waitingBeans);
	}

	private void loadImages(ArrayMap<FeedBean, ImageView> waitingBeans) {
		// start load image
		if (waitingBeans != null) {
			int size = waitingBeans.size();
			ImageLoader imageLoader = ImageLoader.getInstance();
			for (int i = 0; i < size; ++i) {
				FeedBean messageBean = waitingBeans.keyAt(i);

				// The bean's data must be an EntityTrafficViolation or the cast throws; width and
				// height come from the last setup call.
				imageLoader.displayImage(AMapUtil.getStaticMapUri(
						(EntityTrafficViolation) messageBean.getDataBean(),
						mWidth, mHeight), waitingBeans.valueAt(i),
						mDisplayImageOptions,
						new MyImageLoadingListener(messageBean));
			}
		}
	}

	public void getImage(ImageView targetIv) {
		// The view's tag must already hold its FeedBean, which keys the queue and the staleness
		// check in the listener.
		FeedBean messageBean = (FeedBean) targetIv.getTag();
		ArrayMap<FeedBean, ImageView> waitingBeans = null;
		synchronized (this) {
			if (mIsSetup) {
				ImageLoader.getInstance().displayImage(
						AMapUtil.getStaticMapUri(
								(EntityTrafficViolation) messageBean.getDataBean(),
								mWidth, mHeight), targetIv, mDisplayImageOptions,
						new MyImageLoadingListener(messageBean));

				// Drains anything still queued once setup has happened, again loading outside the
				// lock.
				if (!mWaitingBeans.isEmpty()) {
					waitingBeans = mWaitingBeans;
					mWaitingBeans = new ArrayMap<FeedBean, ImageView>();
				}
			} else {
				mWaitingBeans.put(messageBean, targetIv);
			}
		}
		loadImages(waitingBeans);
	}

	private static class MyImageLoadingListener implements ImageLoadingListener {
		private Object mTag;

		MyImageLoadingListener(Object tag) {
			mTag = tag;
		}

		@Override
		public void onLoadingStarted(String imageUri, View view) {
		}

		@Override
		public void onLoadingFailed(String imageUri, View view,
				FailReason failReason) {
		}

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			// Identity check against the bean the request was made for: if the view has since been
			// rebound to another bean, the stale bitmap is dropped.
			if (view.getTag() == mTag) {
				ImageView iv = (ImageView) view;
				iv.setImageBitmap(loadedImage);
			}
		}

		@Override
		public void onLoadingCancelled(String imageUri, View view) {
		}

	}
 
	private static final String TAG = ImageCaptureAmap.class.getSimpleName();
}
