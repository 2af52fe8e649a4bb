/*
 * Shows an app-update prompt that downloads a new APK and hands it to the installer, driven by a
 * six-value state machine held in `state`. `start` packs a formatted size, the APK path, a
 * completion flag, the download URL and a force flag into extras. `onCreate` reads them, or the
 * saved bundle, binds the views and renders the current state. Button clicks are dispatched by the
 * current state to transitions made through `showState`, which stores the new state and toggles
 * the views. DownloadManager callbacks update the shared `progress` string and bar; completion
 * moves to the complete state and starts the install. The force flag decides whether the "later"
 * paths exit the game.
 */
package com.rensavex.core.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.rensavex.common.download.DownloadConfig;
import com.rensavex.common.download.DownloadInfo;
import com.rensavex.common.download.DownloadListener;
import com.rensavex.common.download.DownloadManager;
import com.rensavex.common.util.ApkParser;
import com.rensavex.common.util.AppUtils;
import com.rensavex.common.util.ClickUtils;
import com.rensavex.common.util.Logger;
import com.rensavex.common.util.NetworkUtils;
import com.rensavex.common.util.StringUtils;
import com.rensavex.core.account.SdkCore;
import com.rensavex.core.data.DataConstants;
import com.rensavex.core.data.DataManager;
import com.rensavex.core.helper.SdkHelper;

import java.io.File;

public class UpdateActivity extends BaseActivity implements View.OnClickListener, DownloadListener {
    private static final String TAG = Logger.makeTag("UpdateActivity");

    /**
     * Keys shared by the launch intent and the saved-instance bundle, so the same names round-trip
     * through both; KEY_SIZE holds the already formatted size text, not a byte count.
     */
    private static final String KEY_SIZE = "mSize";
    private static final String KEY_COMPLETE = "complete";
    private static final String KEY_FILE_PATH = "file_path";
    private static final String KEY_PROGRESS = "progress";
    private static final String KEY_URL = "url";
    private static final String KEY_FORCE_UPDATE = "force_update";
    private static final String KEY_STATE = "state";

    /**
     * Values for `state`; `onLeftButtonClick` and `onRightButtonClick` switch on these, so a new
     * state needs a case in `showState` and in both click handlers.
     */
    private static final int STATE_IDLE = 0;
    private static final int STATE_DOWNLOADING = 1;
    private static final int STATE_CANCELLED = 2;
    private static final int STATE_INTERRUPTED = 3;
    private static final int STATE_COMPLETE = 4;
    private static final int STATE_PAUSED = 5;

    private String totalSize;
    private String filePath;
    /**
     * Percentage kept as text, e.g. "42.5"; it is shown in the progress line and also used as the
     * substring that `buildProgressText` highlights.
     */
    private String progress;
    private String downloadUrl;

    private boolean complete;
    private int state;
    private boolean forceUpdate;

    private LinearLayout downloadSizeLayout;
    private LinearLayout progressLayout;
    private TextView tipText;
    private TextView downloadSizeText;
    private LinearLayout contentLayout;
    private TextView contentTitleText;
    private TextView contentText;
    private TextView progressText;
    private ProgressBar progressBar;
    private Button leftButton;
    private Button rightButton;

    public static void start(Context context, long size, String filePath,
                             boolean downloadComplete, String url, boolean isForce){
        Intent intent = new Intent(context, UpdateActivity.class);
        // The size is formatted here, so the activity only ever holds display text; `refreshView`
        // treats the exact text "0.0kb" (any case) as an unknown size.
        intent.putExtra(KEY_SIZE, AppUtils.formatSize(size));
        intent.putExtra(KEY_COMPLETE, downloadComplete);
        intent.putExtra(KEY_FILE_PATH, filePath);
        intent.putExtra(KEY_URL, url);
        intent.putExtra(KEY_FORCE_UPDATE, isForce);
        SdkHelper.startIntent(context, intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId("my_activity_update"));
        // Must run before `initViews` and `refreshView`, which read `totalSize` and `state` to
        // render the first screen.
        restoreState(savedInstanceState);
        initViews();
        refreshView();
    }

    private void restoreState(Bundle savedInstanceState){
        if(savedInstanceState != null){
            // Recreation path: restores every field that `onSaveInstanceState` writes, under the
            // same keys, so the screen comes back in the state it left.
            state = savedInstanceState.getInt(KEY_STATE, STATE_IDLE);
            complete = savedInstanceState.getBoolean(KEY_COMPLETE, false);
            totalSize = savedInstanceState.getString(KEY_SIZE, "0");
            filePath = savedInstanceState.getString(KEY_FILE_PATH, "");
            progress = savedInstanceState.getString(KEY_PROGRESS, "0.0");
            downloadUrl = savedInstanceState.getString(KEY_URL);
            forceUpdate = savedInstanceState.getBoolean(KEY_FORCE_UPDATE);
        } else{
            // Fresh launch always starts idle at "0.0"; with no intent, URL and force flag come
            // from the init data instead, and an update flag equal to 1 means forced.
            state = STATE_IDLE;
            Intent intent = getIntent();
            complete = intent != null && intent.getBooleanExtra(KEY_COMPLETE, false);
            totalSize = intent != null ? intent.getStringExtra(KEY_SIZE) : "0";
            filePath = intent != null ? intent.getStringExtra(KEY_FILE_PATH) : "";
            progress = "0.0";
            downloadUrl = intent != null ? intent.getStringExtra(KEY_URL) : (DataManager.getInstance().
                    getInitData(this).getUpdateUrl());
            forceUpdate = intent != null ? intent.getBooleanExtra(KEY_FORCE_UPDATE, false) :
                    DataManager.getInstance().getInitData(this).getUpdateFlag() == 1;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Seven fields are written here, matching the seven read in `restoreState`; a field added
        // to one side must be added to the other.
        outState.putInt(KEY_STATE, state);
        outState.putBoolean(KEY_COMPLETE, complete);
        outState.putString(KEY_SIZE, totalSize);
        outState.putString(KEY_FILE_PATH, filePath);
        outState.putString(KEY_PROGRESS, progress);
        outState.putString(KEY_URL, downloadUrl);
        outState.putBoolean(KEY_FORCE_UPDATE, forceUpdate);
        super.onSaveInstanceState(outState);
    }

    private void initViews(){
        downloadSizeLayout = findViewByResName("my_download_size_bg");
        progressLayout = findViewByResName("my_progress_bg");
        tipText = findViewByResName("my_tip_bg");
        downloadSizeText = findViewByResName("my_download_size_tv");
        contentLayout = findViewByResName("my_content_bg");
        contentTitleText = findViewByResName("my_content_title_tv");
        contentText = findViewByResName("my_content_tv");
        progressText = findViewByResName("my_progress_tv");
        progressBar = findViewByResName("my_progress_bar");
        leftButton = findViewByResName("my_left_btn");
        // Both buttons share this activity's `onClick`, which decides the action from the current
        // `state` rather than from fixed button roles.
        leftButton.setOnClickListener(this);
        rightButton = findViewByResName("my_right_btn");
        rightButton.setOnClickListener(this);
    }

    private void refreshView(){
        // A size of "0.0kb" is replaced by the localized unknown label; any other text is shown as
        // given.
        downloadSizeText.setText(totalSize.equalsIgnoreCase("0.0kb") ? getString("my_unknown") :
                totalSize);
        showState(state);
    }

    private void showState(int state){
        // Stores the state before rendering so later clicks dispatch on it; a value with no case
        // is stored but leaves the views as they were.
        this.state = state;
        switch (this.state){
            case STATE_IDLE:
                showInitialState();
                break;
            case STATE_DOWNLOADING:
                showDownloadingState();
                break;

            case STATE_CANCELLED:
                showCancelledState();
                break;

            case STATE_INTERRUPTED:
                showInterruptedState();
                break;

            case STATE_COMPLETE:
                showCompleteState();
                break;

            case STATE_PAUSED:
                showPausedState();
                break;
        }
    }

    private void showInitialState(){
        contentText.setTextColor(getColorValue("my_black_48464c"));
        try {
            // The tip comes from init data and is rendered as HTML; any exception on that path
            // falls back to the generic new-version text.
            contentText.setText(Html.fromHtml(DataManager.getInstance().getInitData(this).getTipInfo()));
        }catch (Exception e){
            contentText.setText(getString("my_new_version_found"));
        }

        // Left reads exit when the update is forced, later otherwise; right reads install when the
        // launcher reported the download already complete.
        leftButton.setText(getString(forceUpdate ? "my_exit_game" : "my_update_later"));
        rightButton.setText(getString(complete ? "my_install_right_now" : "my_update_right_now"));

        setViewGone(progressLayout, true);
        setViewGone(tipText, true);

        showView(downloadSizeLayout);
        showView(contentLayout);
        showView(contentTitleText);
        showView(contentText);
        showView(leftButton);
        showView(rightButton);
    }

    private void showDownloadingState(){
        leftButton.setText(getString("my_cancel"));
        rightButton.setText(getString("my_pause"));
        // The percentage is embedded in the localized text and then highlighted inside it, e.g.
        // "42.5" within the downloading message.
        progressText.setText(buildProgressText(getFormattedString("my_downloading", progress), progress));
        progressText.setTextColor(getColorValue("my_black_48464c"));

        setViewGone(contentLayout, true);
        showView(leftButton);
        showView(rightButton);
        showView(progressLayout);
        showView(tipText);
        showView(downloadSizeLayout);
    }

    private void showPausedState(){
        leftButton.setText(getString("my_cancel"));
        rightButton.setText(getString("my_continue_download"));
        progressText.setText(buildProgressText(getFormattedString("my_download_pause", progress),
                progress));

        setViewGone(contentLayout, true);

        showView(leftButton);
        showView(rightButton);
        showView(progressLayout);
        showView(tipText);
        showView(downloadSizeLayout);
    }

    private void showCancelledState(){
        // A confirmation step: entering it does not call `DownloadManager.cancel` itself; only the
        // exit button does, through `cancelDownloadAndExit`.
        contentText.setTextColor(getColorValue("my_red_ff3049"));
        contentText.setText(getString("my_download_cancel_tip"));
        leftButton.setText(getString("my_exit_game"));
        rightButton.setText(getString("my_continue_download"));

        setViewGone(downloadSizeLayout, true);
        setViewGone(contentTitleText, true);
        setViewGone(progressLayout, true);

        showView(contentLayout);
        showView(contentText);
        showView(tipText);
        showView(leftButton);
        showView(rightButton);
    }

    private void showInterruptedState(){
        leftButton.setText(getString("my_cancel"));
        rightButton.setText(getString("my_retry"));
        // Interruption reuses the progress line for a red error message instead of a percentage,
        // and the right button becomes retry.
        progressText.setText(getString("my_download_interrupt_tip"));
        progressText.setTextColor(getColorValue("my_red_ff3049"));

        setViewGone(contentLayout, true);

        showView(downloadSizeLayout);
        showView(progressLayout);
        showView(tipText);
        showView(leftButton);
        showView(rightButton);
    }

    /**
     * Only the confirm button stays visible; in this state it runs `cancelDownloadAndExit`, so
     * confirming leaves the game after the installer was launched.
     */
    private void showCompleteState(){
        contentText.setTextColor(getColorValue("my_red_ff3049"));
        contentText.setText(getString("my_download_complete_tip"));
        rightButton.setText(getString("my_sure"));

        setViewGone(downloadSizeLayout, true);
        setViewGone(contentTitleText, true);
        setViewGone(progressLayout, true);
        setViewGone(tipText, true);
        setViewGone(leftButton, true);

        showView(contentLayout);
        showView(contentText);
        showView(rightButton);
    }

    @Override
    protected void onDestroy() {
        // Stops any download still running for this URL when the screen goes away, so callbacks do
        // not outlive the activity.
        DownloadManager.getInstance().cancel(downloadUrl);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // 禁用返回键
    }

    @Override
    public void onClick(View v) {
        // Rapid repeat taps are dropped so a single state transition is not applied twice.
        if(!ClickUtils.isFastClick()){
            if(v.equals(leftButton)){
                onLeftButtonClick();
            } else if(v.equals(rightButton)){
                onRightButtonClick();
            }
        }
    }

    private void onLeftButtonClick() {
        // Downloading, paused and interrupted all go to the cancelled confirmation; only from
        // there does the left button exit. The complete state has no case because its left button
        // is hidden.
        switch (state){
            case STATE_IDLE:
                onLaterClick();
                break;
            case STATE_DOWNLOADING:
            case STATE_PAUSED:
                showState(STATE_CANCELLED);
                break;
            case STATE_CANCELLED:
                cancelDownloadAndExit();
                break;
            case STATE_INTERRUPTED:
                showState(STATE_CANCELLED);
                break;
        }
    }

    private void onRightButtonClick(){
        switch (state){
            case STATE_IDLE:
                // From idle, the existing file is installed only when it was reported complete and
                // still exists on disk; otherwise a download starts.
                File apk = new File(filePath);
                if(complete && apk.exists()){
                    installApk(apk);
                } else {
                    checkNetworkAndDownload();
                    // Switches to downloading right away, even while the mobile-network dialog is
                    // still waiting for a choice.
                    showState(STATE_DOWNLOADING);
                }
                break;
            case STATE_DOWNLOADING:
                // Pausing is done by cancelling the transfer; the resulting `onCancel` callback
                // renders the paused text, and continuing calls `startDownload` again with the
                // same URL.
                DownloadManager.getInstance().cancel(downloadUrl);
                showState(STATE_PAUSED);
                break;
            case STATE_CANCELLED:
            case STATE_PAUSED:
            case STATE_INTERRUPTED:
                checkNetworkAndDownload();
                showState(STATE_DOWNLOADING);
                break;
            case STATE_COMPLETE:
                cancelDownloadAndExit();
                break;
        }
    }

    private void checkNetworkAndDownload(){
        // On mobile data the user must confirm first. Declining exits when forced; otherwise it
        // marks the screen paused and goes through `onLaterClick`, which closes the activity.
        if(NetworkUtils.isMobileNetwork(getApplicationContext())){
            showChoiceDialog(getString("my_download_by_mobile_network"),
                    getString(forceUpdate ? "my_exit_game" : "my_update_later"),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if(forceUpdate){
                                cancelDownloadAndExit();
                            } else {
                                showState(STATE_PAUSED);
                                onLaterClick();
                            }
                            dialog.dismiss();
                        }
                    },
                    getString("my_continue_download"),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            startDownload();
                            dialog.dismiss();
                        }
                    });
        } else {
            startDownload();
        }
    }

    private void startDownload(){
        // Every download goes to the fixed download directory, and this activity is passed as the
        // listener that receives the callbacks below.
        File directory = new File(DataConstants.Paths.DOWNLOAD_DIR);
        DownloadConfig config = new DownloadConfig(downloadUrl, directory, this);
        DownloadManager.getInstance().start(config);
    }

    private void installApk(File apk){
        // The complete screen is shown before the file check, so it appears even when no installer
        // is launched.
        showState(STATE_COMPLETE);
        if(apk != null && apk.exists()){
            ApkParser.installApk(getApplicationContext(), apk);
        }
    }

    private void onLaterClick(){
        if(forceUpdate){
            // 强制更新，直接退出游戏
            cancelDownloadAndExit();
        } else{
            // Non-forced deferral: runs the init notice check, then closes only this screen.
            SdkCore.getInstance().checkInitNotice(getApplicationContext());
            finishSafely();
        }
    }

    /**
     * 取消下载并退出游戏
     */
    private void cancelDownloadAndExit(){
        DownloadManager.getInstance().cancel(downloadUrl);
        SdkCore.getInstance().forceExit(getApplicationContext());
        finishSafely();
    }

    @Override
    public void onDownloading(DownloadInfo info) {
        // Progress is clamped to 0–100 and forced to 0 while the total size is unknown (≤ 0); e.g.
        // 120 becomes 100 and -1 becomes 0.
        float progress = info.getProgress();
        if(progress < 0 || info.getTotalSize() <= 0){
            progress = 0;
        }
        if(progress > 100){
            progress = 100;
        }
        // `String.valueOf` on a float gives text such as "42.5", while the bar gets the truncated
        // int 42.
        this.progress = String.valueOf(progress);
        progressBar.setProgress((int)progress);
        progressText.setText(buildProgressText(getFormattedString("my_downloading", this.progress),
                this.progress));
    }

    @Override
    public void onComplete(DownloadInfo info) {
        progress = "100.0";
        progressBar.setProgress(100);
        progressText.setText(buildProgressText(getFormattedString("my_downloading", progress),
                progress));
        // The installer target is rebuilt from the directory and file name that the download
        // reports.
        File apk = new File(info.getDirectoryPath() + File.separator + info.getFileName());
        installApk(apk);
    }

    @Override
    public void onCancel(DownloadInfo info, String reason) {
        // Same clamping as `onDownloading`, but rendered with the paused message; the state itself
        // is not changed here.
        float progress = info.getProgress();
        if(progress < 0 || info.getTotalSize() <= 0){
            progress = 0;
        }
        if(progress > 100){
            progress = 100;
        }
        this.progress = String.valueOf(progress);
        progressBar.setProgress((int)progress);
        progressText.setText(buildProgressText(getFormattedString("my_download_pause", this.progress),
                this.progress));
    }

    /**
     * 构建进度文本
     */
    private Spannable buildProgressText(String progressStr, String progress) {
        // Colors the occurrences of `progress` inside `progressStr` purple so the number stands
        // out in the sentence.
        return StringUtils.highlight(progressStr, progress, getColorValue("my_purple_8370fd"));
    }

    @Override
    public void onInterrupt(DownloadInfo info, String reason) {
        // Moves to the interrupted screen, whose right button restarts the download through the
        // same network check.
        showState(STATE_INTERRUPTED);
    }
}
