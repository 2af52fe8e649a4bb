/*
 * List adapter that binds FloatItem entries to rows of the float item layout, showing each item's
 * name, icon bitmap and a red-point mark. The list is held by reference, so replacing it with
 * setItems must be followed by notifyDataSetChanged, as FloatPopup.updateItems does.
 */
package com.rensavex.host.floating;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rensavex.common.util.ViewHolder;
import com.rensavex.host.data.HostResIds;

import java.util.List;

public class FloatItemAdapter extends BaseAdapter {

    private Context context;
    private List<FloatItem> items;

    public FloatItemAdapter(Context context, List<FloatItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so ids are not stable when the list is replaced or
        // reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = ViewHolder.get(context, convertView, parent, HostResIds.FloatLayoutRes.LAYOUT_FLOAT_ITEM);

        TextView nameTv = holder.findView(HostResIds.FloatListRes.ITEM_TEXT);
        ImageView logoIv = holder.findView(HostResIds.FloatListRes.ITEM_ICON);
        View redPointMark = holder.findView(HostResIds.FloatListRes.ITEM_MARK_ICON);

        FloatItem item = items.get(position);

        // All three views are set on every bind, so a reused row keeps nothing from the item it
        // showed before.
        nameTv.setText(item.getName());
        logoIv.setImageBitmap(item.getIcon());
        // GONE rather than INVISIBLE, so rows without the mark free its space.
        redPointMark.setVisibility(item.isShowRedPoint() ? View.VISIBLE : View.GONE);

        return holder.getRootView();
    }

    public void setItems(List<FloatItem> items) {
        this.items = items;
    }
}
