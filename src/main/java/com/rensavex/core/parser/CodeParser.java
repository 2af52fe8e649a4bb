package com.rensavex.core.parser;

import android.content.Context;

import com.rensavex.common.util.JsonUtil;
import com.rensavex.common.util.Logger;
import com.rensavex.core.bean.VerificationCodeData;

import org.json.JSONObject;

/**
 *
 * 验证码接口回调数据解析模块 <br>
 *
 */
public class CodeParser extends ResponseParser {

    private static final String TAG = Logger.makeTag("CodeParser");

    /**
     * 构造函数
     * @param ctx
     *            Context 对象
     * @param protocol
     *            网络请求标识
     * @param callback
     *            请求结果回调函数接口
     */
    public CodeParser(Context ctx, int protocol, ResultCallback callback) {
        super(ctx, protocol, callback);
    }

    /**
     * 获取 TAG
     * @return TAG 名称
     */
    @Override
    protected String getTag() {
        return TAG;
    }

    /**
     * 解析 json
     * @param jsonObj
     *            jsonObject
     * @return VerificationCodeData
     */
    @Override
    protected VerificationCodeData parseJson(JSONObject jsonObj) {
        return parseCode(jsonObj);
    }

    /**
     * 解析返回验证码
     * @param jsonObj
     *            Json 对象
     * @return 验证码
     */
    protected VerificationCodeData parseCode(JSONObject jsonObj) {
        VerificationCodeData result = new VerificationCodeData();
        result.setCode(JsonUtil.getString(jsonObj, "validatecode"));
        return result;
    }
}
