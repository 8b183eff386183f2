/*
 * Dispatches clicks from the search result list's action views to its adapter: the select-all id
 * calls selectAll, the delete-all id calls deleteSelected, and any other view id is ignored.
 */
package com.lanvolix.gameassistant.commonmodifier.widget;

import android.view.View;

import com.lanvolix.gameassistant.R;

final class ResultButtonListener implements View.OnClickListener
{
    final SearchResultListView listView;

    ResultButtonListener(SearchResultListView listView)
    {
        this.listView = listView;
    }

    @Override
    public final void onClick(View view)
    {
        switch (view.getId())
        {
        case R.id.tv_selectall: 
            listView.adapter.selectAll();
            break;
        case R.id.tv_deleteall:
        	listView.adapter.deleteSelected();
            break;
        }
    }
}
