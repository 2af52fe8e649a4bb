/*
 * Turns a login response JSON object into a UserData by reading fixed short keys through JsonUtil,
 * acting as the ResponseParser subclass for the protocol id passed in at construction. parseJson
 * delegates to parseUser, which maps one key to each field and turns integer flags into booleans
 * using differing rules.
 */
package com.rensavex.core.parser;

import android.content.Context;

import com.rensavex.common.util.JsonUtil;
import com.rensavex.common.util.Logger;
import com.rensavex.core.bean.UserData;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析用户数据(登录)
 */

public class UserParser extends ResponseParser {
    private static final String TAG = Logger.makeTag("UserParser");

    @Override
    protected String getTag() {
        return TAG;
    }

    @Override
    protected Object parseJson(JSONObject jsonObj) throws JSONException {
        return parseUser(jsonObj);
    }

    public UserParser(Context context, int protocolId, ResultCallback callback) {
        super(context, protocolId, callback);
    }

    protected UserData parseUser(JSONObject jsonObj) {
        UserData data = new UserData();

        data.setUserId(JsonUtil.getLong(jsonObj, "userid"));
        data.setSessionId(JsonUtil.getString(jsonObj, "sessionid"));
        // The flag rules differ: bandphoneflag and fatigue need exactly 1, while bv and paypwd
        // accept any nonzero value.
        data.setBoundPhone(JsonUtil.getInt(jsonObj, "bandphoneflag") == 1);
        data.setPhone(JsonUtil.getString(jsonObj, "phone"));
        data.setOpenId(JsonUtil.getString(jsonObj, "openid"));
        data.setTimestamp(JsonUtil.getLong(jsonObj, "timestamp"));
        data.setUsername(JsonUtil.getString(jsonObj, "username"));
        data.setShowBindPhone(JsonUtil.getInt(jsonObj, "bv") != 0);
        data.setMsgNum(JsonUtil.getInt(jsonObj, "mn"));
        data.setToken(JsonUtil.getString(jsonObj, "token"));
        data.setEcoinBalance(JsonUtil.getString(jsonObj, "balance"));
        data.setPayPswEnabled(JsonUtil.getInt(jsonObj, "paypwd") != 0);
        data.setVoucherBalance(JsonUtil.getString(jsonObj, "vb"));
        data.setVoucherCount(JsonUtil.getInt(jsonObj, "vc"));
        // The auth key maps to the login state, not to the auth boolean, which comes from fatigue.
        data.setAuthenticationLoginState(JsonUtil.getInt(jsonObj, "auth"));
        data.setAuthenticationPayState(JsonUtil.getInt(jsonObj, "payauth"));
        data.setAuth(JsonUtil.getInt(jsonObj, "fatigue") == 1);
        data.setBbsId(JsonUtil.getString(jsonObj, "bbsid"));
        data.setLoginToken(JsonUtil.getString(jsonObj, "logintoken"));
        return data;
    }
}
