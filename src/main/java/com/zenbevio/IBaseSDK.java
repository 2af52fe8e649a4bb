/*
 * Defines an abstract template for platform SDK integrations in which each public SDK* entry point
 * logs a start message through the subclass's Log(tag, message), calls the matching protected
 * hook, then logs an end message. Overloads of login, center and pay fill in default arguments and
 * funnel into one full-argument method. The logging flag and level are stored here but never read
 * by this class, because Log itself is abstract.
 */
package com.zenbevio;

public abstract class IBaseSDK {
    public enum ELogLevel {
        None,
        VERBOSE,
        DEBUG,
        INFO,
        WARN,
        ERROR;

        /**
         * @param enumName 枚举名称
         * @return 根据枚举名称来获取枚举
         */
        public static ELogLevel getByString(String enumName) {
            // A null name yields null instead of an exception. Names are trimmed but must match a
            // constant's case exactly, so " DEBUG " gives DEBUG while "debug" gives null.
            if (enumName != null) {
                try {
                    return Enum.valueOf(ELogLevel.class, enumName.trim());
                } catch (IllegalArgumentException ex) {
                    // Unknown names also come back as null, so callers must null-check the result.
                    return null;
                }
            }
            return null;
        }
    }

    /** 日志等级 */
    protected ELogLevel mLogLevel = ELogLevel.None;

    /** 是否打印日志 */
    protected boolean mIsLog = false;

    /** 标签，默认为子类的类名 */
    protected String Tag = getClass().getSimpleName();

    /**
     * Only stores the two settings; nothing in this class filters output by them.
     */
    public void setLogState(boolean isLog, ELogLevel level)
    {
        mIsLog = isLog;
        mLogLevel = level;
    }

    public void Log(String message)
    {
        Log(Tag, message);
    }

    protected abstract void Log(String tag, String message);

    public void SDKInit()
    {
        // The hook is not wrapped in try/finally, so if Init throws, the end message is not
        // logged; the same holds for every SDK* wrapper.
        Log(Tag, "Start SDKInit");
        Init();
        Log(Tag, "End SDKInit");
    }

    protected abstract void Init();

    public void SDKAppUpdate()
    {
        Log(Tag, "Start SDKAppUpdate");
        AppUpdate();
        Log(Tag, "End SDKAppUpdate");
    }

    protected abstract void AppUpdate();

    public void SDKLogin()
    {
        // Passes an empty string as the login type.
        SDKLogin("");
    }

    public void SDKLogin(String loginType)
    {
        Log(Tag, "Start SDKLogin");
        Login(loginType);
        Log(Tag, "End SDKLogin");
    }

    protected abstract void Login(String loginType);

    public void SDKLogout()
    {
        Log(Tag, "Start SDKLogout");
        Logout();
        Log(Tag, "End SDKLogout");
    }

    protected abstract void Logout();

    public void SDKSwithAccount()
    {
        Log(Tag, "Start SDKSwithAccount");
        SwithAccount();
        Log(Tag, "End SDKSwithAccount");
    }

    protected abstract void SwithAccount();

    public void SDKCenter()
    {
        SDKCenter("");
    }

    public void SDKCenter(String centerType)
    {
        Log(Tag, "Start SDKCenter");
        Center(centerType);
        Log(Tag, "End SDKCenter");
    }

    protected abstract void Center(String centerType);

    public void SDKPay(double money, int playerID, int serverID)
    {

        // The shorter pay overloads default the item name to a fixed string, the rate to 10 and
        // the extras to an empty string. For example, SDKPay(6.0, 1, 2) becomes SDKPay(6.0, that
        // name, 10, 1, 2, "").
        SDKPay(money, "\u94bb\u77f3", 10, playerID, serverID, "");
    }

    public void SDKPay(double money, String itemName, int playerID, int serverID)
    {

        SDKPay(money, itemName, 10, playerID, serverID, "");
    }

    public void SDKPay(double money, int rate, int playerID, int serverID)
    {
        SDKPay(money, "\u94bb\u77f3", rate, playerID, serverID, "");
    }

    public void SDKPay(double money, String itemName, int playerID, int serverID, String extrasParams)
    {
        SDKPay(money, itemName, 10, playerID, serverID, extrasParams);
    }

    public void SDKPay(double money, int rate, int playerID, int serverID, String extrasParams)
    {
        SDKPay(money, "\u94bb\u77f3", rate, playerID, serverID, extrasParams);
    }

    /**
     * Every pay overload ends here, and the arguments reach Pay unchanged without any checks on
     * money, rate or IDs.
     */
    public void SDKPay(double money, String itemName, int rate, int playerID, int serverID, String extrasParams)
    {
        Log(Tag, "Start SDKPay");
        Pay(money, itemName, rate, playerID, serverID, extrasParams);
        Log(Tag, "End SDKPay");
    }

    protected abstract void Pay(double money, String itemName, int rate, int playerID, int serverID, String extrasParams);

    /**
     * gameRole is typed as Object, so the concrete role type is left to the subclass.
     */
    public void SDKCollectData(Object gameRole)
    {
        Log(Tag, "Start SDKCollectData");
        CollectData(gameRole);
        Log(Tag, "End SDKCollectData");
    }

    protected abstract void CollectData(Object gameRole);

    public void SDKTracking()
    {
        Log(Tag, "Start SDKTracking");
        Tracking();
        Log(Tag, "End SDKTracking");
    }

    protected abstract void Tracking();

    public void SDKFunction(String funid)
    {
        Log(Tag, "Start SDKFunction");
        Function(funid);
        Log(Tag, "End SDKFunction");
    }

    protected abstract void Function(String funid);

    public void SDKExit()
    {
        Log(Tag, "Start SDKExit");
        Exit();
        Log(Tag, "End SDKExit");
    }

    protected abstract void Exit();

}
