/*
 * Lists up to six hot words followed by two fixed icon entries. setWords rebuilds the entry list:
 * words become type 0, then a type 2 entry and a type 1 entry are appended, and the view is
 * refreshed. getView uses the entry type to show either the word text or one of two drawables.
 * getWordText maps an entry to its word, or to "1" or "2" for the icons.
 */
package com.yy.mobile.plugin.dolls.activity.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.yy.mobile.plugin.dolls.R;
import com.yy.mobile.util.CollectionUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 热词列表，末尾附加两个图标项
 */
public class HotWordsAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<Entry> items = new ArrayList<>();
    /**
     * Words are capped at twice this value, so the list holds at most 6 words plus the two icon
     * entries, 8 entries in all.
     */
    private int maxWords = 3;
    private Context context;

    public HotWordsAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public void setWords(List<String> words) {
        items.clear();

        if (!CollectionUtil.isEmpty(words)) {
            // This takes min(size, 6): a 9-word list keeps its first 6 words, and a 4-word list
            // keeps all 4.
            int count = words.size() > (maxWords * 2) ? (maxWords * 2) : words.size();
            for (int i = 0; i < count; i += 1) {
                Entry entry = new Entry();
                entry.text = words.get(i);
                entry.type = 0;
                items.add(entry);
            }
        }

        // The icon entries are added even for a null or empty word list, so the adapter always
        // holds at least two entries, with type 2 before type 1.
        Entry item = new Entry();
        item.type = 2;
        items.add(item);

        item = new Entry();
        item.type = 1;
        items.add(item);

        notifyDataSetChanged();
    }

    public String getWordText(int position) {
        final Entry entry = getEntry(position);
        // The result stays "0" for any type other than 0, 1 or 2. A word entry returns its own
        // text.
        String text = "0";
        if (entry.type == 0) {
            text = entry.text;
        }else if (entry.type == 1) {
            text = "1";
        }else if (entry.type == 2) {
            text = "2";
        }
        return text;
    }

    public Entry getEntry(int position) {
        Entry item = null;
        if (position >= 0 && position < items.size()) {
            item = items.get(position);
        }
        return item;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return getEntry(i);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        // The view type is the entry's type field: 0 for words, and 1 or 2 for the two icons.
        return getEntry(position).type;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.dolls_hot_words_list_item, parent, false);

            holder = new ViewHolder();
            holder.descriptionText = convertView.findViewById(R.id.dolls_tv_hotwords_description);
            holder.descriptionIcon = convertView.findViewById(R.id.dolls_iv_hotwords_description);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // A recycled row may have shown another type before. Each branch therefore sets the
        // visibility of both views, so only the view for the current type is visible.
        if (getItemViewType(position) == 0) {
            final Entry entry = getEntry(position);
            if (!TextUtils.isEmpty(entry.text)) {
                holder.descriptionText.setText(entry.text);
                holder.descriptionText.setVisibility(View.VISIBLE);
                holder.descriptionIcon.setVisibility(View.GONE);
            }
        }else if (getItemViewType(position) == 1) {
            holder.descriptionIcon.setBackgroundResource(R.drawable.dolls_item_kou1_normal);
            holder.descriptionIcon.setVisibility(View.VISIBLE);
            holder.descriptionText.setVisibility(View.GONE);
        }else if (getItemViewType(position) == 2) {
            holder.descriptionIcon.setBackgroundResource(R.drawable.dolls_item_kou2_normal);
            holder.descriptionIcon.setVisibility(View.VISIBLE);
            holder.descriptionText.setVisibility(View.GONE);
        }

        return convertView;
    }

    private static class ViewHolder  {
        TextView descriptionText;
        ImageView descriptionIcon;
    }

    private static class Entry {
        String text;
        int type = 0;
    }
}
