package com.lanvolix.gameassistant.commonmodifier.widget;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

//用于缓存显示的Layout，避免每次都初始化，对中间的更新UI也是方便取对应的引用对象
final class ResultViewHolder {
	final SearchResultAdapter adapter;
	RelativeLayout itemLayout;
	CheckBox checkBox;
	TextView addrText;
	TextView valueText;
	ImageView deleteIcon;
	
	private ResultViewHolder(SearchResultAdapter adapter) {
		this.adapter = adapter;
	}

	/**
	 * The byte argument is unused; it only selects this constructor.
	 */
	ResultViewHolder(SearchResultAdapter adapter, byte unused) {
		this(adapter);
	}
}
