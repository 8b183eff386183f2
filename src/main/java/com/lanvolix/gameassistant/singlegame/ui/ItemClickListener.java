/*
 * Opens the details screen for the tapped row, passing its game name in the GAMENAME extra. The
 * unsupported current-app row at position 0 instead shows a short toast built from its label.
 */
package com.lanvolix.gameassistant.singlegame.ui;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.lanvolix.gameassistant.R;

final class ItemClickListener implements View.OnClickListener {
	final GameListAdapter adapter;
    private final int pos;
    
    ItemClickListener(GameListAdapter listAdapter, int position) {
        this.adapter = listAdapter;
        this.pos = position;
    }
    
    @Override
    public final void onClick(View v) {
        // Mirrors the adapter's check, so this case matches the row drawn as disabled.
        if (pos == 0 && !adapter.activity.gameSupported) {
            String tip = adapter.activity.getResources().getString(R.string.onek_gamenotsupport,
                    adapter.activity.gameInfo.label);
            Toast.makeText(adapter.activity.context, tip, Toast.LENGTH_SHORT).show();
        } else {
            Intent intent = new Intent(adapter.activity.context, OneKeyDetailsActivity.class);
            intent.putExtra("GAMENAME", (String) adapter.getItem(pos));
            adapter.activity.context.startActivity(intent);
        }
    }
}
