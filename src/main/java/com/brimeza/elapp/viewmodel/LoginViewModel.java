/*
 * Stores the logged-in user's data and performs login. save writes the model as JSON to private
 * preferences, get returns it only while it is younger than the configured day count, and doLogin
 * posts the model to the server.
 */
package com.brimeza.elapp.viewmodel;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.brimeza.elapp.R;
import com.brimeza.elapp.model.LoginModel;
import com.brimeza.elapp.model.StoredDataModel;
import com.brimeza.elapp.util.WebServiceUtil;

public class LoginViewModel {
    private static final String LOCAL_DATA_FILE = "user";
    private static LoginViewModel loginViewModel;
    private Context context;

    private LoginViewModel(Context context) {
        this.context = context;
    }

    /**
     * The first context passed is kept for the process; later calls return the same instance and
     * ignore their argument.
     */
    public static LoginViewModel getInstance(Context context) {
        if (loginViewModel == null)
            loginViewModel = new LoginViewModel(context);
        return loginViewModel;
    }

    public void save(StoredDataModel userInfo) {
        SharedPreferences sp = context.getSharedPreferences(LOCAL_DATA_FILE, 0);
        Gson gson = new Gson();
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("UserInfo", gson.toJson(userInfo));
        // commit writes synchronously, so the data is on disk when save returns.
        editor.commit();
    }

    public StoredDataModel get() {
        StoredDataModel model = null;
        SharedPreferences sp = context.getSharedPreferences(LOCAL_DATA_FILE, 0);
        Gson gson = new Gson();
        String userinfo = sp.getString("UserInfo", "");
        if (!"".equals(userinfo)) {
            StoredDataModel data = gson.fromJson(userinfo, StoredDataModel.class);
            int validDays = context.getResources().getInteger(R.integer.account_store_day);
            // Age in milliseconds is compared with the limit; with 7 days the limit is 604800000,
            // so older data yields null.
            if (System.currentTimeMillis() - data.getStoreTime().getTime() <= validDays * 24 * 3600 * 1000) {
               model = data;
            }
        }
        return model;
    }

    public LoginModel doLogin(LoginModel data) {
        try {
            Gson gson = new Gson();
            String res = WebServiceUtil.executePost(gson.toJson(data), "app/login/login/dologin");
            // On an empty reply or any exception, the caller's own model is returned with an error
            // message set.
            if (res != null && !res.isEmpty()) {
                data = gson.fromJson(res, LoginModel.class);
            } else {
                data.setError("登录失败");
            }
        } catch (Exception e) {
            data.setError("登录失败");
        }
        return data;
    }
}
