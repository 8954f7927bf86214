package io.prilator.connect.gaode;

import com.amap.api.maps2d.model.LatLng;
import com.amap.api.services.core.LatLonPoint;

import io.prilator.data.model.EntityTrafficViolation;

/**
 * Conversions between the AMap search and map types, and static map image urls.
 */
public final class AMapUtil {
	private static final String STATIC_MAP_URL = "https://restapi.amap.com/v3/staticmap";
	/**
	 * The AMap web service key for static maps; to be filled in for a release.
	 */
	private static final String STATIC_MAP_KEY = "YOUR_AMAP_WEB_KEY";
	private static final int STATIC_MAP_ZOOM = 15;

	private AMapUtil() {
	}

	public static LatLng convertToLatLng(LatLonPoint point) {
		return new LatLng(point.getLatitude(), point.getLongitude());
	}

	/**
	 * A width x height map image centred on the violation's place, with a marker on it.
	 */
	public static String getStaticMapUri(EntityTrafficViolation violation, int width, int height) {
		String location = violation.getLongitude() + "," + violation.getLatitude();
		return STATIC_MAP_URL + "?location=" + location + "&zoom=" + STATIC_MAP_ZOOM
				+ "&size=" + width + "*" + height + "&markers=mid,,A:" + location
				+ "&key=" + STATIC_MAP_KEY;
	}
}
