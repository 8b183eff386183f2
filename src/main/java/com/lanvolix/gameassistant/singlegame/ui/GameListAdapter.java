/*
 * Supplies the rows of the game list from the activity's gameNames, reusing row views through a
 * ViewHolder kept in each view's tag. When the current app is unsupported, row 0 holds its raw
 * label, is drawn in the disabled colour, and has its modify button disabled. Other rows show the
 * resource label for their game name. Each bind attaches a fresh listener for the modify button
 * and another for the row body.
 */
package com.lanvolix.gameassistant.singlegame.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.lanvolix.gameassistant.R;
import com.lanvolix.gameassistant.singlegame.SingleGameManager;

final class GameListAdapter extends BaseAdapter {
	final OneKeyActivity activity;

	LayoutInflater inflater;

	GameListAdapter(final OneKeyActivity activity) {
		this.activity = activity;
		this.inflater = LayoutInflater.from(activity.context);
	}

	@Override
	public final int getCount() {
		return activity.gameNames.size();
	}

	@Override
	public final Object getItem(int pos) {
		return activity.gameNames.get(pos);
	}

	@Override
	public final long getItemId(int pos) {
		return pos;
	}

	@Override
	public final View getView(int pos, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.onekey_listitem, null);
			holder = new ViewHolder(activity);

			holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
			holder.modifyButton = (Button) convertView
					.findViewById(R.id.iv_modify);
			holder.container = (ViewGroup) convertView
					.findViewById(R.id.vg_content);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		String gameName = (String) getItem(pos);
		// Row 0 is the prepended current-app label only when gameSupported is false; otherwise row
		// 0 is a real game.
		if (pos == 0 && !activity.gameSupported) {
			holder.nameView.setText((String) activity.gameNames.get(pos));
			holder.nameView.setTextColor(activity.context.getResources()
					.getColor(R.color.tv_disable));
			holder.modifyButton.setTextColor(activity.context.getResources()
					.getColor(R.color.tv_disable));
		} else {
			holder.nameView
					.setText(SingleGameManager.getGameLabelRes((String) activity.gameNames
							.get(pos)));
		}

		holder.modifyButton.setEnabled(pos != 0 || activity.gameSupported);
		holder.modifyButton.setOnClickListener(new ModifyClickListener(this,
				gameName));
		holder.container.setOnClickListener(new ItemClickListener(this, pos));

		return convertView;
	}
}
