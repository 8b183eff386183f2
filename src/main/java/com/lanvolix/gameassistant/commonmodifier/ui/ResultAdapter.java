/*
 * Backs the search result list view with the panel's shared resultList of ResultItem rows.
 * loadResults fills that list from the panel's searchResult. getView binds each row and attaches
 * per-row check and delete listeners. The removal methods drop rows, update the remaining-count
 * tip and ask the float controller to drop the matching addresses. Every method reads and writes
 * the panel's list directly, so the adapter keeps no copy of its own.
 */
package com.lanvolix.gameassistant.commonmodifier.ui;

import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvolix.gameassistant.R;
import com.lanvolix.gameassistant.commonmodifier.KeyValue;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

final class ResultAdapter extends BaseAdapter {
    final SearchModifierView panel;

    private ResultAdapter(SearchModifierView searchModifierView) {
        panel = searchModifierView;
    }

    /**
     * The byte argument is never read; it only selects this constructor.
     */
    ResultAdapter(SearchModifierView searchModifierView, byte unused) {
        this(searchModifierView);
    }

    /**
     * Rebuilds the result list from the current search result.
     */
    static void loadResults(ResultAdapter adapter) {
        // A missing or empty result leaves the current list and its display untouched rather than
        // clearing them.
        if (adapter.panel.searchResult != null && adapter.panel.searchResult.items != null && adapter.panel.searchResult.items.size() > 0) {
            // Clearing first makes a reload replace the rows instead of appending duplicates.
            adapter.panel.resultList.clear();
            for (KeyValue searchItem : (ArrayList<KeyValue>) adapter.panel.searchResult.items) {
                // Null entries are skipped, so the row count can be lower than the result size;
                // every new row starts unchecked.
                if (searchItem != null) {
                    ResultItem item = new ResultItem(adapter.panel);
                    item.searchItem = searchItem;
                    item.checked = false;
                    adapter.panel.resultList.add(item);
                }
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 委托给浮窗控制器来处理
     */
    public final void removeChecked() {
        // Checked rows are removed through the iterator, which avoids a
        // ConcurrentModificationException. Their keys are collected so the controller can drop
        // them all in one call.
        if (panel.resultList.size() > 0) {
            ArrayList<String> addrList = new ArrayList<>();
            Iterator<ResultItem> iterator = panel.resultList.iterator();
            while (iterator.hasNext()) {
                ResultItem item = iterator.next();
                KeyValue searchItem = item.searchItem;
                String key = searchItem.key;
                if (item == null || item.checked) {
                    addrList.add(key);
                    iterator.remove();
                }
            }
            // The tip shows how many rows are left, e.g. removing 2 checked rows out of 5 shows 3.
            String formattedString = String.valueOf(panel.resultList.size());
            Spanned html = Html.fromHtml(String.format(panel.resources.getString(R.string.cm_fw_end_tip, formattedString)));
            panel.endSearchTip.setText(html);

            panel.floatController.removeAddresses(addrList);
            if (panel.checkResultsNotEmpty()) {
                notifyDataSetChanged();
            }
        }
    }

    /**
     * 搜索结果删除按钮
     */
    public final void removeItem(int position) {
        // The guard only rejects an empty list, so position must still lie inside the list.
        if (panel.resultList.size() > 0) {
            ResultItem item = panel.resultList.get(position);
            KeyValue searchItem = item.searchItem;
            String key = searchItem.key;
            // The row leaves the list before the controller drops its address, which reloads the
            // list from the data file.
            panel.resultList.remove(position);
            panel.floatController.removeAddress(key);
            String formattedString = String.valueOf(panel.resultList.size());
            Spanned html = Html.fromHtml(String.format(panel.resources.getString(R.string.cm_fw_end_tip, formattedString)));
            panel.endSearchTip.setText(html);
            if (panel.checkResultsNotEmpty()) {
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Marks every row checked, so a following removeChecked deletes them all.
     */
    public final void selectAll() {
        for (ResultItem item : panel.resultList) {
            item.checked = true;
        }
        notifyDataSetChanged();
    }

    @Override
    public final int getCount() {
        return panel.resultList.size();
    }

    @Override
    public final Object getItem(int position) {
        return panel.resultList.get(position);
    }

    @Override
    public final long getItemId(int position) {
        // The position doubles as the id, so ids shift when rows are removed.
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        ResultViewHolder holder;
        View view;
        // New rows are inflated once and their child views cached in a ResultViewHolder stored as
        // the view's tag. Recycled rows reuse that holder and skip the findViewById lookups.
        if (convertView == null) {
            view = LayoutInflater.from(panel.appContext).inflate(R.layout.search_result_listitem, null);
            holder = new ResultViewHolder(panel);
            holder.itemLayout = (RelativeLayout) view.findViewById(R.id.rl_checkbox);
            holder.checkBox = (CheckBox) view.findViewById(R.id.cb);
            holder.titleText = (TextView) view.findViewById(R.id.tv_addr);
            holder.subText = (TextView) view.findViewById(R.id.tv_value);
            holder.icon = (ImageView) view.findViewById(R.id.iv_delete);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ResultViewHolder) convertView.getTag();
        }

        int color;
        // Alternating colours by position stripe the list, e.g. row 0 gets cm_gray1 and row 1 gets
        // cm_gray2. Each child view is painted too, so the stripe covers the whole row.
        if (position % 2 == 0) {
            color = panel.resources.getColor(R.color.cm_gray1);
        } else {
            color = panel.resources.getColor(R.color.cm_gray2);
        }
        holder.itemLayout.setBackgroundColor(color);
        holder.titleText.setBackgroundColor(color);
        holder.subText.setBackgroundColor(color);
        holder.icon.setBackgroundColor(color);

        ResultItem item = (ResultItem) getItem(position);
        CheckBox box = holder.checkBox;
        box.setChecked(item.checked);
        // A fresh listener is attached on every bind because a recycled checkbox would otherwise
        // still point at the item it showed before.
        box.setOnClickListener(new ItemCheckListener(this, item, box));

        TextView titleText = holder.titleText;
        KeyValue searchItem = item.searchItem;
        String key = searchItem.key;
        titleText.setText(key);

        TextView subTitleText = holder.subText;
        String value = searchItem.value;
        subTitleText.setText(value);

        // The delete listener captures the position at bind time, and removeItem removes by that
        // index.
        holder.icon.setOnClickListener(new DeleteClickListener(this, position));
        return view;
    }
}
