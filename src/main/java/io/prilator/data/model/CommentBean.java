/*
 * Serializable holder for one comment: ids, author display data, content, two timestamps, status
 * and type codes, like and reply counts, and the replied-to user. Every accessor reads or writes
 * its field directly. Unlike PostBean's, the count setters here store negative values as given.
 */
package io.prilator.data.model;

/**
 * Comment-评论
 */
public class CommentBean extends BaseBean {
    private String id;
    private String authorId;
    private String nickname;
    private String avatar;
    /**
     * parentId and rootId are separate fields. Both are stored and returned as given, and no code
     * here derives one from the other.
     */
    private String parentId;
    private String rootId;
    private String content;
    /**
     * Both timestamps are longs that stay 0 until set. Their unit is not fixed here.
     */
    private long createTimestamp;
    private long updateTimestamp;
    private int status;
    private int type;
    /**
     * Stored without clamping, so a negative count passes through unchanged.
     */
    private int likeCount;
    /**
     * The setter setIsLike and the boolean getter isIsLike both map to the bean property "isLike".
     * Renaming either one alone would break that pairing.
     */
    private boolean isLike;
    private int commentCount;
    /**
     * Plain string, null until set.
     */
    private String replyUser;

    public String getReplyUser() {
        return replyUser;
    }

    public void setReplyUser(String replyUser) {
        this.replyUser = replyUser;
    }

    public void setIsLike(boolean isLike) {
        this.isLike = isLike;
    }

    public void setRootId(String rootId) {
        this.rootId = rootId;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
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

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setUpdateTimestamp(long updateTimestamp) {
        this.updateTimestamp = updateTimestamp;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public void setCreateTimestamp(long createTimestamp) {
        this.createTimestamp = createTimestamp;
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

    public boolean isIsLike() {
        return isLike;
    }

    public String getRootId() {
        return rootId;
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

    public String getParentId() {
        return parentId;
    }

    public String getContent() {
        return content;
    }

    public long getUpdateTimestamp() {
        return updateTimestamp;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public long getCreateTimestamp() {
        return createTimestamp;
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
}
