/*
 * Runs the on/off state machine of the floating modifier. handleEvent moves state and calls
 * processState, which first tells every StateListener and then does the state's work: state 1
 * starts RootCheckThread, whose result returns through ManagerHandler on the main thread as event
 * 1 or 2; state 4 shows the floating window and starts CMService; state 0 dismisses the window and
 * stops the service; state 3 launches, installs or downloads an external root app. The download
 * reports to pendingCallback, which setCallback and clearCallback manage.
 */
package com.lanvolix.gameassistant.commonmodifier;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.Toast;

import com.lanvolix.gameassistant.R;
import com.lanvolix.gameassistant.net.DownloadListener;
import com.lanvolix.gameassistant.net.DownloadThread;
import com.lanvolix.gameassistant.commonmodifier.prefs.ModifierPrefs;
import com.lanvolix.gameassistant.utils.AppUtils;
import com.lanvolix.gameassistant.utils.PrefsEditor;
import com.lanvolix.gameassistant.utils.StorageUtils;
import com.lanvolix.gameassistant.utils.SystemUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Modifier State machine: state transfer
 *
 */
public final class CMModifierManager {

    /**
     * Built on the first getInstance without locking; later calls ignore their context.
     */
    private static CMModifierManager instance;

    /**
     * Main-looper handler that RootCheckThread posts to, so handleEvent for the root result runs
     * on the main thread.
     */
    ManagerHandler handler;

    Context context;

    private FloatWindowManager floatWindowManager;

    private DownloadThread downloadTask;

    /**
     * StateListener objects, each held once and notified in list order at the start of every
     * processState.
     */
    private ArrayList listeners;

    /**
     * Download listener; given to the download when it is created and again on each setCallback or
     * clearCallback.
     */
    private DownloadListener pendingCallback;

    /**
     * Current machine state; processState treats any value outside 0 to 4 as 0.
     */
    private int state;

    private CMModifierManager(Context context) {
        this.context = context.getApplicationContext();
        // Restores the saved state without calling processState, so the window and service are not
        // touched at construction.
        this.state = ModifierPrefs.getStatus(context);
        this.floatWindowManager = FloatWindowManager.getInstance(this.context);
        this.listeners = new ArrayList();
        this.handler = new ManagerHandler(this);
    }

    public static CMModifierManager getInstance(Context context) {
        if (instance == null) {
            instance = new CMModifierManager(context);
        }
        return instance;
    }

    /**
     * Passes the current download listener to a running download.
     */
    private void notifyDownloader() {
        if (downloadTask != null) {
            downloadTask.setListener(pendingCallback);
        }
    }

    // notifies listeners and runs the work of the current state
    private void processState() {
        // Listeners run before the state's work, and state 3 can call handleEvent again, so
        // listeners may be told twice in one call.
        Iterator iterator = listeners.iterator();
        while (iterator.hasNext()) {
            StateListener listener = (StateListener) iterator.next();
            listener.onStateChanged();
        }
        switch (state) {
            case 0: {
                floatWindowManager.dismiss();
                context.stopService(new Intent(context, CMService.class));
                break;
            }
            case 1: {
                // The check runs off the main thread and answers about two seconds later through
                // ManagerHandler.
                new RootCheckThread(this).start();
                break;
            }
            case 4: {
                floatWindowManager.show();
                com.baidu.mobstat.StatService.onEvent(context, "cm_open_floatwindow_success", "");
                context.startService(new Intent(context, CMService.class));
                break;
            }
            // Tries in order: launch an installed root app; install the saved file if it exists
            // and the saved download flag is set; report a missing network or unmounted storage
            // with event 5; otherwise download the file. From state 3, event 4 leads to state 0
            // and event 5 to state 2.
            case 3: {
                boolean success = false;
                PackageManager pm = context.getPackageManager();
                Intent externalRoot = pm.getLaunchIntentForPackage("com.baiyi_mobile.easyroot");
                if (externalRoot != null) {
                    externalRoot.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(externalRoot);
                    success = true;
                }
                if (success) {
                    handleEvent(4);
                } else {
                    String filepath = StorageUtils.getAppDataDir() + "DingDongRoot.apk";
                    File target = new File(filepath);
                    if (target.exists() && context.getSharedPreferences("lanvolix_gameassistant", Context.MODE_PRIVATE).getBoolean("download_root_app", false)) {
                        installApk(target);
                        handleEvent(4);
                    } else if (!SystemUtils.isNetworkAvailable(context)) {
                        Toast.makeText(context, R.string.net_error, Toast.LENGTH_LONG).show();
                        handleEvent(5);
                    } else if (!StorageUtils.isExternalStorageMounted()) {
                        Toast.makeText(context, R.string.sdcard_error, Toast.LENGTH_LONG).show();
                        handleEvent(5);
                    } else {
                        PrefsEditor.setRootDownloadEnabled(context, false);
                        String url = "https://downloads.example/approot/root_installer.apk";
                        // The download reports through pendingCallback; state stays 3 until some
                        // later event arrives.
                        downloadTask = new DownloadThread(context, url, filepath, pendingCallback);
                        downloadTask.start();
                    }
                }
                break;
            }
            case 2: {
                break;
            }
            // An unknown state is forced to 0 and processed again, taking the off path.
            default: {
                state = 0;
                processState();
                break;
            }
        }
    }

    // Only states 0 and 4 are kept, so a restart never resumes states 1 to 3.
    private void persistState() {
        if (state == 4 || state == 0) {
            ModifierPrefs.setStatus(context, state);
        }
    }

    public final void clearCallback() {
        pendingCallback = null;
        notifyDownloader();
    }

    /**
     * A null callback keeps the previous one, yet a running download is still handed
     * pendingCallback again.
     */
    public final void setCallback(DownloadListener callback) {
        if (callback != null) {
            pendingCallback = callback;
        }
        notifyDownloader();
    }

    /**
     * Duplicates are ignored, so each listener hears a change once per processState.
     */
    public final void addListener(StateListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public final void installApk(File file) {
        AppUtils.installApk(context, file);
    }

    /**
     * Event 6 turns everything off from any state and persists state 0. For other events, one not
     * allowed in the current state forces state 0. Only states 0 and 4 are persisted, so a restart
     * never resumes states 1 to 3.
     */
    public final void handleEvent(int event) {
        boolean valid = true;
        if (event == 6) {
            state = 0;
            persistState();
            processState();
        } else {
            // Example: state 0 with event 0 goes to 1 and starts the root check, which posts event
            // 1 to reach 4 or event 2 to reach 2; from 2, event 3 goes to 3. An unknown state
            // falls to default and becomes 0.
            switch (state) {
                case 0: {
                    if (event == 0) {
                        state = 1;
                    } else {
                        valid = false;
                    }
                    break;
                }
                case 1: {
                    if (event == 1) {
                        state = 4;
                    } else if (event == 2) {
                        state = 2;
                    } else {
                        valid = false;
                    }
                    break;
                }
                case 3: {
                    if (event == 4) {
                        state = 0;
                    } else if (event == 5) {
                        state = 2;
                    } else if (event == 0) {
                        state = 4;
                    } else {
                        valid = false;
                    }
                    break;
                }
                case 2: {
                    if (event == 3) {
                        state = 3;
                    } else if (event == 0) {
                        state = 1;
                    } else {
                        valid = false;
                    }
                    break;
                }
                case 4: {
                    if (event == 6) {
                        state = 0;
                    } else {
                        valid = false;
                    }
                    break;
                }
                default: {
                    valid = false;
                    break;
                }
            }
            if (!valid) {
                state = 0;
            }

            persistState();

            processState();
        }
    }

    public final int getState() {
        return state;
    }

    public final void removeListener(StateListener listener) {
        if (listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }

    /**
     * Brings state in line with the window: a shown window means 4, and 4 or 2 without a window
     * becomes 0. Persists (only 0 and 4 are kept), but neither runs processState nor notifies
     * listeners.
     */
    public final void checkRootState() {
        if (state != 4 && floatWindowManager.isShowing()) {
            state = 4;
        } else if ((state == 4 || state == 2) && !floatWindowManager.isShowing()) {
            state = 0;
        }
        persistState();
    }

}
