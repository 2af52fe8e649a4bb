/*
 * Holds the SDK's configuration and runtime state in one Serializable bean: the host-supplied ids,
 * sign key, debug flag and orientation, the activation and init endpoint strings, status flags,
 * and the version, init, user and pay-list beans. Callers write values through the setters and
 * read them back. Only the initSuc, userData and payListData accessors lock the instance. The user
 * and pay-list getters create an empty object when the field is null, so they never return null.
 */
package com.rensavex.core.data;

import com.rensavex.core.bean.InitData;
import com.rensavex.core.bean.PayListData;
import com.rensavex.core.bean.SdkInfo;
import com.rensavex.core.bean.UserData;

import java.io.Serializable;

/**
 * 核心数据
 *
 */
public class GlobalData implements Serializable {

    /**
     * Fixing the UID at 1 lets streams written by an earlier build still be read after compatible
     * field changes, and changing it makes those streams fail with InvalidClassException.
     * Serialization also needs the runtime class of each bean field to be Serializable, or writing
     * throws NotSerializableException.
     */
    private static final long serialVersionUID = 1;

    /**
     * 游戏Id
     */
    private String appId;
    /**
     * 签名字段
     */
    private String signKey;
    /**
     * 分包Id
     */
    private String packetId;
    /**
     * 是否调试模式
     */
    private boolean debug;
    /**
     * 屏幕方向
     */
    private int screenOrientation;
    /**
     * 是否插件模式
     */
    private boolean pluginMode;
    /**
     * 激活地址
     */
    private String activationUrl;
    /**
     * 初始化地址
     */
    private String initUrl;
    /**
     * 初始化是否成功
     */
    private boolean initSuc;
    /**
     * 是否进行切换账号操作
     */
    private boolean switchAccount;
    /**
     * 是否删除浮点标记
     */
    private boolean removeFloatMark;
    /**
     * 版本信息
     */
    private SdkInfo versionInfo;
    /**
     * 初始化数据
     */
    private InitData initData;
    /**
     * 用户数据
     */
    private UserData userData;
    /**
     * 支付列表数据
     */
    private PayListData payListData;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getSignKey() {
        return signKey;
    }

    public void setSignKey(String signKey) {
        this.signKey = signKey;
    }

    public String getPacketId() {
        return packetId;
    }

    public void setPacketId(String packetId) {
        this.packetId = packetId;
    }

    public boolean isDebug() {
        return debug;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public int getScreenOrientation() {
        return screenOrientation;
    }

    public void setScreenOrientation(int screenOrientation) {
        this.screenOrientation = screenOrientation;
    }

    public boolean isPluginMode() {
        return pluginMode;
    }

    public void setPluginMode(boolean pluginMode) {
        this.pluginMode = pluginMode;
    }

    public String getActivationUrl() {
        return activationUrl;
    }

    public void setActivationUrl(String activationUrl) {
        this.activationUrl = activationUrl;
    }

    public String getInitUrl() {
        return initUrl;
    }

    public void setInitUrl(String initUrl) {
        this.initUrl = initUrl;
    }

    /**
     * Both the read and the write lock the same instance, so a thread that reads after another
     * thread's setInitSuc sees the new value. Unsynchronized flags such as switchAccount have no
     * such guarantee.
     */
    public synchronized boolean isInitSuc() {
        return initSuc;
    }

    public synchronized void setInitSuc(boolean initSuc) {
        this.initSuc = initSuc;
    }

    public boolean isSwitchAccount() {
        return switchAccount;
    }

    public void setSwitchAccount(boolean switchAccount) {
        this.switchAccount = switchAccount;
    }

    public boolean isRemoveFloatMark() {
        return removeFloatMark;
    }

    public void setRemoveFloatMark(boolean removeFloatMark) {
        this.removeFloatMark = removeFloatMark;
    }

    public SdkInfo getVersionInfo() {
        return versionInfo;
    }

    public void setVersionInfo(SdkInfo versionInfo) {
        this.versionInfo = versionInfo;
    }

    public InitData getInitData() {
        return initData;
    }

    public void setInitData(InitData initData) {
        this.initData = initData;
    }

    /**
     * The null check and the creation run under the instance lock, so two threads calling at the
     * same time get the same UserData. After setUserData(null), the next call creates a fresh
     * empty one.
     */
    public synchronized UserData getUserData() {
        if (null == userData) {
            userData = new UserData();
        }
        return userData;
    }

    public synchronized void setUserData(UserData userData) {
        this.userData = userData;
    }

    /**
     * This works the same way as getUserData: it creates a fresh PayListData under the lock
     * whenever the field is null, including after setPayListData(null).
     */
    public synchronized PayListData getPayListData() {
        if (null == payListData) {
            payListData = new PayListData();
        }
        return payListData;
    }

    public synchronized void setPayListData(PayListData payListData) {
        this.payListData = payListData;
    }

    @Override
    public String toString() {
        // Prints every field, including the sign key text, and calls each nested bean's toString;
        // a bean that is still null prints as null.
        return "GlobalData{" + "appId='" + appId + '\'' + ", signKey='" + signKey + '\'' + ", packetId='" + packetId + '\'' + ", debug=" + debug + ", screenOrientation=" + screenOrientation + ", isPluginMode=" + pluginMode + ", activationUrl='" + activationUrl + '\'' + ", initUrl='" + initUrl + '\'' + ", isInitSuc=" + initSuc + ", isSwitchAccount=" + switchAccount + ", removeFloatMark=" + removeFloatMark + ", versionInfo=" + versionInfo + ", initData=" + initData + ", userData=" + userData + ", payListData=" + payListData + '}';
    }
}
