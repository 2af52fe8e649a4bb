package com.rensavex.open;

/**
 * 登录回调
 */
public interface MyLoginListener {

    /**
     * 登录成功
     *
     * @param info 用户信息
     */
    void onSuccess(MyUserInfo info);

    /**
     * 登录取消
     */
    void onCancel();

    /**
     * 登录失败
     *
     * @param msg 失败信息
     */
    void onFail(String msg);

    /**
     * 退出登录（切换账号）
     */
    void onLogout();
}
