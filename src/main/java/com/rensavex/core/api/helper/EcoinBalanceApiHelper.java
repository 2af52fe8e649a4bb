/*
 * Fetches the user's ecoin balance and writes it into the cached user data. It saves the cache and
 * then passes the parsed data to the callback. The class is raw-typed, so onSuccess takes Object
 * and casts it.
 */
package com.rensavex.core.api.helper;

import android.content.Context;

import com.rensavex.common.util.Logger;
import com.rensavex.core.api.ApiCallback;
import com.rensavex.core.parser.EcoinBalanceParser;
import com.rensavex.core.parser.ResultCallback;
import com.rensavex.core.bean.EcoinBalanceData;
import com.rensavex.core.data.DataManager;

/**
 * EcoinBalanceApiHelper
 */
@SuppressWarnings("unchecked")
public class EcoinBalanceApiHelper extends BaseApiHelper {
    private static final String TAG = Logger.makeTag("EcoinBalanceApiHelper");

    public EcoinBalanceApiHelper(Context context, int protocol, ApiCallback callback) {
        super(context, protocol, callback);
    }

    @Override
    protected String getTag() {
        return TAG;
    }

    @Override
    protected void parseResponse(String json) {
        new EcoinBalanceParser(context, protocol, new ResultCallback<EcoinBalanceData>() {
            @Override
            public void onSuccess(EcoinBalanceData data) {
                EcoinBalanceApiHelper.this.handleBalance(data);
            }

            @Override
            public void onError(int code, String msg) {
                EcoinBalanceApiHelper.this.dispatchError(code, msg);
            }
        }).parse(json);
    }

    /**
     * The balance is stored and persisted before the callback, so the listener sees the saved
     * value. super.onSuccess is used because this class's onSuccess leads back here.
     */
    protected void handleBalance(EcoinBalanceData data) {
        DataManager dataManager = DataManager.getInstance();
        dataManager.getUserData(context).setEcoinBalance(data.getEcoinBalance());
        dataManager.saveCache(context);
        super.onSuccess(data);
    }

    @Override
    protected void onSuccess(Object data) {
        // A value that is not EcoinBalanceData makes this cast throw ClassCastException.
        handleBalance((EcoinBalanceData) data);
    }
}
