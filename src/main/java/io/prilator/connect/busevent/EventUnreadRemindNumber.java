package io.prilator.connect.busevent;

/**
 * 未读提醒数目变更通知
 */
public class EventUnreadRemindNumber {

}
