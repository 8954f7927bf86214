/*
 * Serializable holder for one circle's group id, category, name, logo and background image
 * addresses, and a hidden flag. Each field has a plain getter and setter with no checks. Fields
 * not set stay null, and hide stays false.
 */
package io.prilator.data.model;

/**
 * 圈子信息
 * gid: 群组id
 * gclass: 分类
 * gname: 圈子名称
 * logo: 头像地址
 * background: 背景图片
 * hide: 是否隐藏
 */
public class CircleBean extends BaseBean {
    private String gid;
    private String gclass;
    private String gname;
    private String logo;
    private String background;
    /**
     * Defaults to false, so a circle is shown unless setHide(true) is called.
     */
    private boolean hide;

    public void setHide(boolean hide) {
        this.hide = hide;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    public void setBackground(String background) {
        this.background = background;
    }

    public void setGclass(String gclass) {
        this.gclass = gclass;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public void setGname(String gname) {
        this.gname = gname;
    }

    public boolean isHide() {
        return hide;
    }

    public String getGid() {
        return gid;
    }

    public String getBackground() {
        return background;
    }

    public String getGclass() {
        return gclass;
    }

    public String getLogo() {
        return logo;
    }

    public String getGname() {
        return gname;
    }
}
