package com.lanvolix.gameassistant.singlegame.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvolix.gameassistant.R;
import com.lanvolix.gameassistant.singlegame.SingleGameManager;

/**
 * Detail page for one game, named by the "GAMENAME" extra.
 */
public class OneKeyDetailsActivity extends Activity implements View.OnClickListener {
	private Context context;

	private ImageView backButton;
	private TextView titleView;
	private ImageView iconView;
	private TextView descriptionView;
	private Button modifyButton;

	private String gameName;
	private SingleGameManager gameManager;
	private ModifyDialog modifyDialog;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_modify:
			// Binding points the manager's handler at this dialog, replacing any earlier one. It is
			// done at the tap, so an export started from the list keeps its own dialog meanwhile.
			modifyDialog.bindGameManager(gameManager);
			// The dialog is shown before modifying, so its views exist when handler results
			// arrive. onCreate runs only at the first show, so a later one starts over here.
			modifyDialog.show();
			modifyDialog.state = 0;
			modifyDialog.updateState();
			boolean result = gameManager.modifyGame(gameName);
			if (!result) {
				// False means no package was installed. No result message follows, so the dialog
				// is closed here.
				modifyDialog.dismiss();
				Toast.makeText(context, R.string.onek_uninstall_app,
						Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		context = this;
		gameManager = SingleGameManager.getInstance(context);
		gameName = getIntent().getStringExtra("GAMENAME");

		if (TextUtils.isEmpty(gameName)) {
			finish();
		}

		setContentView(R.layout.onekey_details_activity);
		backButton = (ImageView) findViewById(R.id.iv_back);
		backButton.setOnClickListener(new DetailsBackClickListener(this));
		titleView = (TextView) findViewById(R.id.tv_title);
		titleView.setText(SingleGameManager.getGameLabelRes(gameName));
		iconView = (ImageView) findViewById(R.id.iv_game);
		// Names other than the two known ones get the default logo.
		iconView.setImageResource("TempRun1".equals(gameName) ? R.drawable.ic_tpr
				: ("TempRun2".equals(gameName) ? R.drawable.ic_tpr2
						: R.drawable.ic_logo));
		descriptionView = (TextView) findViewById(R.id.tv_description);
		descriptionView
				.setText("TempRun1".equals(gameName) ? R.string.onek_game1_des
						: R.string.onek_game2_des);
		modifyButton = (Button) findViewById(R.id.btn_modify);
		modifyButton.setOnClickListener(this);
		modifyDialog = new ModifyDialog(context, gameName);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		com.baidu.mobstat.StatService.onPause(this);
		super.onPause();
	}

	@Override
	protected void onResume() {
		com.baidu.mobstat.StatService.onResume(this);
		super.onResume();
	}

}
