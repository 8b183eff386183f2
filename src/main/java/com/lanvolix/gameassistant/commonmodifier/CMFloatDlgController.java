/*
 * Coordinates the floating dialog for whichever app is in the foreground. showFloatDialog hides
 * the floating button, re-reads the top app and starts FloatDialogActivity, whose activity and
 * FloatPanel come back through attachViews. Search and write requests go to SearchManager with the
 * current app's id, and SearchManager answers through ControllerCallback, which reads dialogView
 * and eventType. Result codes -1 and -3 clear SearchManager and restart the UI state machine
 * through reset, and each transition drives the panel through dispatchState. The constructor and
 * getSearchType read the static appContext, so getInstance must have run first.
 */
package com.lanvolix.gameassistant.commonmodifier;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.InputType;
import android.widget.EditText;

import com.lanvolix.gameassistant.commonmodifier.prefs.ModifierPrefs;
import com.lanvolix.gameassistant.commonmodifier.ui.FloatDialogActivity;
import com.lanvolix.gameassistant.commonmodifier.ui.FloatPanel;
import com.lanvolix.gameassistant.data.SearchManager;
import com.lanvolix.gameassistant.data.LongRange;
import com.lanvolix.gameassistant.data.SearchListener;
import com.lanvolix.gameassistant.utils.SystemUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;

/**
 * Singleton that tracks the foreground app, a UI state machine and a result code. It forwards
 * search and write requests for the current app to SearchManager.
 */
public class CMFloatDlgController {

    private static CMFloatDlgController instance;

    /**
     * Null until attachViews runs; removeAddress, removeAddresses and StateUpdateThread use it
     * directly, so a panel must be attached before they are reached.
     */
    FloatPanel dialogView;

    private FloatDialogActivity dialogActivity;

    /**
     * Picks the kind of UiState ControllerCallback builds; 1 sends plain states, 2 and 3 add the
     * result list.
     */
    int eventType = 1;

    /**
     * Set by every checkForegroundPackage; the request methods and app getters dereference it, so
     * showFloatDialog or switchSearchType must have run once before them.
     */
    private AppInfo currentAppInfo;

    private int currentState;

    private int resultCode;

    private SearchListener callback = new ControllerCallback(this);

    private SearchManager modifierHelper;

    /**
     * Overwritten by every getInstance call with that caller's application context.
     */
    static Context appContext;

    public CMFloatDlgController() {
        // Relies on appContext already being set by getInstance.
        modifierHelper = SearchManager.getInstance(appContext);
        modifierHelper.addListener(callback);
        currentState = 1;
        resultCode = -2;
        // No views are attached yet, so reset only clears SearchManager and runs transition(5),
        // whose dispatchState does nothing without a panel.
        reset();
    }

    public static CMFloatDlgController getInstance(Context c) {
        // Refreshed on every call, not only the first, so static readers see the latest caller's
        // application context.
        appContext = c.getApplicationContext();
        if (instance == null) {
            synchronized (CMFloatDlgController.class) {
                if (instance == null) {
                    instance = new CMFloatDlgController();
                }
            }
        }
        return instance;
    }

    public static int getSearchType() {
        return ModifierPrefs.getSearchType(appContext);
    }

    /**
     * Returns false with code -3 when the top app is excluded or is this app itself. Otherwise
     * code -1 and a reset happen when the top app has a different appId from the previous one, or
     * when the state is 6 or 7 and the search type is 1; on the first check there is no previous
     * app and no reset. In every case currentAppInfo ends as the top app.
     */
    private boolean checkForegroundPackage() {
        // 被排除的app, 不提供使用
        AppInfo topApp = SystemUtils.getTopAppInfo(appContext);
        boolean isGame = true;
        if (topApp.isExcluded || (appContext.getPackageName()).equals(topApp.packageName)) {
            currentAppInfo = topApp;
            setResultCode(-3);
            isGame = false;
        } else {
            // Example: previous appId 10 and top appId 12 differ, so SearchManager is reset before
            // currentAppInfo switches to app 12.
            if (currentAppInfo != null && (topApp == null || currentAppInfo.appId != topApp.appId)) {
                setResultCode(-1);
            } else if ((currentState == 6 || currentState == 7) && ModifierPrefs.getSearchType(appContext) == 1) {
                setResultCode(-1);
            }
            currentAppInfo = topApp;
        }
        return isGame;
    }

    /**
     * Clears SearchManager and refreshes any attached views. transition(5) always lands in state 1,
     * whatever the current state.
     */
    private void reset() {
        modifierHelper.reset();
        if (dialogView != null) {
            dialogView.onInit();
        }
        if (dialogActivity != null) {
            dialogActivity.refreshPanel();
        }
        // kick off state machine
        transition(5);
    }


    /**
     * background processes for UI states
     */
    private void dispatchState() {
        // The panel is refreshed with onResume on every dispatch; state 5 then calls onDestroy and
        // state 2 runs onPause on a new thread, other states add nothing, and without a panel
        // nothing happens.
        if (dialogView != null) {
            dialogView.onResume();
            switch (currentState) {
                case 5: {
                    dialogView.onDestroy();
                    break;
                }
                case 2: {
                    new StateUpdateThread(this).start();
                    break;
                }
            }
        }
    }


    /**
     * The button is hidden and the top app re-read before the dialog opens, so the dialog shows
     * the app that was on top. FLAG_ACTIVITY_NEW_TASK is required because the start comes from an
     * application context.
     */
    public final void showFloatDialog() {
        FloatWindowManager.getInstance(appContext).hide();
        checkForegroundPackage();

        Intent intent = new Intent(appContext, FloatDialogActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        appContext.startActivity(intent);
    }

    /**
     * Code -1 is forced after the check, so SearchManager is cleared even when the foreground app
     * did not change.
     */
    public final void switchSearchType(int type) {
        ModifierPrefs.setSearchType(appContext, type);
        checkForegroundPackage();
        setResultCode(-1);

    }

    public final void requestSearch(int type, LongRange range) {
        modifierHelper.startRangeSearch(currentAppInfo.appId, type, range);
    }


    /**
     * Both must be non-null; if either is null the previous views stay attached. onResume
     * refreshes the new panel at once.
     */
    public final void attachViews(FloatDialogActivity activity, FloatPanel view) {
        if (activity != null && view != null) {
            dialogActivity = activity;
            dialogView = view;
            dialogView.onResume();
        }
    }

    public final void requestModify(String value) {
        modifierHelper.writeValue(currentAppInfo.appId, value);
    }

    public final void requestNormalSearch(ArrayList values) {
        modifierHelper.startNormalSearch(currentAppInfo.appId, values);
    }

    public final void requestModify(ArrayList addresses, String value) {
        modifierHelper.writeValueToAddresses(currentAppInfo.appId, value, addresses);
    }

    public final void closeDialog() {
        if (dialogActivity != null) {
            dialogActivity.finish();
        }
    }

    public final void setEventType(int type) {
        eventType = type;
    }

    /**
     * Wraps the single address in a list for SearchManager.removeRecords, then refreshes the
     * attached panel.
     */
    public final void removeAddress(String address) {
        ArrayList<String> addresses = new ArrayList<String>();
        addresses.add(address);
        modifierHelper.removeRecords(addresses);
        dialogView.onResume();
    }

    public final void removeAddresses(ArrayList addresses) {
        modifierHelper.removeRecords(addresses);
        dialogView.onResume();
    }

    /**
     * Only -1, -2, -3 and -4 are stored; any other code keeps the previous resultCode and the
     * switch acts on that stored value, so it repeats the last action. -1 and -3 both reset, -4
     * opens the settings dialog on dialogActivity, which must be attached, and -2 is only
     * recorded.
     */
    public final void setResultCode(int code) {
        if (code == -3) {
            resultCode = -3;
        } else if (code == -1) {
            resultCode = -1;
        } else if (code == -2) {
            resultCode = -2;
        } else if (code == -4) {
            resultCode = -4;
        }

        switch (resultCode) {
            case -3: {
                reset();
                break;
            }
            case -1: {
                reset();
                break;
            }
            case -4: {
                dialogActivity.showSettingDialog();
                break;
            }
        }
    }

    public final int getState() {
        return currentState;
    }


    // events 5 and 8 apply in any state; an event not allowed in the current state returns to state 1
    public final void transition(int event) {
        // An event not listed for the current state sets change to false and ends in state 1; for
        // example state 3 with event 1 goes to 1. dispatchState runs in both cases.
        boolean change = true;
        if (event == 5) {
            currentState = 1;
        } else if (event == 8) {
            currentState = 8;
        } else {
            // State 8 has no case below, so from state 8 any event other than 5 or 8 keeps state 8
            // with change still true.
            switch (currentState) {
                case 1: {
                    if (event == 1) {
                        currentState = 2;
                    } else if (event == 9) {
                        currentState = 5;
                    } else {
                        change = false;
                    }
                    break;
                }
                case 2: {
                    if (event == 2) {
                        currentState = 1;
                    } else if (event == 3) {
                        currentState = 3;
                    } else if (event == 4) {
                        currentState = 4;
                    } else {
                        change = false;
                    }
                    break;
                }
                case 3: {
                    if (event == 9) {
                        currentState = 5;
                    } else {
                        change = false;
                    }
                    break;
                }
                case 4: {
                    if (event == 1) {
                        currentState = 2;
                    } else if (event == 5) {
                        currentState = 1;
                    } else {
                        change = false;
                    }
                    break;
                }
                case 5: {
                    if (event == 6) {
                        currentState = 6;
                    } else if (event == 7) {
                        currentState = 7;
                    } else {
                        change = false;
                    }
                    break;
                }
                case 6:
                case 7: {
                    if (event == 10) {
                        currentState = 1;
                    } else {
                        change = false;
                    }
                    break;
                }
            }
        }
        if (change) {
            dispatchState();
        } else {
            currentState = 1;
            dispatchState();
        }
    }

    public final FloatPanel getFloatView() {
        return dialogView;
    }

    /**
     * Like the getters below, this dereferences currentAppInfo and needs a prior foreground check.
     */
    public final boolean isAppExcluded() {
        return currentAppInfo.isExcluded;
    }

    public final String getAppLabel() {
        return currentAppInfo.label;
    }


    public final String getAppPackage() {
        return currentAppInfo.packageName;
    }

    public final int getAppId() {
        return currentAppInfo.appId;
    }

    public final AppInfo getCurrentAppInfo() {
        return currentAppInfo;
    }

    public final int getResultCode() {
        return resultCode;
    }


    public static void prepare() {
    }

    /**
     * Stops the soft keyboard from opening on focus: setShowSoftInputOnFocus is called by
     * reflection and each reflection failure is only printed; the other branch sets input type
     * TYPE_NULL instead.
     */
    public void setEditTextDisable(EditText editText) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            try {
                Class<EditText> cls = EditText.class;
                Method method = cls.getMethod("setShowSoftInputOnFocus", boolean.class);
                method.setAccessible(false);
                method.invoke(editText, false);
            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        } else {
            editText.setInputType(InputType.TYPE_NULL);
        }
    }

}
