package io.prilator.data.model;

import com.alibaba.fastjson.annotation.JSONField;

import io.prilator.model.PersonalInfo;

/**
 * 当前登录用户: uid, token 和个人资料.
 * Saved as JSON in SharedPreferences by PrilatorApplication.saveUserInfo and read back by
 * getUserInfo, so every persisted property has a getter and a setter.
 */
public class UserInfo {
    /**
     * Access token from the X-ACCESS-TOKEN header of the registry response, kept until the new
     * user's UserInfo is built.
     */
    public static String sAccessToken;

    private String uid = "";
    /**
     * Never null: PrilatorApplication.isLogin compares it with "".
     */
    private String token = "";
    private PersonalInfo personalInfo;
    /**
     * The response the profile came from. Not persisted.
     */
    private ResultBean resultBean;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public PersonalInfo getPersonalInfo() {
        return personalInfo;
    }

    public void setPersonalInfo(PersonalInfo personalInfo) {
        this.personalInfo = personalInfo;
    }

    @JSONField(serialize = false)
    public ResultBean getResultBean() {
        return resultBean;
    }

    public void setResultBean(ResultBean resultBean) {
        this.resultBean = resultBean;
    }
}
