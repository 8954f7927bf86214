/*
 * Event carrying a post's id, its new like count and whether the current user now likes it.
 */
package io.prilator.connect.busevent;

/**
 * 刷新新鲜事点赞数
 */
public class EventRefreshPostLike {
    public String postId;
    public int likeCount;
    public boolean isLike;

    public EventRefreshPostLike(String postId, int likeCount, boolean isLike) {
        this.postId = postId;
        this.isLike = isLike;
        this.likeCount = likeCount;
    }

}
