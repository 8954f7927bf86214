/*
 * Serializable holder for one post: ids, author display data, content, two timestamps, status and
 * type codes, like and comment counts, group name and picture addresses. The like and comment
 * count setters clamp negative input to zero. Every other accessor reads or writes its field
 * directly.
 */
package io.prilator.data.model;

import java.util.List;

/**
 * Message-消息/帖子
 */
public class PostBean extends BaseBean {
    private String id;
    private String authorId;
    private String nickname;
    private String avatar;
    /**
     * Stored and returned as given. Nothing here checks it against id.
     */
    private String parentId;
    private String content;
    private long createTimestamp;
    private long updateTimestamp;
    private int status;
    private int type;
    private int likeCount;
    private boolean isLike;
    private int commentCount;
    private String groupName;
    /**
     * setPictures keeps the passed list itself, and getPictures returns that same list. Changes
     * made through either reference show in the bean. The list is null until set.
     */
    private List<String> pictures;

    public void setIsLike(boolean isLike) {
        this.isLike = isLike;
    }

    public void setLikeCount(int likeCount) {
        // Negative input becomes 0. For example, -3 is stored as 0 and 5 as 5.
        this.likeCount = likeCount < 0 ? 0 : likeCount;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setAuthorId(String authorId) {
        this.authorId = authorId;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUpdateTimestamp(long updateTimestamp) {
        this.updateTimestamp = updateTimestamp;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCreateTimestamp(long createTimestamp) {
        this.createTimestamp = createTimestamp;
    }

    public void setCommentCount(int commentCount) {
        // Same clamp as setLikeCount. For example, -1 is stored as 0.
        this.commentCount = commentCount < 0 ? 0 : commentCount;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setPictures(List<String> pictures) {
        this.pictures = pictures;
    }

    /**
     * Pairs with setIsLike as the bean property "isLike", so both names must change together.
     */
    public boolean isIsLike() {
        return isLike;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getAuthorId() {
        return authorId;
    }

    public int getType() {
        return type;
    }

    public long getUpdateTimestamp() {
        return updateTimestamp;
    }

    public String getParentId() {
        return parentId;
    }

    public String getContent() {
        return content;
    }

    public long getCreateTimestamp() {
        return createTimestamp;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getNickname() {
        return nickname;
    }

    public String getId() {
        return id;
    }

    public int getStatus() {
        return status;
    }

    public List<String> getPictures() {
        return pictures;
    }
}
