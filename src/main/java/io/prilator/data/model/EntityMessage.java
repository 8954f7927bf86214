package io.prilator.data.model;

/**
 * Data bean of a feed item of type LAYOUT_TYPE_MESSAGE (parsed in FeedBean.setDataBean).
 */
public class EntityMessage extends BaseBean {
}
