/*
 * Copies bundled app assets to paths under external storage and reports failures to a
 * SearchListener. exportFiles starts an ExportTask, and its background thread calls copyAsset once
 * per file, so onError from copyAsset arrives off the main thread.
 */
package com.lanvolix.gameassistant.data;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class AssetExporter {
	
	private Context context;
	
	/**
	 * Package-private so that ExportTask can send onError and onReset through the same listener.
	 */
	SearchListener callback;

	public AssetExporter(Context context, SearchListener callback){
		this.context = context;
		this.callback = callback;
	}
	
	/**
	 * Copies an asset to a path relative to external storage and creates missing parent folders. A
	 * failed open or write reports onError(0) and returns false.
	 */
	boolean copyAsset(String from, String to){
		int readSize;
		byte[] buffer = new byte[1024];
		InputStream is = null;
		OutputStream os = null;
		File targetFile = new File(Environment.getExternalStorageDirectory() + File.separator + to);
		// The result of mkdirs is not checked here; a missing folder shows up when
		// FileOutputStream cannot open the target, which reports onError(0).
		if(!targetFile.getParentFile().exists()){
			targetFile.getParentFile().mkdirs();
		}
		try {
			is = context.getAssets().open(from);
			os = new FileOutputStream(targetFile);
			while((readSize = is.read(buffer)) >= 0){
				os.write(buffer, 0, readSize);
			}
		} catch (IOException e) {
			callback.onError(0);
			e.printStackTrace();
			return false;
		} finally {
			if(is != null){
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if(os != null){
				try {
					os.flush();
					os.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return true;
	}
	
	public final void exportFiles(int type, String pkgName){
		ExportTask exportTask = new ExportTask(this, type, pkgName);
		// doInBackground ignores its parameters, so the single 0 only fills the execute call.
		// AsyncTask runs each task once and expects execute on the main thread, so every call
		// builds a new task.
		Integer[] params = new Integer[1];
		params[0] = Integer.valueOf(0);
		exportTask.execute(params);
	}
}
