/*
 * Collects a real name and an ID number and submits them for verification. Submit stays disabled
 * until both trimmed fields are non-empty, and a text watcher re-checks this on every edit. A
 * successful call, or the skip action shown when `canSkip` is set, goes through `onVerifySuccess`,
 * which notifies VerifyIdManager unless the screen was opened from the game entry. `fromWhere`
 * also decides which SDK cancel callback the back key fires.
 */
package com.rensavex.core.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.rensavex.common.util.ClickUtils;
import com.rensavex.common.util.StringUtils;
import com.rensavex.core.api.ApiCallback;
import com.rensavex.core.account.SdkCore;
import com.rensavex.core.account.VerifyIdManager;
import com.rensavex.core.helper.SdkHelper;
import com.rensavex.core.view.SmallTitleBar;

public class VerifyIdActivity extends BaseActivity implements TextWatcher, View.OnClickListener, SmallTitleBar.SmallTitleBarListener{
    /**
     * Where the screen was opened from; this value selects the back-key callback and whether
     * completion is reported.
     */
    public static final int FROM_DEFAULT = 0;
    public static final int FROM_GAME_ENTRY = 1;
    public static final int FROM_SETTINGS = 2;

    public static final String EXTRA_FROM_WHERE = "from_where";
    public static final String EXTRA_CAN_SKIP = "can_skip";

    private boolean canSkip;
    private int fromWhere;

    private EditText nameEdit;
    private EditText idEdit;
    private Button submitButton;

    private SmallTitleBar titleBar;

    public static void start(Context context, int fromWhere, boolean canSkip){
        Intent intent = new Intent(context, VerifyIdActivity.class);
        intent.putExtra(EXTRA_FROM_WHERE, fromWhere);
        intent.putExtra(EXTRA_CAN_SKIP, canSkip);
        SdkHelper.startIntent(context, intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId("my_activity_verify_id"));
        restoreState(savedInstanceState);
        initViews();
        // Runs after `initViews` because it uses the title bar and sets the initial submit state.
        updateTitleBar();
    }

    private void restoreState(Bundle savedInstanceState){
        if(savedInstanceState != null){
            canSkip = savedInstanceState.getBoolean(EXTRA_CAN_SKIP, false);
            fromWhere = savedInstanceState.getInt(EXTRA_FROM_WHERE, FROM_DEFAULT);
        } else{
            // A missing intent means no skip option and the default source.
            canSkip = getIntent() != null && getIntent().getBooleanExtra(EXTRA_CAN_SKIP, false);
            fromWhere = getIntent() != null ? getIntent().getIntExtra(EXTRA_FROM_WHERE, FROM_DEFAULT) : FROM_DEFAULT;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putBoolean(EXTRA_CAN_SKIP, canSkip);
        outState.putInt(EXTRA_FROM_WHERE, fromWhere);
        super.onSaveInstanceState(outState);
    }

    private void initViews(){
        titleBar = findViewByResName("my_title_bar");
        titleBar.setUp(this, this);
        titleBar.setLeftVisible(false)
                .setCenterText(getString("my_center_account_verify"))
                .setRightText(getString("my_skip"));

        nameEdit = findViewByResName("my_name_et");
        nameEdit.addTextChangedListener(this);
        idEdit = findViewByResName("my_id_et");
        idEdit.addTextChangedListener(this);
        submitButton = findViewByResName("my_submit_btn");
        submitButton.setOnClickListener(this);
    }

    private void updateTitleBar(){
        if(canSkip){
            titleBar.setRightVisible(true);
        } else{
            titleBar.hideRightViews();
        }
        updateSubmitState();
    }

    private void updateSubmitState(){
        // Guards calls made before all three views are bound.
        if(nameEdit != null && idEdit != null && submitButton != null){
            if(!validateInput(false)){
                setButtonEnabled(submitButton, false);
            } else{
                setButtonEnabled(submitButton, true);
            }
        }
    }

    /**
     * Checks the name first and the ID only when the name is present, so at most one tip is shown;
     * `needToast` false gives a silent check for enabling the button.
     */
    private boolean validateInput(boolean needToast){
        boolean isValid = false;
        String name = nameEdit.getText().toString().trim();
        if(StringUtils.isEmpty(name)){
            if(needToast){
                showTip(nameEdit, getString("my_input_error_name_empty"));
            }
        } else{
            String id = idEdit.getText().toString().trim();
            if(StringUtils.isEmpty(id)){
                if(needToast){
                    showTip(idEdit, getString("my_input_error_id_empty"));
                }
            } else{
                isValid = true;
            }
        }
        return isValid;
    }

    @Override
    public void onClick(View v) {
        if(!ClickUtils.isFastClick()){
            if(v.equals(submitButton)){
                onSubmitClick();
            }
        }
    }

    private void onSubmitClick(){
        submitVerification();
    }

    /**
     * 提交实名信息
     */
    private void submitVerification(){
        if(validateInput(true)){
            String name = nameEdit.getText().toString().trim();
            String id = idEdit.getText().toString().trim();
            showLoading();
            // The loading indicator stays up until one of the two callbacks hides it.
            VerifyIdManager.verifyIdCard(this, name, id, new ApiCallback<Void>() {
                @Override
                public void onSuccess(Void data) {
                    hideLoading();
                    showToast(getString("my_verify_success"));
                    onVerifySuccess();
                }

                @Override
                public void onError(int code, String message) {
                    hideLoading();
                    showMessage(message);
                }
            });
        }
    }

    private void onVerifySuccess(){
        // Opening from the game entry finishes without calling `onVerifyFinished`; every other
        // source reports completion.
        if(fromWhere != FROM_GAME_ENTRY){
            VerifyIdManager.getInstance().onVerifyFinished();
        }
        exit();
    }

    @Override
    public void onBackPressed() {
        // Default source reports a login cancel and settings reports a pay cancel before closing;
        // game entry just closes, and any other value ignores the back key.
        if(fromWhere == FROM_DEFAULT){
            SdkCore.getInstance().callbackLoginCancel();
            exit();
        } else if(fromWhere == FROM_SETTINGS){
            SdkCore.getInstance().callbackPayCancel();
            exit();
        } else if(fromWhere == FROM_GAME_ENTRY){
            exit();
        }
    }

    private void exit(){
        finishSafely();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        updateSubmitState();
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void onLeftClick() {

    }

    @Override
    public void onRightClick() {
        // Skip takes the success path without a server call or success toast, including the
        // `onVerifyFinished` report for sources other than the game entry.
        onVerifySuccess();
    }
}
