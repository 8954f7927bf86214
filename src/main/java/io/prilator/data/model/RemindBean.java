/*
 * Serializable holder for one reminder. It carries an int id and type, the sender's id, nickname
 * and avatar, the target user id, a title and content, and a source with its picture and content.
 * It has two separate timestamps. Every accessor reads or writes its field directly, with no
 * checks or derived values.
 */
package io.prilator.data.model;

/**
 * 提醒实体
 */
public class RemindBean extends BaseBean {
    /**
     * An int id, unlike the String ids of CommentBean and PostBean.
     */
    private int id;
    private int type;
    /**
     * timestamp and createTimestamp are set independently. No code here relates one to the other,
     * and both stay 0 until set.
     */
    private long timestamp;
    private String source;
    private String fromUserId;
    private String targetUserId;
    private String title;
    private String content;
    private long createTimestamp;
    /**
     * The sender's nickname and avatar are stored in the reminder itself rather than looked up
     * here.
     */
    private String fromUserNickname;
    private String fromUserAvatar;
    /**
     * The picture and content of the reminder's source, stored next to the source string.
     */
    private String sourcePicture;
    private String sourceContent;

    public void setSourceContent(String sourceContent) {
        this.sourceContent = sourceContent;
    }

    public void setFromUserId(String fromUserId) {
        this.fromUserId = fromUserId;
    }

    public void setFromUserNickname(String fromUserNickname) {
        this.fromUserNickname = fromUserNickname;
    }

    public void setTargetUserId(String targetUserId) {
        this.targetUserId = targetUserId;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCreateTimestamp(long createTimestamp) {
        this.createTimestamp = createTimestamp;
    }

    public void setSourcePicture(String sourcePicture) {
        this.sourcePicture = sourcePicture;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setFromUserAvatar(String fromUserAvatar) {
        this.fromUserAvatar = fromUserAvatar;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getSourceContent() {
        return sourceContent;
    }

    public String getFromUserId() {
        return fromUserId;
    }

    public String getFromUserNickname() {
        return fromUserNickname;
    }

    public String getTargetUserId() {
        return targetUserId;
    }

    public String getSource() {
        return source;
    }

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public long getCreateTimestamp() {
        return createTimestamp;
    }

    public String getSourcePicture() {
        return sourcePicture;
    }

    public int getId() {
        return id;
    }

    public String getFromUserAvatar() {
        return fromUserAvatar;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
