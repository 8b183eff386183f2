/*
 * Lists the supported games and checks whether the app currently recorded by CMFloatDlgController
 * is one of them. If its package maps to no game name, its label is inserted at position 0, and
 * the adapter and listeners treat that row as unsupported. Fields are package-private because the
 * adapter and click listeners read them.
 */
package com.lanvolix.gameassistant.singlegame.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.ListView;

import com.lanvolix.gameassistant.R;
import com.lanvolix.gameassistant.commonmodifier.AppInfo;
import com.lanvolix.gameassistant.commonmodifier.CMFloatDlgController;
import com.lanvolix.gameassistant.singlegame.SingleGameManager;

import java.util.ArrayList;
import java.util.Arrays;

public class OneKeyActivity extends Activity {

	private ImageView backButton;
	private ListView gameList;

	Context context;
	AppInfo gameInfo;
	SingleGameManager gameManager;
	boolean gameSupported;
	ArrayList gameNames;

	private GameListAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Fields are set before setContentView and the adapter, which read them during
		// construction and binding.
		context = this;
		gameManager = SingleGameManager.getInstance(context);
		gameInfo = CMFloatDlgController.getInstance(context).getCurrentAppInfo();
		// isEmpty also covers the null that getGameName returns for an unknown package.
		if (!TextUtils.isEmpty(gameManager.getGameName(gameInfo.packageName))) {
			gameSupported = true;
		} else {
			gameSupported = false;
		}
		gameNames = new ArrayList();
		gameNames.addAll(Arrays.asList(gameManager.getGameNames()));
		if (!gameSupported) {
			gameNames.add(0, gameInfo.label);
		}

		setContentView(R.layout.onekey_activity);
		backButton = (ImageView) findViewById(R.id.iv_back);
		backButton.setOnClickListener(new BackClickListener(this));
		gameList = (ListView) findViewById(R.id.lv_game);
		adapter = new GameListAdapter(this);
		gameList.setAdapter(adapter);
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
