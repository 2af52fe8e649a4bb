package com.rensavex.open;

/**
 * 退出回调
 */
public interface MyExitListener {

    /**
     * 由 SDK 的退出界面确认退出，游戏直接退出即可
     */
    void exitBySDK();

    /**
     * 由游戏（CP）自行处理退出，如显示自己的退出确认
     */
    void exitByCp();
}
