package com.rensavex.core.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rensavex.common.util.ViewHolder;
import com.rensavex.core.bean.AccountInfo;
import com.rensavex.core.view.AccountListPopup;

import java.util.List;

/**
 * 已登录账号列表适配器，点击条目选择账号，点击删除图标移除账号
 */
public class AccountAdapter extends BaseAdapter {

    private Context context;
    private List<AccountInfo> accounts;
    private AccountListPopup.AccountListListener listener;

    public AccountAdapter(Context context, List<AccountInfo> accounts, AccountListPopup.AccountListListener listener) {
        this.context = context;
        this.accounts = accounts;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return accounts == null ? 0 : accounts.size();
    }

    @Override
    public Object getItem(int position) {
        return accounts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = ViewHolder.get(context, convertView, parent, "my_account_list_item");

        TextView nameTv = holder.findView("my_name_tv");
        ImageView deleteIv = holder.findView("my_delete_iv");

        final AccountInfo info = accounts.get(position);
        nameTv.setText(info.getUsername());

        holder.getRootView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAccountSelected(info);
                }
            }
        });
        deleteIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAccountRemove(info);
                }
            }
        });

        return holder.getRootView();
    }

    public void setData(List<AccountInfo> accounts) {
        this.accounts = accounts;
    }
}
