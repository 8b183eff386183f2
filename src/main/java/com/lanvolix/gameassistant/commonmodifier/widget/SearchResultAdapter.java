package com.lanvolix.gameassistant.commonmodifier.widget;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvolix.gameassistant.R;
import com.lanvolix.gameassistant.commonmodifier.CMFloatDlgController;
import com.lanvolix.gameassistant.commonmodifier.KeyValue;
import com.lanvolix.gameassistant.commonmodifier.UiState;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 搜索结果Adapter，主要完成list中每个item的绑定工作
 */
public final class SearchResultAdapter extends BaseAdapter {
	private Context context;
	private Resources resources;
	private ArrayList items;
	private CMFloatDlgController dlgController;
	/**
	 * Last group given to setData. The list shows the items wrappers built from it.
	 */
	private UiState resultGroup;
	
	public SearchResultAdapter(Context context) {
		this.context = context;
		// The controller makes the actual changes; this adapter only gathers keys.
		this.dlgController = CMFloatDlgController.getInstance(this.context);
		this.resources = this.context.getResources();
		this.items = new ArrayList();
	}
	
	/**
	 * 删除已经选中结果
	 */
	public final void deleteSelected() {
		// Items are not removed here, so the list only changes when setData is called again. An
		// empty list makes no call. With items but none selected, removeAddresses receives an empty
		// list.
		if (this.items.size() > 0) {
			ArrayList addrs = new ArrayList();
			Iterator itemIterator = this.items.iterator();

			while (itemIterator.hasNext()) {
				ResultItem resultItem = (ResultItem) itemIterator.next();
				String foundAddr = resultItem.result.key;
				if (resultItem == null || resultItem.selected) {
					addrs.add(foundAddr);
				}
			}

			this.dlgController.removeAddresses(addrs);
		}
	}

	/**
	 * 删除选择结果项
	 * @param position
	 */
	public final void deleteItem(int position) {
		// position must be in range. It comes from the row's DeleteClickListener and is fixed when
		// the row was bound.
		if (this.items.size() > 0) {
			ResultItem resultItem = (ResultItem) this.items.get(position);
			String addr = resultItem.result.key;
			this.dlgController.removeAddress(addr);
		}
	}

	/**
	 * 绑定数据到Adapter，主要是内存搜索的结果
	 * @param resultGroup
	 */
	public final void setData(UiState resultGroup) {
		// Rebuilds every wrapper with nothing selected, so selection is lost on each refresh. Null
		// entries are skipped; a null or empty group leaves the adapter empty.
		this.resultGroup = resultGroup;
		this.items.clear();
		if (this.resultGroup != null && this.resultGroup.items != null
				&& this.resultGroup.items.size() > 0) {
			Iterator itemIter = this.resultGroup.items.iterator();
			while (itemIter.hasNext()) {
				KeyValue result = (KeyValue) itemIter.next();
				if (result != null) {
					ResultItem resultItem = new ResultItem(this);
					resultItem.result = result;
					resultItem.selected = false;
					this.items.add(resultItem);
				}
			}
			this.notifyDataSetChanged();
		} else {
			this.notifyDataSetChanged();
		}
	}

	/**
	 * 批量修改所有选择项目
	 * @param newValue
	 */
	public final void applyToSelected(String newValue) {
		// Called even when nothing is selected, with an empty key list.
		ArrayList dataGroup = new ArrayList();
		Iterator iter = this.items.iterator();

		while (iter.hasNext()) {
			ResultItem resultItem = (ResultItem) iter.next();
			if (resultItem.selected) {
				dataGroup.add(resultItem.result.key);
			}
		}
		this.dlgController.requestModify(dataGroup, newValue);
	}

	/**
	 * 选择所有项目
	 */
	public final void selectAll() {
		Iterator iter = this.items.iterator();
		while (iter.hasNext()) {
			ResultItem resultItem = (ResultItem) iter.next();
			resultItem.selected = true;
		}
		this.notifyDataSetChanged();
	}

	/**
	 * 选择项目总数
	 * @return
	 */
	public final int countSelected() {
		int selectedCount = 0;
		Iterator iter = this.items.iterator();
		while (iter.hasNext()) {
			ResultItem resultItem = (ResultItem) iter.next();
			if (resultItem.selected) {
				selectedCount++;
			}
		}
		return selectedCount;
	}
	
	@Override
	public final int getCount() {
		return items.size();
	}

	@Override
	public final Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public final long getItemId(int position) {
		// Ids are positions, so they do not stay the same across setData.
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		// Rows are recycled, so colours, checkbox state, text and both listeners are set on every
		// bind, not only at creation. Even positions use cm_gray1 and odd positions cm_gray2.
		ResultViewHolder holder = null;

		if (convertView == null) {
			// Inflated with no parent, so layout params on the item root are not applied.
			convertView = LayoutInflater.from(context).inflate(R.layout.search_result_listitem, null);
			holder = new ResultViewHolder(this, (byte) 0);
			holder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.rl_checkbox);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.cb);
			holder.addrText = (TextView) convertView.findViewById(R.id.tv_addr);
			holder.valueText = (TextView) convertView.findViewById(R.id.tv_value);
			holder.deleteIcon = (ImageView) convertView.findViewById(R.id.iv_delete);
			convertView.setTag(holder);
		} else {
			holder = (ResultViewHolder) convertView.getTag();
		}

		int bgColor;
		if (position % 2 == 0) {
			bgColor = this.resources.getColor(R.color.cm_gray1);
		} else {
			bgColor = this.resources.getColor(R.color.cm_gray2);
		}

		holder.itemLayout.setBackgroundColor(bgColor);
		holder.addrText.setBackgroundColor(bgColor);
		holder.valueText.setBackgroundColor(bgColor);
		holder.deleteIcon.setBackgroundColor(bgColor);

		ResultItem item = (ResultItem) getItem(position);
		CheckBox itemButton = holder.checkBox;
		itemButton.setChecked(item.selected);
		// A new listener on each bind ties the checkbox to this item, not to the item the recycled
		// row showed before.
		itemButton.setOnClickListener(new CheckBoxClickListener(this, item, itemButton));
		holder.addrText.setText(item.result.key);
		holder.valueText.setText(item.result.value);
		holder.deleteIcon.setOnClickListener(new DeleteClickListener(this, position));
		return convertView;
	}

}
