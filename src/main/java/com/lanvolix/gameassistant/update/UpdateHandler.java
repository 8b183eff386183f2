/*
 * Runs the update flow's UI work on the main thread, driven by message codes from UpdateManager,
 * DialogClickListener and DownloadThread. Code 0 shows the update prompt. Code 1 shows the
 * progress dialog, picks a storage path and starts DownloadThread. Code 2 reports a download
 * error, 3 updates the percent display, and 4 says no app store could be opened. Dialogs, views,
 * downloadPath and the storage flag are written into UpdateManager's static fields, where the
 * listener and the download thread read them.
 */
package com.lanvolix.gameassistant.update;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvolix.gameassistant.R;
import com.lanvolix.gameassistant.dialog.CustomAlertDialog;
import com.lanvolix.gameassistant.utils.StorageUtils;

import java.io.File;

final class UpdateHandler extends Handler {
    public UpdateHandler() {
        // Binding to the main looper lets DownloadThread post progress from its own thread while
        // each handleMessage call still touches views on the UI thread.
        super(UpdateManager.appContext.getMainLooper());
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                // msg.obj carries the Activity passed to checkUpdate, which the prompt needs as
                // its owner.
                Activity oriActivity = (Activity) msg.obj;
                if (oriActivity != null && UpdateManager.updateInfo != null) {
                    String title;
                    String message;
                    int versionCode = UpdateManager.updateInfo.versionCode;
                    String updateDate = UpdateManager.updateInfo.updateDate;
                    String updateLog = UpdateManager.updateInfo.updateLog;
                    // With a date, the title is formatted from the template; otherwise a default
                    // title is used. Likewise, a positive versionCode such as 42 goes into the
                    // message, while 0 or less falls back to the default text.
                    if (updateDate != null) {
                        title = String.format(UpdateManager.appContext.getString(R.string.update_notify_dlg_title), updateDate);
                    } else {
                        title = UpdateManager.appContext.getString(R.string.update_notify_dlg_title_default);
                    }
                    if (versionCode > 0) {
                        message = UpdateManager.appContext.getString(R.string.update_notify_version, versionCode);
                    } else {
                        message = UpdateManager.appContext.getString(R.string.update_notify_version_default);
                    }
                    if (!TextUtils.isEmpty(updateLog)) {
                        message = message + "\n" + updateLog;
                    }
                    // One listener serves the positive button, the negative button and cancel, so
                    // each way of declining applies the same forced-update rule.
                    DialogClickListener listener = new DialogClickListener(oriActivity);
                    // A new prompt is built only when neither the prompt nor the download dialog
                    // is on screen, so repeated checks do not stack dialogs or interrupt a running
                    // download.
                    if ((UpdateManager.updateDialog == null || !UpdateManager.updateDialog.isShowing()) && (UpdateManager.progressDialog == null || !UpdateManager.progressDialog.isShowing())) {
                        UpdateManager.updateDialog = new CustomAlertDialog(oriActivity);
                        UpdateManager.updateDialog.setTwoButtonMode();
                        UpdateManager.updateDialog.setPositiveButton(R.string.update_ok, listener);
                        UpdateManager.updateDialog.setNegativeButton(R.string.cancel, listener);
                        UpdateManager.updateDialog.setTitle(title);
                        UpdateManager.updateDialog.setMessage(message);
                        UpdateManager.updateDialog.setCancelable(true);
                        UpdateManager.updateDialog.setOnCancelListener(listener);
                        UpdateManager.updateDialog.show();
                    }
                }
                break;
            case 1:
                String path;
                Activity progressActivity = (Activity) msg.obj;
                if (progressActivity == null) {
                    // Without an owner Activity no progress dialog is built, so an error is
                    // reported. The path selection and the download below still proceed.
                    UpdateManager.sendResultMessage(2);
                } else {
                    View view = ((LayoutInflater) progressActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.updating_dialog, null);
                    UpdateManager.progressDialog = new Dialog(progressActivity, R.style.CustomDialogTheme);
                    UpdateManager.progressDialog.setContentView(view);
                    // Not cancelable, so back cannot dismiss it mid-download.
                    UpdateManager.progressDialog.setCancelable(false);
                    Window dialogWindow = UpdateManager.progressDialog.getWindow();
                    WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
                    // The dialog takes 85 percent of the display width, for example 918 px on a
                    // screen 1080 px wide.
                    layoutParams.width = (int) (dialogWindow.getWindowManager().getDefaultDisplay().getWidth() * 0.85f);
                    dialogWindow.setAttributes(layoutParams);
                    UpdateManager.percentText = (TextView) view.findViewById(R.id.downloadPercent);
                    UpdateManager.progressBar = (ProgressBar) view.findViewById(R.id.downloadProgress);
                    UpdateManager.titleText = (TextView) view.findViewById(R.id.dialog_title);
                    UpdateManager.titleText.setText(R.string.update_downloading);
                    // A maximum of 100 matches the 0–100 percent values that DownloadThread sends
                    // with code 3.
                    UpdateManager.progressBar.setMax(100);
                    UpdateManager.progressDialog.show();
                }
                // External storage saves into its Download folder; if the storage root is missing,
                // the path becomes null and DownloadThread reports an error. Without external
                // storage, the file goes to the app's files directory.
                if (StorageUtils.isExternalStorageMounted()) {
                    UpdateManager.useExternalStorage = true;
                    path = StorageUtils.getExternalStoragePath();
                    File sdRoot = new File(path);
                    if (sdRoot.exists()) {
                        path = path + File.separatorChar + "Download" + File.separatorChar + "xmxgameassis_update.apk";
                    } else {
                        path = null;
                    }
                } else {
                    UpdateManager.useExternalStorage = false;
                    path = UpdateManager.appContext.getFilesDir().getPath();
                    path = path + File.separatorChar + "xmxgameassis_update.apk";
                }
                File localFile = path == null ? null : new File(path);
                // Removes a package left by an earlier attempt before the new download writes
                // there.
                if (localFile != null && localFile.exists() && localFile.isFile()) {
                    localFile.delete();
                }
                // downloadPath is set before the thread starts, because run reads it once at its
                // beginning.
                UpdateManager.downloadPath = path;
                new DownloadThread().start();
                break;
            case 2:
                // An error also closes the progress dialog, which covers failures reported before
                // DownloadThread reaches its own dismissal.
                if (UpdateManager.progressDialog != null && UpdateManager.progressDialog.isShowing()) {
                    UpdateManager.progressDialog.dismiss();
                }
                Toast.makeText(UpdateManager.appContext, UpdateManager.appContext.getString(R.string.update_download_error), Toast.LENGTH_SHORT).show();
                break;
            case 3:
                int percent = msg.arg1;
                // Progress updates are dropped while no progress dialog has been built.
                if (UpdateManager.progressDialog != null) {
                    if (UpdateManager.percentText != null) {
                        UpdateManager.percentText.setText(percent + "%");
                    }
                    if (UpdateManager.progressBar != null) {
                        UpdateManager.progressBar.setProgress(percent);
                    }
                }
                break;
            case 4:
                Toast.makeText(UpdateManager.appContext, R.string.update_no_appstore, Toast.LENGTH_SHORT).show();
                break;
        }
        super.handleMessage(msg);
    }
}
