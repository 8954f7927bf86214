package io.prilator.data.model;

/**
 * Data bean of a feed item of type LAYOUT_TYPE_WEATHER (parsed in FeedBean.setDataBean).
 */
public class EntityWeather extends BaseBean {
}
