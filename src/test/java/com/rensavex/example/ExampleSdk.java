package com.rensavex.example;

import android.app.Activity;

import com.rensavex.open.MyExitListener;
import com.rensavex.open.MyInitListener;
import com.rensavex.open.MyLoginListener;
import com.rensavex.open.MyPayListener;
import com.rensavex.open.MyUserInfo;
import com.rensavex.open.RensaVexSDK;
import com.zenbevio.IBaseSDK;

/**
 * The example game's adapter: the game drives the SDK through IBaseSDK, which this class binds to
 * RensaVexSDK. What the SDK's listeners receive is logged.
 */
public class ExampleSdk extends IBaseSDK {

    static final String APP_ID = "1001";
    static final String SIGN_KEY = "example-sign-key";

    private final Activity activity;

    public ExampleSdk(Activity activity) {
        this.activity = activity;
        setLogState(true, ELogLevel.INFO);
    }

    @Override
    protected void Log(String tag, String message) {
        if (mIsLog) {
            System.out.println("[" + tag + "] " + message);
        }
    }

    @Override
    protected void Init() {
        RensaVexSDK.init(activity, APP_ID, SIGN_KEY, "10000", 1, new MyInitListener() {
            @Override
            public void onSuccess() {
                Log("MyInitListener.onSuccess");
                SDKLogin();
            }

            @Override
            public void onFail(String msg) {
                Log("MyInitListener.onFail: " + msg);
            }
        });
    }

    @Override
    protected void AppUpdate() {
    }

    @Override
    protected void Login(String loginType) {
        RensaVexSDK.login(activity, new MyLoginListener() {
            @Override
            public void onSuccess(MyUserInfo info) {
                Log("MyLoginListener.onSuccess: " + info.getUsername());
            }

            @Override
            public void onCancel() {
                Log("MyLoginListener.onCancel");
            }

            @Override
            public void onFail(String msg) {
                Log("MyLoginListener.onFail: " + msg);
            }

            @Override
            public void onLogout() {
                Log("MyLoginListener.onLogout");
            }
        });
    }

    @Override
    protected void Logout() {
        RensaVexSDK.switchAccount(activity);
    }

    @Override
    protected void SwithAccount() {
        RensaVexSDK.switchAccount(activity);
    }

    @Override
    protected void Center(String centerType) {
        RensaVexSDK.go2UserCenter(activity);
    }

    @Override
    protected void Pay(double money, String itemName, int rate, int playerID, int serverID, String extrasParams) {
        RensaVexSDK.pay(activity, (int) money, String.valueOf(serverID), "order-" + System.currentTimeMillis(),
                itemName, new MyPayListener() {
                    @Override
                    public void onSuccess() {
                        Log("MyPayListener.onSuccess");
                    }

                    @Override
                    public void onCancel() {
                        Log("MyPayListener.onCancel");
                    }

                    @Override
                    public void onFail() {
                        Log("MyPayListener.onFail");
                    }
                });
    }

    @Override
    protected void CollectData(Object gameRole) {
        String[] role = (String[]) gameRole;
        RensaVexSDK.collectData(activity, 1, role[0], role[1], role[2], "");
    }

    @Override
    protected void Tracking() {
    }

    @Override
    protected void Function(String funid) {
    }

    @Override
    protected void Exit() {
        RensaVexSDK.exit(activity, new MyExitListener() {
            @Override
            public void exitBySDK() {
                Log("MyExitListener.exitBySDK");
                activity.finish();
            }

            @Override
            public void exitByCp() {
                Log("MyExitListener.exitByCp");
                activity.finish();
            }
        });
    }
}
