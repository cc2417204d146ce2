/*
 * Fills a list view with the crane game queue. Each CraneUser row shows an avatar, a name cut to
 * ten characters, a play count and a status line. The caller passes the list through setItems and
 * then calls notifyDataSetChanged. That call refreshes the view and scans for the first user with
 * status 2, storing its position. bindItem reads the stored position to pick the "about to begin"
 * label for that row. Status 1 rows always read as in game, whatever the stored position.
 */
package com.yy.mobile.plugin.dolls.activity.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.yy.mobile.image.CircleImageView;
import com.yy.mobile.imageloader.ImageLoader;
import com.yy.mobile.plugin.dolls.R;
import com.yy.mobile.plugin.dolls.protocol.response.CraneUser;

import java.util.List;

public class GameQueueAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private Context context;
    private List<CraneUser> items;
    /**
     * This field starts at 0, so before any scan finds a status 2 user, row 0 counts as the next
     * player unless its status is 1.
     */
    private int nextPlayerIndex;

    public GameQueueAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Does not refresh the list. Call notifyDataSetChanged so that nextPlayerIndex is recomputed.
     */
    public void setItems(List<CraneUser> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        // Only the upper bound is checked. A position at or past the end gives null, and getView
        // then returns no view.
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

        CraneUser item = (CraneUser)o;
        // A fresh row is inflated with no parent and its four views are cached in a ViewHolder
        // tag. A recycled row reuses that tag, so both paths bind through bindItem.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.dolls_game_queue_item, null);

            CircleImageView headImage = convertView.findViewById(R.id.dolls_game_queue_item_avatar);
            TextView nameText = convertView.findViewById(R.id.dolls_game_queue_item_name);
            TextView timesText = convertView.findViewById(R.id.dolls_game_queue_item_times);
            TextView statusText = convertView.findViewById(R.id.dolls_game_queue_item_status);
            ViewHolder holder = new ViewHolder(headImage, nameText, timesText, statusText);
            bindItem(position, holder, item);

            convertView.setTag(holder);
        } else {
            ViewHolder holder = (ViewHolder)convertView.getTag();
            bindItem(position, holder, item);
        }

        return convertView;
    }

    @Override
    public void notifyDataSetChanged() {
        // Only the first user with status 2 sets nextPlayerIndex. If no user has status 2,
        // nextPlayerIndex keeps its old value.
        super.notifyDataSetChanged();

        // The index counts the rows visited, so statuses [1, 3, 2, 2] stop the loop with
        // nextPlayerIndex set to 2.
        int index = 0;
        if (items != null) {
            for (CraneUser user : items) {
                if (user.getStatus() == 2) {
                    nextPlayerIndex = index;
                    break;
                }

                index++;
            }
        }
    }

    private void bindItem(int position, ViewHolder holder, CraneUser item) {

        Resources res = context.getResources();

        ImageLoader.loadImage(holder.avatar, item.getAvatar(), R.drawable.dolls_default_avatar_icon);

        String userName = item.getName();
        // A name longer than ten characters keeps its first ten plus "...". A 12-character name
        // shows as 10 characters followed by "...".
        if (userName.length() > 10) {
            userName = userName.substring(0, 10) + "...";
        }
        holder.nameText.setText(userName);

        String fmt = res.getString(R.string.dolls_has_game_times);
        // The resource string is a format pattern that is filled with the user's play count.
        holder.timesText.setText(String.format(fmt, item.getTimes()));

        // Status 1 takes precedence over the next-player mark. Otherwise the row matching
        // nextPlayerIndex gets the about-to-begin text and every other row gets the in-queue text.
        if (item.getStatus() == 1) {
            holder.statusText.setText(res.getText(R.string.dolls_in_gaming));
        }
        else {
            if (nextPlayerIndex == position) {
                holder.statusText.setText(res.getText(R.string.dolls_is_going_begin));
            }
            else {
                holder.statusText.setText(res.getText(R.string.dolls_in_queue));
            }
        }

        // The text colour depends only on position: row 0 uses the normal tab colour and all other
        // rows use orange, whatever their status.
        if (position == 0) {
            holder.statusText.setTextColor(res.getColor(R.color.dolls_tab_normal));
        }
        else {
            holder.statusText.setTextColor(res.getColor(R.color.dolls_orange_text));
        }
    }

    public static class ViewHolder {

        CircleImageView avatar;
        TextView nameText;
        TextView timesText;
        TextView statusText;

        public ViewHolder(CircleImageView avatar, TextView nameText, TextView timesText, TextView statusText) {
            this.avatar = avatar;
            this.nameText = nameText;
            this.timesText = timesText;
            this.statusText = statusText;
        }
    }
}
