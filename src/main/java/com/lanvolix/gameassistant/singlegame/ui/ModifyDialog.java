/*
 * Shows the progress of one export, with a spinner and a tips text that the state field drives
 * through updateState. Its Handler is handed to the game manager by bindGameManager.
 * ModifyDialogHandler then sets the state and refreshes the views when results arrive. The OK
 * button, enabled only after a result, dismisses the dialog.
 */
package com.lanvolix.gameassistant.singlegame.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanvolix.gameassistant.R;
import com.lanvolix.gameassistant.singlegame.SingleGameManager;

public final class ModifyDialog extends Dialog implements View.OnClickListener {
	Context context;
	/**
	 * Created along with the dialog, so it is bound to the looper of the thread that constructs
	 * the dialog.
	 */
	private Handler handler = new ModifyDialogHandler(this);
	String gameName;

	ProgressBar progressBar;
	TextView tipsView;
	Button okButton;

	/**
	 * 0 means running, 1 success, 2 failure; any other value leaves the views unchanged.
	 */
	int state;

	public ModifyDialog(Context context, String gameName) {
		super(context, R.style.CustomDialogTheme);
		this.context = context;
		this.gameName = gameName;
	}

	/**
	 * Uses views found in onCreate, so it must run only after the dialog has been shown.
	 */
	public void updateState() {
		switch (state) {
		case 0:
			progressBar.setVisibility(View.VISIBLE);
			tipsView.setText(R.string.onek_modifying);
			okButton.setEnabled(false);
			break;
		case 1:
			progressBar.setVisibility(View.GONE);
			tipsView.setText(R.string.onek_modify_s);
			okButton.setEnabled(true);
			break;
		case 2:
			progressBar.setVisibility(View.GONE);
			tipsView.setText(R.string.onek_modify_f);
			okButton.setEnabled(true);
			break;
		default:
			break;
		}
	}

	public void bindGameManager(SingleGameManager gameManager) {
		gameManager.setHandler(handler);
	}

	@Override
	public void onClick(View v) {
		dismiss();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.onekey_modify_dialog);
		progressBar = (ProgressBar) findViewById(R.id.pb_modifying);
		tipsView = (TextView) findViewById(R.id.tv_tips);
		okButton = (Button) findViewById(R.id.bt_ok);
		okButton.setOnClickListener(this); 
		// The first showing starts in the running state, with OK disabled until a result arrives.
		// OneKeyDetailsActivity, which shows its dialog again, resets the state at each show.
		state = 0;
		updateState();
	}

}
