package com.lanvolix.gameassistant.data;

import android.os.AsyncTask;

final class ExportTask extends AsyncTask{
	
	final AssetExporter owner;
	
	/**Export type*/
	int exportType = 0;
	
	/**Target package name*/
	String pkgName;
	
	public ExportTask(AssetExporter owner, int exportType, String pkgName){
		this.owner = owner;
		this.exportType = exportType;
		this.pkgName = pkgName;
	}

	/**
	 * Waits one second, then copies the asset pair for type 1 or 2 into the package's external
	 * files folder. Type 0 or a null pkgName reports onError(1). The result is null after an error.
	 */
	private String runExport(){
		try {
			Thread.sleep(1000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		if (exportType == 0 || pkgName == null){
			owner.callback.onError(1);
			return null;
		}
		String targetPath = "/Android/data/" + pkgName + "/files/";
		boolean copied = false;
		switch (exportType) {
			case 1:
				copied = owner.copyAsset("recordmanager.dat", targetPath + "recordmanager.dat")
						& owner.copyAsset("ALT_recordmanager.dat", targetPath + "ALT_recordmanager.dat");
				break;
			case 2:
				copied = owner.copyAsset("gamedata_cn.txt", targetPath + "gamedata_cn.txt")
						& owner.copyAsset("gamedata.txt", targetPath + "gamedata.txt");
			default:
				break;
		}
		return copied ? pkgName : null;
	}
	
	@Override
	protected final Object doInBackground(Object...params){
		return runExport();
	}
	
	@Override
	protected final void onPostExecute(Object result){
		// onReset reports a finished copy; an error was already reported through onError.
		String exportedPkg = (String) result;
		if (exportedPkg != null)
			owner.callback.onReset();
		super.onPostExecute(exportedPkg);
	}
	
}
