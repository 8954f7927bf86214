package io.prilator.data.model;

/**
 * 用户信息
 */
public class UserBean extends BaseBean {
}
