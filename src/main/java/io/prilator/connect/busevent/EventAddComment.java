package io.prilator.connect.busevent;

/**
 * 新评论添加成功后的通知
 */
public class EventAddComment {

}
