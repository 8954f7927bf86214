/*
 * Holds one feed item: id, layout type, sender name, via channel and value, time, chat id, the raw
 * data string, an unread count and a parsed data bean. The parsed bean depends on type, so setType
 * must run before setDataBean(String). Otherwise the switch sees the default 0, matches no case,
 * and stores null.
 */
package io.prilator.data.model;

import android.util.Log;

import com.alibaba.fastjson.JSON;

import io.prilator.utils.ExceptionUtils;

/**
 * Feed stream entity class, including IM message, weather message, vehicle message etc.
 */
public class FeedBean extends BaseBean {
    private static final String TAG = FeedBean.class.getSimpleName();
    private int id;
    private int type;
    private String fromName;
    private String via;
    private String viaValue;
    private long time;
    private String chatId;
    private String data;
    /**
     * Unread message count, stored as given.
     */
    private int unreadMsgCoount;

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Parses data into a typed bean according to the current type. The result goes only into
     * dataBean. The raw string is not stored here; setData does that.
     */
    public void setDataBean(String data) {
        BaseBean baseDataBean = null;
        try {
            switch (type) {
                case Constant.LAYOUT_TYPE_MESSAGE:
                case Constant.LAYOUT_TYPE_MESSAGE_RECEIPT:
                    //普通文本信息
                    baseDataBean = JSON.parseObject(data, EntityMessage.class);
                    break;
                // Authorization, countdown, and any type with no case here (LAYOUT_TYPE_FLIGHT is
                // 8, for example) leave baseDataBean null.
                case Constant.LAYOUT_TYPE_AUTHORIZATION:
                    break;
                case Constant.LAYOUT_TYPE_WEATHER:
                    baseDataBean = JSON.parseObject(data, EntityWeather.class);
                    break;
                case Constant.LAYOUT_TYPE_TRAFFIC_VIOLATION:
                    baseDataBean = JSON.parseObject(data, EntityTrafficViolation.class);
                    break;
                case Constant.LAYOUT_TYPE_COUNTDOWN:
                    break;
            }
        } catch (Exception ex) {
            Log.e(TAG, "data=" + data);
            ExceptionUtils.printExceptionStack(ex);
        }
        // Always runs, so a bean set earlier is replaced by null whenever parsing fails or the
        // type has no case.
        setDataBean(baseDataBean);
    }

    /**
     * Overloads setDataBean(String), so a call with a literal null is ambiguous and does not
     * compile without a cast.
     */
    public void setDataBean(BaseBean dataBean) {
        this.dataBean = dataBean;
    }

    public BaseBean getDataBean() {
        return dataBean;
    }

    private BaseBean dataBean;

    public void setType(int type) {
        this.type = type;
    }

    public void setFromName(String fromName) {
        this.fromName = fromName;
    }

    public void setVia(String via) {
        this.via = via;
    }

    public void setViaValue(String value) {
        this.viaValue = value;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setChatId(String chatId) {
        this.chatId = chatId;
    }

    public void setData(String data) {
        this.data = data;
    }

    public int getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public String getFromName() {
        return fromName;
    }

    public String getVia() {
        return via;
    }

    public String getViaValue() {
        return viaValue;
    }

    public long getTime() {
        return time;
    }

    public String getChatId() {
        return chatId;
    }

    public String getData() {
        return data;
    }

    public int getUnreadMsgCoount() {
        return unreadMsgCoount;
    }

    public void setUnreadMsgCoount(int msgCount) {
        this.unreadMsgCoount = msgCount;
    }
}
