/*
 * Event carrying a post id and its new like state, without a like count.
 */
package io.prilator.connect.busevent;

/**
 * 更新新鲜事点赞状态
 */
public class EventUpdatePostLike {

    public boolean like;
    public String postId;

    public EventUpdatePostLike(boolean like, String postId) {
        this.like = like;
        this.postId = postId;
    }
}
