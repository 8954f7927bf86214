/*
 * Event carrying the circle bean of the circle that was just shielded.
 */
package io.prilator.connect.busevent;

import io.prilator.data.model.CircleBean;

/**
 * 成功屏蔽圈子的通知
 */
public class EventShieldCircle {

    public CircleBean circleBean;

    public EventShieldCircle(CircleBean circleBean) {
        this.circleBean = circleBean;
    }
}
