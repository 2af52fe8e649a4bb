/*
 * Stand-in（替身）：银联 TSM 服务的 com.unionpay.tsmservice.UPTsmAddon，仅含 com/unionpay/b/d.java 用到的监听接口。
 */
package com.unionpay.tsmservice;

public class UPTsmAddon {

    /**
     * TSM 服务连接监听
     */
    public interface UPTsmConnectionListener {
        void onTsmConnected();

        void onTsmDisconnected();
    }
}
