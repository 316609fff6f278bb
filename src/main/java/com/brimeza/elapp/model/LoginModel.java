/*
 * Carries one login exchange: the user name and password that are sent, and the user id or error
 * message that comes back.
 */
package com.brimeza.elapp.model;

/**
 * 登录信息
 */
public class LoginModel {
    private String UserName; // 用户名
    private String Password; // 密码
    /**
     * It has a getter but no setter, so other code can't assign it through this class's methods.
     */
    private String UserID; // 用户 id
    private String Error; // 错误消息

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }

    public String getPassword() {
        return Password;
    }

    public void setPassword(String password) {
        Password = password;
    }

    public String getUserID() {
        return UserID;
    }

    public String getError() {
        return Error;
    }

    public void setError(String error) {
        Error = error;
    }
}
