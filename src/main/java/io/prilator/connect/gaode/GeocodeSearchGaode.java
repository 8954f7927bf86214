/*
 * Drives a Gaode (AMap) map from geocoding results. Reverse-geocode requests sent by locate come
 * back through onRegeocodeSearched, and forward-geocode results arrive in onGeocodeSearched. Each
 * success moves the camera, places one of the two markers created at construction and shows a
 * toast. One shared LatLonPoint holds the last requested coordinate and is read again when the
 * reverse result returns. The optional OnSearchFinishListener is told of each outcome, with the
 * result object on success and the integer code on failure.
 */
package io.prilator.connect.gaode;

import android.app.Activity;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdate;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;

import io.prilator.connect.R;
import io.prilator.utils.ToastUtil;

public class GeocodeSearchGaode implements GeocodeSearch.OnGeocodeSearchListener{

	/**
	 * Blue marker for forward-geocode and locateWithoutSearch positions; regeoMarker below is the
	 * red one for reverse-geocode results.
	 */
	private Marker geoMarker;
	private Marker regeoMarker;
	private String mAddress;
	/**
	 * Mutated in place by locate and locateWithoutSearch and returned as the same instance by
	 * getLatLonPoint, so a caller holding it sees later changes.
	 */
	private LatLonPoint latLonPoint = new LatLonPoint(40.003662, 116.465271);
	private AMap mAMap;
	private Activity mActivity;
	private GeocodeSearch geocoderSearch;
	private OnSearchFinishListener mListener;
	/**
	 * When true, the listener fires from the camera animation's onFinish instead of right after
	 * moveCamera, and a cancelled animation reports nothing.
	 */
	private boolean mAnimateCamera = false;
	
	public static interface OnSearchFinishListener{
		/**
		 * success is true with a RegeocodeResult, a GeocodeResult or null (from
		 * locateWithoutSearch) as content, and false with the Integer error code as content.
		 */
		void onSearchFinish(boolean success, Object content);
	}
	public GeocodeSearchGaode(AMap amap, Activity activity) {
		mAMap = amap;
		mActivity = activity;
		geoMarker = amap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f)
				.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_BLUE)));
		regeoMarker = amap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f)
				.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED)));
		geocoderSearch = new GeocodeSearch(activity);
		// Registers this object so both the forward and reverse search callbacks land here.
		geocoderSearch.setOnGeocodeSearchListener(this);
	}
	
	public void setOnSearchFinishListener(OnSearchFinishListener l) {
		mListener = l;
	}
	
	public LatLonPoint getLatLonPoint() {
		return latLonPoint;
	}
	
	private void doAfterRegeocodeSearched(final RegeocodeResult result) {
		String addressName = result.getRegeocodeAddress().getFormatAddress()
				+ "附近";
		// Uses latLonPoint as it is now, not a point from the result, so a newer locate call made
		// before this result arrived moves the camera and marker to the newer point.
		CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(AMapUtil.convertToLatLng(latLonPoint), 15);
		// call selects which path fires the listener: onFinish when animating, otherwise the end
		// of this method after the marker and toast are set.
		boolean call = false;
		
		if (mAnimateCamera) {
			mAMap.animateCamera(cameraUpdate, new AMap.CancelableCallback() {
				
				@Override
				public void onFinish() {
					if (mListener != null) {
						mListener.onSearchFinish(true, result);
					}
				}
				
				@Override
				public void onCancel() {
				}
			});
		} else {
			call = true;
			mAMap.moveCamera(cameraUpdate);
		}
		
		regeoMarker.setPosition(AMapUtil.convertToLatLng(latLonPoint));
		ToastUtil.show(mActivity, addressName);
		
		if (call && mListener != null) {
			mListener.onSearchFinish(true, result);
		}
	}
	@Override
	public void onRegeocodeSearched(final RegeocodeResult result, int rCode) {
		// Reads the listener once so the failure report below uses the same instance that was
		// checked for null.
		OnSearchFinishListener listener = mListener;
		if (rCode == 0) {
			// A successful result with no address or formatted address counts as no result.
			if (result != null && result.getRegeocodeAddress() != null
					&& result.getRegeocodeAddress().getFormatAddress() != null) {
				doAfterRegeocodeSearched(result);
				return;
			} else {
				ToastUtil.show(mActivity, R.string.no_result);
			}
		} else if (rCode == 27) {
			// Code 27 is shown as a network error and 32 as a key error; any other nonzero code is
			// appended to the generic error text.
			ToastUtil.show(mActivity, R.string.error_network);
		} else if (rCode == 32) {
			ToastUtil.show(mActivity, R.string.error_key);
		} else {
			ToastUtil.show(mActivity, mActivity.getString(R.string.error_other) + rCode);
		}
		// Reached on every path except a usable result, so a successful search with no address
		// still reports success false with content 0.
		if (listener != null) {
			listener.onSearchFinish(false, rCode);
		}

	}

	@Override
	public void onGeocodeSearched(final GeocodeResult  result, int rCode) {
		if (rCode == 0) {
			if (result != null && result.getGeocodeAddressList() != null
					&& result.getGeocodeAddressList().size() > 0) {
				// Only the first match is used for the camera, the marker and mAddress.
				GeocodeAddress address = result.getGeocodeAddressList().get(0);
				CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(AMapUtil.convertToLatLng(address.getLatLonPoint()), 15);
				boolean call = false;
				if (mAnimateCamera) {
					mAMap.animateCamera(cameraUpdate, new AMap.CancelableCallback() {
						
						@Override
						public void onFinish() {
							if (mListener != null) {
								mListener.onSearchFinish(true, result);
							}
						}
						
						@Override
						public void onCancel() {
						}
					});
				} else {
					call = true;
					mAMap.moveCamera(cameraUpdate);
				}
				
				geoMarker.setPosition(AMapUtil.convertToLatLng(address.getLatLonPoint()));
				// Kept for getAddress; only forward-geocode results set it, so it stays null until
				// the first one arrives.
				mAddress = address.getFormatAddress();
				String addressName = "经纬度值:" + address.getLatLonPoint() + "\n位置描述:"
						+ address.getFormatAddress();
				ToastUtil.show(mActivity, addressName);
				
				if (call && mListener != null) {
					mListener.onSearchFinish(true, result);
				}
				return;
			} else {
				ToastUtil.show(mActivity, R.string.no_result);
			}
		} else if (rCode == 27) {
			ToastUtil.show(mActivity, R.string.error_network);
		} else if (rCode == 32) {
			ToastUtil.show(mActivity, R.string.error_key);
		} else {
			ToastUtil.show(mActivity, mActivity.getString(R.string.error_other) + rCode);
		}

		if (mListener != null) {
			mListener.onSearchFinish(false, rCode);
		}
	}
	
	public String getAddress(){
		return mAddress;
	}

	public void locate(double latitude, double longitude) {
		latLonPoint.setLatitude(latitude);
		latLonPoint.setLongitude(longitude);
		// 1000 is the search radius around the point and AMAP the coordinate type; the answer
		// arrives later in onRegeocodeSearched.
		RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 1000,
				GeocodeSearch.AMAP);
		geocoderSearch.getFromLocationAsyn(query);

	}
	
	public void locateWithoutSearch(double latitude, double longitude) {
		// Uses whichever listener is registered at the time of this call.
		locateWithoutSearch(latitude, longitude, mListener);
	}
	
	public void locateWithoutSearch(double latitude, double longitude, final OnSearchFinishListener l) {
		latLonPoint.setLatitude(latitude);
		latLonPoint.setLongitude(longitude);
		// Zooms to 17, closer than the 15 used for search results, and moves the blue geo marker
		// without any address lookup.
		CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(AMapUtil.convertToLatLng(latLonPoint), 17);
		if (mAnimateCamera) {
			mAMap.animateCamera(cameraUpdate, new AMap.CancelableCallback() {
				
				@Override
				public void onFinish() {
					if (l != null) {
						l.onSearchFinish(true, null);
					}
				}
				
				@Override
				public void onCancel() {
				}
			});
		} else {
			mAMap.moveCamera(cameraUpdate);
		}
		geoMarker.setPosition(AMapUtil.convertToLatLng(latLonPoint));
		if (l != null) {
			l.onSearchFinish(true, null);
		}
	}

	
}
