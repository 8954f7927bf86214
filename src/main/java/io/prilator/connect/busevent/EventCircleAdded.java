package io.prilator.connect.busevent;

/**
 * 有新的圈子加入时的通知
 */
public class EventCircleAdded {

}
