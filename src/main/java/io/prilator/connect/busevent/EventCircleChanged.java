package io.prilator.connect.busevent;

/**
 * 圈子改变时的通知
 */
public class EventCircleChanged {

}
