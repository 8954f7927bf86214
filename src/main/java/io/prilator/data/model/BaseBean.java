package io.prilator.data.model;

import java.io.Serializable;

/**
 * PostBean/CommentBean/FeedBean等的父类
 * <p/>
 * Post: 文章/帖子等
 * Comment: 评论
 */
public class BaseBean implements Serializable {
}
