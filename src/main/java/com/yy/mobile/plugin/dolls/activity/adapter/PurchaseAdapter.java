/*
 * Lists purchasable play counts, each a Uint32 shown with the "次" suffix, and highlights one
 * selected row. setSelectedIndex only stores the index. getView compares each position with it to
 * choose the selected or normal background, so the list must be refreshed before a new selection
 * shows. getSelectedItem returns the value at that index, or null when the index is past the end.
 */
package com.yy.mobile.plugin.dolls.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.yy.mobile.plugin.dolls.R;
import com.yy.mobile.yyprotocol.core.Uint32;

import java.util.List;

public class PurchaseAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private Context context;
    private List<Uint32> items;
    /**
     * This defaults to 0, so the first row is highlighted until another index is set.
     */
    private int selectedIndex;

    public PurchaseAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public void setItems(List<Uint32> items) {
        this.items = items;
    }

    public void setSelectedIndex(int index) {
        selectedIndex = index;
    }

    public Object getSelectedItem() {
        return getItem(selectedIndex);
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return position < getCount() ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        Object o = getItem(position);
        if (o == null) {
            return null;
        }

        Uint32 item = (Uint32)o;
        // Both new and recycled rows set the count text. The background is set after either branch
        // because a reused row may still carry the other highlight state.
        if (convertView == null) {

            convertView = inflater.inflate(R.layout.dolls_game_purchase_item, null);

            TextView tv = convertView.findViewById(R.id.dolls_game_purchase_item_tv);
            tv.setText(item + "次");
            ViewHolder holder = new ViewHolder(tv);
            convertView.setTag(holder);
        } else {
            ViewHolder holder = (ViewHolder)convertView.getTag();
            holder.countText.setText(item + "次");
        }

        if (position == selectedIndex) {
            convertView.setBackgroundResource(R.drawable.dolls_bg_recharge_selected);
        }
        else {
            convertView.setBackgroundResource(R.drawable.dolls_bg_recharge_normal);
        }

        return convertView;
    }

    public static class ViewHolder {

        TextView countText;

        ViewHolder(TextView countText) {
            this.countText = countText;
        }
    }
}
