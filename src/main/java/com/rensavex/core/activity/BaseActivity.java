package com.rensavex.core.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;

import com.rensavex.common.util.ToastUtil;
import com.rensavex.common.util.ResUtil;
import com.rensavex.core.view.InputErrorPopup;
import com.rensavex.core.view.LoadingDialog;
import com.rensavex.core.view.MyDialog;

/**
 * 项目Activity基类，提供与BaseFragment相同的常用方法
 */
public abstract class BaseActivity extends Activity {

    // Loading
    private LoadingDialog loadingDialog;
    // 输入框提示
    private InputErrorPopup tipPopup;

    @Override
    protected void onPause() {
        super.onPause();
        dismissTip();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        dismissTip();
    }

    /***********************************
     * 资源相关
     ***********************************/

    protected int getLayoutId(String resName) {
        return ResUtil.getLayoutId(this, resName);
    }

    // find指定 ResName 的View
    protected <T extends View> T findViewByResName(String resName) {
        return ResUtil.findActivityView(this, resName);
    }

    protected String getString(String name) {
        return ResUtil.getString(this, name);
    }

    protected String getFormattedString(String name, Object... args) {
        return ResUtil.getFormattedString(this, name, args);
    }

    protected int getDrawableResId(String name) {
        return ResUtil.getDrawableId(this, name);
    }

    protected int getStringResId(String name) {
        return ResUtil.getStringId(this, name);
    }

    // 颜色资源id
    protected int getColorResId(String name) {
        return ResUtil.getColorId(this, name);
    }

    // 颜色值
    protected int getColorValue(String name) {
        return ResUtil.getColor(this, name);
    }

    // 显示View
    protected void showView(View view) {
        ResUtil.show(view);
    }

    // 设置隐藏View
    protected void setViewGone(View view, boolean gone) {
        ResUtil.setViewGone(view, gone);
    }

    // 设置按钮能否点击
    protected void setButtonEnabled(Button button, boolean enabled) {
        if (button != null) {
            button.setBackgroundResource(getDrawableResId(enabled ?
                    "my_selector_btn" : "my_shape_btn_forbidden"));
        }
    }

    // 显示Toast
    protected void showToast(String msg) {
        ToastUtil.show(this, msg, false);
    }

    // 结束Activity
    protected void finishSafely() {
        if (!isFinishing()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            });
        }
    }

    // 收起键盘
    protected void hideKeyboard() {
        if (getCurrentFocus() != null) {
            ((InputMethodManager) getSystemService(
                    Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
                    getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /***********************************
     * 提示框相关
     ***********************************/

    // 显示提示框
    protected void showMessage(String msg) {
        MyDialog.showOneButton(this, msg, getString("my_sure"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
    }

    // 显示确认框，左侧取消，右侧确定
    protected void showConfirmDialog(String msg, DialogInterface.OnClickListener left,
                                     DialogInterface.OnClickListener right) {
        MyDialog.showDefaultTwoButtons(this, msg, left, right);
    }

    // 显示选择框
    protected void showChoiceDialog(String msg, String leftBtn, DialogInterface.OnClickListener left,
                                    String rightBtn, DialogInterface.OnClickListener right) {
        MyDialog.showTwoButtons(this, msg, leftBtn, left, rightBtn, right);
    }

    // 显示带标题的选择框
    protected void showChoiceDialog(String title, String msg, String leftBtn, DialogInterface.OnClickListener left,
                                    String rightBtn, DialogInterface.OnClickListener right) {
        MyDialog.showTitledTwoButtons(this, title, msg, leftBtn, left, rightBtn, right);
    }

    /***********************************
     * 圆圈Loading相关
     ***********************************/

    // 显示Loading
    protected void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog.Builder(this).build();
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    // 取消Loading
    protected void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /***********************************
     * 输入框相关
     ***********************************/

    // 显示输入框自定义tip
    protected void showTip(View anchor, String msg) {
        dismissTip();
        tipPopup = new InputErrorPopup(this, anchor, msg, new InputErrorPopup.InputErrorListener() {
            @Override
            public void onOutsideTouch() {
                dismissTip();
            }
        });
        tipPopup.show();
    }

    // 隐藏输入框自定义tip
    protected void dismissTip() {
        if (tipPopup != null) {
            tipPopup.dismiss();
            tipPopup = null;
        }
    }
}
