/*
 * Keeps a fixed table of two game names, each with a group of package names, and exports files for
 * whichever packages of a chosen game are installed. One shared instance is built from the
 * application context and hands itself to an AssetExporter as the SearchListener. Errors and
 * resets from the exporter are forwarded as empty messages to the Handler last passed to
 * setHandler: 2 for an error, 1 for a reset. Lookup methods map a package name back to its game
 * name.
 */
package com.lanvolix.gameassistant.singlegame;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Handler;

import com.lanvolix.gameassistant.R;
import com.lanvolix.gameassistant.data.AssetExporter;
import com.lanvolix.gameassistant.data.SearchListener;

import java.util.List;

public final class SingleGameManager implements SearchListener {
	private String[] gameNames = new String[] { "TempRun1", "TempRun2" };
	/**
	 * Row i holds the packages of gameNames[i]; the two arrays must keep the same length and
	 * order.
	 */
	private String[][] packageNames = new String[][] {
			{ "com.imangi.templerun", "com.imangi.templerunzh" },
			{ "com.imangi.templerun2", "com.imangi.templerun2.paid" } };

	private Context context;
	AssetExporter modifier;

	private static SingleGameManager instance;

	private SingleGameManager(Context mContext) {
		this.context = mContext.getApplicationContext();
		this.modifier = new AssetExporter(context, this);
	}

	/**
	 * Created on the first call; later calls return the same instance and ignore their context.
	 */
	public static SingleGameManager getInstance(Context mContext) {
		if (instance == null) {
			instance = new SingleGameManager(mContext);
		}
		return instance;
	}

	public static int getGameLabelRes(String gameName) {
		return "TempRun1".equals(gameName) ? R.string.onek_game1_label
				: R.string.onek_game2_label;
	}

	/**
	 * Replaced by each setHandler call, so only the most recently bound dialog receives results.
	 */
	Handler handler;

	@Override
	public void onStateChange(int currentStep) {
	}

	@Override
	public void onResult(boolean success, int type) {
	}

	@Override
	public void onError(int errorType) {
		if (handler != null) {
			handler.sendEmptyMessage(2);
		}
	}

	@Override
	public void onReset() {
		if (handler != null) {
			handler.sendEmptyMessage(1);
		}
	}

	public void setHandler(Handler mHandler) {
		this.handler = mHandler;
	}

	public String[] getGameNames() {
		return gameNames;
	}

	public boolean modifyGame(String gameName) {
		boolean result = false;
		String[] packages = null;
		for (int i = 0; i < gameNames.length; i++) {
			if (gameNames[i].equals(gameName)) {
				packages = packageNames[i];
				break;
			}
		}
		if (packages != null && packages.length > 0) {
			// The game index is the last character of the name, so TempRun2 gives 2; every entry
			// in gameNames must end in a digit.
			int gameIndex = Integer.parseInt(gameName.substring(gameName
					.length() - 1));
			for (int i = 0; i < packages.length; i++) {
				String packageName = packages[i];

				boolean installed = false;
				List<PackageInfo> packageInfos = context.getPackageManager()
						.getInstalledPackages(0);
				if (packageInfos != null) {
					for (int j = 0; j < packageInfos.size(); j++) {
						String name = packageInfos.get(j).packageName;
						if (name != null && name.equals(packageName)) {
							installed = true;
							break;
						}
					}
				}
				// Every installed package of the group is exported, and a single installed package
				// is enough to return true.
				if (installed) {
					modifier.exportFiles(gameIndex, packageName);
					result = true;
				}
			}
		}
		return result;
	}

	public boolean isSupportedPackage(String packageName) {
		boolean result = false;
		for (int i = 0; i < packageNames.length; i++) {
			String[] packages = packageNames[i];
			for (int j = 0; j < packages.length; j++) {
				if (packages[j].equals(packageName)) {
					result = true;
					break;
				}
			}
		}
		return result;
	}

	/**
	 * A package listed in several groups yields the last group's name; an unknown package yields
	 * null.
	 */
	public String getGameName(String packageName) {
		String gameName = null;
		for (int i = 0; i < packageNames.length; i++) {
			String[] packages = packageNames[i];
			for (int j = 0; j < packages.length; j++) {
				if (packages[j].equals(packageName)) {
					gameName = gameNames[i];
					break;
				}
			}
		}
		return gameName;
	}
}
