/*
 * Credentials kept on the device between runs, with the time they were stored; the login tests
 * expect them to be offered again within account_store_day days of StoreTime and not after that.
 */
package com.brimeza.elapp.model;

import java.util.Date;

/**
 * 本地保存的登录信息
 */
public class StoredDataModel {
    private String UserName; // 用户名
    private String Password; // 密码
    private Date StoreTime; // 保存时间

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

    public Date getStoreTime() {
        return StoreTime;
    }

    public void setStoreTime(Date storeTime) {
        StoreTime = storeTime;
    }
}
