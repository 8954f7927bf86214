/*
 * Event carrying the post bean of the post to be removed.
 */
package io.prilator.connect.busevent;

import io.prilator.data.model.PostBean;

/**
 * 移除帖子的通知
 */
public class EventRemovePost {

    public PostBean postBean;

    public EventRemovePost(PostBean postBean) {
        this.postBean = postBean;
    }
}
