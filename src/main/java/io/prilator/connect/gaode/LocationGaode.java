package io.prilator.connect.gaode;

import android.app.Activity;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.LocationSource;

/**
 * Locates the device for a map: shows the position on it and keeps the last fix for the whole
 * process (getLastLocation), which stays null until a fix has arrived.
 */
public class LocationGaode implements LocationSource, AMapLocationListener {
	private static volatile AMapLocation sLastLocation;

	private final Activity mActivity;
	private OnLocationChangedListener mMapListener;
	private AMapLocationClient mLocationClient;
	private AMapLocationListener mListener;

	/**
	 * Locating starts at once, through the map's location source.
	 */
	public LocationGaode(AMap aMap, Activity activity) {
		mActivity = activity;
		aMap.setLocationSource(this);
		aMap.setMyLocationEnabled(true);
	}

	public static AMapLocation getLastLocation() {
		return sLastLocation;
	}

	/**
	 * Told of every successful fix.
	 */
	public void setOnLocationChangedListener(AMapLocationListener listener) {
		mListener = listener;
	}

	@Override
	public void activate(OnLocationChangedListener listener) {
		mMapListener = listener;
		if (mLocationClient == null) {
			mLocationClient = new AMapLocationClient(mActivity.getApplicationContext());
			AMapLocationClientOption option = new AMapLocationClientOption();
			option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
			option.setNeedAddress(true);
			mLocationClient.setLocationOption(option);
			mLocationClient.setLocationListener(this);
		}
		mLocationClient.startLocation();
	}

	@Override
	public void deactivate() {
		mMapListener = null;
		if (mLocationClient != null) {
			mLocationClient.stopLocation();
			mLocationClient.onDestroy();
			mLocationClient = null;
		}
	}

	/**
	 * Failed fixes (error code other than 0) are dropped.
	 */
	@Override
	public void onLocationChanged(AMapLocation location) {
		if (location == null || location.getErrorCode() != AMapLocation.LOCATION_SUCCESS) {
			return;
		}
		sLastLocation = location;
		if (mMapListener != null) {
			mMapListener.onLocationChanged(location);
		}
		if (mListener != null) {
			mListener.onLocationChanged(location);
		}
	}
}
