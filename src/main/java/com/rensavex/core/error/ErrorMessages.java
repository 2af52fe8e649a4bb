/*
 * Defines the SDK's numeric status codes and turns a code into message text. getErrorMessage maps
 * the code to a string resource name through getErrorKey, then looks that name up with ResUtil
 * using the application context.
 */
package com.rensavex.core.error;

import android.content.Context;

import com.rensavex.common.util.ResUtil;

/**
 * 全局错误码和错误信息对照表
 *
 */
public class ErrorMessages {

    /**
     * 成功
     */
    public final static int CODE_OK = 200;

    /**
     * 取消
     */
    public final static int CODE_CANCEL = -100;

    /**
     * 接收服务器返回数据为空
     */
    public final static int CODE_RECEIVE_NULL_DATA = 1000;

    /**
     * 初始化状态码
     */
    public static int initStatusCode = 1002;

    /**
     * 支付密码错误
     */
    public final static int CODE_EPAY_PSW_WRONG = 1029;

    /**
     * 网络连接已断开，请稍后重试
     */
    public final static int CODE_NETWORK_DISCONNECTED = 2000;

    /**
     * 请求失败
     */
    public final static int CODE_REQUEST_FAIL = 2001;

    /**
     * 服务器返回数据非法
     */
    public final static int CODE_JSON_PARSE = 2002;

    /**
     * 请求参数错误
     */
    public final static int CODE_REQUEST_PARAM = 2003;

    /**
     * 请求订单号相同
     */
    public final static int CODE_ORDERNUM_REPEAT = 3001;

    /**
     * Codes without a case fall through to my_string_error_unknown, including CODE_OK, CODE_CANCEL
     * and initStatusCode. For example, 2002 gives my_string_error_json_parse, while 1002 gives the
     * unknown key. initStatusCode cannot be a case label because it is not final.
     */
    private static String getErrorKey(int statusCode) {
        String key;

        switch (statusCode) {
            case CODE_NETWORK_DISCONNECTED:
                key = "my_string_error_network_disconnected";
                break;
            case CODE_JSON_PARSE:
                key = "my_string_error_json_parse";
                break;
            case CODE_REQUEST_FAIL:
                key = "my_string_error_request_fail";
                break;
            case CODE_REQUEST_PARAM:
                key = "my_string_error_request_param";
                break;
            case CODE_ORDERNUM_REPEAT:
                key = "my_string_error_ordernum_repeat";
                break;
            case CODE_RECEIVE_NULL_DATA:
                key = "my_string_error_receive_null_data";
                break;
            case CODE_EPAY_PSW_WRONG:
                key = "my_string_error_epay_psw_wrong";
                break;

            default:
                key = "my_string_error_unknown";
                break;
        }

        return key;
    }

    /**
     * 获取错误信息
     *
     * @param ctx        上下文对象
     * @param statusCode 错误码
     * @return 错误信息
     */
    public static String getErrorMessage(Context ctx, int statusCode) {
        // ctx must not be null, because calling getApplicationContext on null throws
        // NullPointerException before any lookup is made.
        String key = getErrorKey(statusCode);
        return ResUtil.getString(ctx.getApplicationContext(), key);
    }
}
