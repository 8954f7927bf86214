package io.prilator.data.model;

/**
 * 违章信息: the place of a traffic violation, shown on a static map (ImageCaptureAmap,
 * AMapUtil.getStaticMapUri). Keys are Constant.LOCATION_LONGITUDE / LOCATION_LATITUDE.
 */
public class EntityTrafficViolation extends BaseBean {
    private double longitude;
    private double latitude;

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }
}
