/*
 * Plain holder for one result row's widgets: layout, checkbox, two text lines and an icon, with no
 * logic.
 */
package com.lanvolix.gameassistant.commonmodifier.ui;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

final class ResultViewHolder
{
	RelativeLayout itemLayout;
	CheckBox checkBox;
	TextView titleText;
	TextView subText;
	ImageView icon;
	final SearchModifierView outer;

	ResultViewHolder(SearchModifierView modifierView)
	{
		this.outer = modifierView;
	}
}
