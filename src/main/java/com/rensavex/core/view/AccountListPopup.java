/*
 * Shows a dropdown list of previously used accounts under an anchor view, sized to the anchor's
 * width. The constructor stores the context, anchor and listener, builds an AccountAdapter that
 * also receives the listener, and then calls init, which inflates the layout and configures the
 * PopupWindow. show opens the popup only when the adapter has rows, after calling onPrepare. Any
 * dismissal, whether by dismiss or by a touch outside, reaches the listener through onDismiss.
 * updateList swaps the adapter's data, so later shows reflect it.
 */
package com.rensavex.core.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.rensavex.common.util.ResUtil;
import com.rensavex.core.adapter.AccountAdapter;
import com.rensavex.core.bean.AccountInfo;

import java.util.List;

/**
 * 这是一个弹出账号列表界面
 */
public class AccountListPopup {
    private PopupWindow popupWindow;

    /**
     * 这代表{@link #popupWindow}的靠边位置
     */
    private View anchor;

    /**
     * 用户列表适配器
     */
    private AccountAdapter adapter;

    /**
     * 这是一个账号列表PopupWindow的监听器
     */
    public interface AccountListListener {
        /**
         * 这是用户弹出窗口之前的回调
         */
        void onPrepare();

        /**
         * 这是在用户选择了一个账号时的回调
         *
         * @param user 被选择的账号
         */
        void onAccountSelected(AccountInfo user);

        /**
         * 这是当用户需要从列表中移除一个账号时的回调，应用程序需要将用户对应的缓存值清除
         */
        void onAccountRemove(AccountInfo user);

        /**
         * 这是在PopupWindow被释放时主要是用于处理PopupWindow被关闭时图标"三角形"的方向改变的问题
         */
        void onDismiss();
    }

    private AccountListListener listener;

    /**
     * 这是账号列表PopupWindow的构造函数
     *
     * @param ctx      上下文
     * @param anchor   弹出PopupWindow时所靠边的View
     * @param list     可选的登录过的账号列表
     * @param listener 相关的事件监听器
     */
    public AccountListPopup(Context ctx, View anchor, List<AccountInfo> list,
                            AccountListListener listener) {
        // These assignments and the adapter must come before init, because init reads context,
        // anchor, adapter and listener.
        this.context = ctx;
        this.anchor = anchor;
        this.listener = listener;

        adapter = new AccountAdapter(ctx, list, listener);

        init();
    }

    private Context context;

    /**
     * 初始化选择账号列表的Popup，在构造方法中已经被调用，这个方法用于完成对相关的控件、数据初始化的工作
     */
    private void init() {
        View view = ResUtil.inflateLayout(context, "my_account_list",
                (ViewGroup) null);
        ListView listView = ResUtil.findView(view, "my_list_view");
        // The ViewStub header puts an empty row ahead of the accounts, so ListView positions count
        // it as row 0 and the first account sits at position 1.
        listView.addHeaderView(new ViewStub(context));
        listView.setAdapter(adapter);
        popupWindow = new PopupWindow(anchor);
        // The width is read only once, here, so the anchor should already be laid out; an anchor
        // not yet measured gives a width of 0.
        popupWindow.setWidth(anchor.getWidth());
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A non-null background, together with outside touch and focus, lets a touch outside the
        // list or the back key close the popup, which then fires the dismiss listener below.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setContentView(view);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                listener.onDismiss();
            }
        });
    }

    /**
     * 这是用于显示选择账号列表的Popup
     */
    public void show() {
        // Nothing is shown for an empty list, so the caller's onPrepare is not called either.
        if (popupWindow == null || anchor == null || adapter == null
                || adapter.getCount() == 0) {
            return;
        }

        if (listener != null) {
            listener.onPrepare();
        }
        popupWindow.showAsDropDown(anchor);
    }

    /**
     * 这是用于释放账号列表的Popup
     */
    public void dismiss() {
        popupWindow.dismiss();
    }

    /**
     * 这是用于更新列表中账号数据的方法，这个方法主要是提供给外界调用的
     *
     * @param list 新的账号列表
     */
    public void updateList(List<AccountInfo> list) {
        // Notifying after setData redraws the rows, and show checks the new count the next time it
        // runs.
        adapter.setData(list);
        adapter.notifyDataSetChanged();
    }

}
