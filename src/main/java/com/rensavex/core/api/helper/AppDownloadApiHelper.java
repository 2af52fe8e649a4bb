/*
 * Fetches download information for an app and adds local file status before reporting success.
 * After parsing, it asks DownloadManager about the parsed URL inside the download directory, and
 * only in that callback are size, file and completion flag filled in and onSuccess called. Parse
 * errors pass to dispatchError unchanged.
 */
package com.rensavex.core.api.helper;

import android.content.Context;

import com.rensavex.common.download.DownloadManager;
import com.rensavex.common.util.Logger;
import com.rensavex.core.api.ApiCallback;
import com.rensavex.core.parser.AppDownloadInfoParser;
import com.rensavex.core.parser.ResultCallback;
import com.rensavex.core.bean.AppDownloadData;
import com.rensavex.core.data.DataConstants;

import java.io.File;

/**
 * AppDownloadApiHelper
 */
@SuppressWarnings("unchecked")
public class AppDownloadApiHelper extends BaseApiHelper<AppDownloadData> {
    private static final String TAG = Logger.makeTag("AppDownloadApiHelper");

    public AppDownloadApiHelper(Context context, int protocol, ApiCallback<AppDownloadData> callback) {
        super(context, protocol, callback);
    }

    @Override
    protected String getTag() {
        return TAG;
    }

    @Override
    protected void parseResponse(String json) {
        new AppDownloadInfoParser(context, protocol, new ResultCallback<AppDownloadData>() {
            @Override
            public void onSuccess(final AppDownloadData data) {
                // data is final so the DownloadManager callback can fill it in.
                String url = data.getUrl();
                File directory = new File(DataConstants.Paths.DOWNLOAD_DIR);
                DownloadManager.queryFileStatus(url, directory, new DownloadManager.Callback() {
                    @Override
                    public void onResult(boolean complete, File apk, long size) {
                        data.setSize(size);
                        data.setApk(apk);
                        data.setCompleted(complete);
                        // Success is reported only from inside the file-status callback, so its
                        // timing follows that callback.
                        AppDownloadApiHelper.this.onSuccess(data);
                    }
                });
            }
            @Override
            public void onError(int code, String msg) {
                AppDownloadApiHelper.this.dispatchError(code, msg);
            }
        }).parse(json);
    }
}
