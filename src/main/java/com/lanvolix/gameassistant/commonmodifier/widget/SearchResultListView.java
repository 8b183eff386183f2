package com.lanvolix.gameassistant.commonmodifier.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvolix.gameassistant.R;

public class SearchResultListView extends LinearLayout {
	TextView selectAllText;
	TextView deleteAllText;
	ListView resultList;
	Context context;
	SearchResultAdapter adapter;
	
	View.OnClickListener clickListener;
	
	public SearchResultListView(Context context) {
		super(context);
		this.context = context;
		init();
	}

	public SearchResultListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}
	
	/**
	 * Runs in the constructor so clickListener exists before onFinishInflate attaches it. The
	 * adapter built here is not put on the list until setAdapter.
	 */
	private void init() {
		adapter = new SearchResultAdapter(this.context);
		clickListener = new ResultButtonListener(this);
	}
	
	/**
	 * 设置下搜索结果列表的Adapter
	 * @param adapter
	 */
	public final void setAdapter(SearchResultAdapter adapter) {
		// Needs inflation first, since resultList is set in onFinishInflate.
		this.adapter = adapter;
		resultList.setAdapter(this.adapter);
	}
	
	@Override
	protected void onFinishInflate() {
		selectAllText = (TextView) this.findViewById(R.id.tv_selectall);
		deleteAllText = (TextView) this.findViewById(R.id.tv_deleteall);
		resultList = (ListView) this.findViewById(R.id.lv_results);
		selectAllText.setOnClickListener(clickListener);
		deleteAllText.setOnClickListener(clickListener);
		super.onFinishInflate();
	}
}
