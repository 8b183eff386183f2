/*
 * Starts an export from a list row: it opens a new progress dialog, points the manager's handler
 * at it, and runs modifyGame for the row's game.
 */
package com.lanvolix.gameassistant.singlegame.ui;

import android.view.View;
import android.widget.Toast;

import com.lanvolix.gameassistant.R;

final class ModifyClickListener implements View.OnClickListener {
	final GameListAdapter adapter;
	private final String gameName;

	ModifyClickListener(GameListAdapter listAdapter, String gameName) {
		this.adapter = listAdapter;
		this.gameName = gameName;
	}

	@Override
	public final void onClick(View v) {
		ModifyDialog modifyDialog = new ModifyDialog(adapter.activity.context,
				gameName);
		modifyDialog.bindGameManager(adapter.activity.gameManager);
		// Shown before modifying so onCreate has built the views the handler will update. A false
		// result means no package of the game was found installed, so the dialog closes and a
		// toast appears.
		modifyDialog.show();
		boolean result = adapter.activity.gameManager.modifyGame(gameName);
		if (!result) {
			modifyDialog.dismiss();
			Toast.makeText(adapter.activity.context, R.string.onek_uninstall_app,
					Toast.LENGTH_SHORT).show();
		}
	}
}
