/*
 * Main screen of the memory modifier: a status view, two tip texts and up to three buttons whose
 * content follows the integer state held by CMModifierManager. onCreate wires the views, starts a
 * worker HandlerThread and an update check, registers this activity as state listener and passes
 * the download callback, then reads the state and calls refreshUi. Button clicks send numbered
 * events to the manager through handleEvent; the manager later calls onStateChanged, which rereads
 * the state and redraws. onDestroy removes the listener and callback, unregisters the receiver and
 * quits the worker looper, undoing what onCreate set up.
 */
package com.lanvolix.gameassistant.commonmodifier.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvolix.gameassistant.R;
import com.lanvolix.gameassistant.commonmodifier.CMModifierManager;
import com.lanvolix.gameassistant.commonmodifier.StateListener;
import com.lanvolix.gameassistant.commonmodifier.prefs.ModifierPrefs;
import com.lanvolix.gameassistant.commonmodifier.widget.CMMainStatusView;
import com.lanvolix.gameassistant.dialog.CustomAlertDialog;
import com.lanvolix.gameassistant.dialog.DialogHelper;
import com.lanvolix.gameassistant.net.DownloadListener;
import com.lanvolix.gameassistant.statistics.StatsReporter;
import com.lanvolix.gameassistant.ui.SettingActivity;
import com.lanvolix.gameassistant.update.UpdateCallback;
import com.lanvolix.gameassistant.update.UpdateManager;
import com.lanvolix.gameassistant.utils.SystemUtils;
import com.ys.youshow.LaunchUtilManager;

/**
 * 内存修改器主窗口，该窗口根据不同的状态显示不同的内容
 * @ClassName: CMMainActivity
 */
public class CMMainActivity extends Activity implements View.OnClickListener, StateListener{

    /** 内存修改器 */
    CMModifierManager modifierController;
    
    /** 主状态显示控件 */
    CMMainStatusView statusView;
    
    /** 更新管理器 */
    UpdateManager updateManager;
    
    /** 状态文案显示控件 */
    private TextView tipText;
    /**
     * Second tip line, visible only in state 4 and INVISIBLE, keeping its space, in the other
     * handled states.
     */
    private TextView tipText2;
    /** 设置控件 */
    private ImageView settingIcon;
    
    /**
     * Icon that asks LaunchUtilManager to launch an empty intent when clicked.
     */
    private ImageView ushowIcon;
    /** 主控制按钮 */
    private Button controlButton;
    
    /** 改变root流程按钮 */
    private Button downloadButton;
    /**
     * Visible only in state 2; its click sends event 0, the same event the control button sends in
     * states 0 and 3.
     */
    private Button retryButton;
    
    /**
     * Gets download progress and results and forwards them to mainHandler or the manager; handed
     * to modifierController in onCreate and cleared in onDestroy.
     */
    private DownloadListener controllerListener = new DownloadCallback(this);
    
    /**
     * Set to this in onCreate; helper classes use it as their Context.
     */
    Activity activity;
    Handler mainHandler;
    private Handler workerHandler;
    /**
     * Looper of the HandlerThread started in onCreate; quitting it in onDestroy ends that thread.
     */
    Looper workerLooper;
    /** 当前状态 */
    private int status;
    
    /**
     * Registered in onCreate and unregistered in onDestroy.
     */
    SystemDialogReceiver systemDialogReceiver;
    
    /**
     * 隐藏所有按钮
     */
    private void hideButtons() {
        // Hidden buttons also take no space. Each refreshUi case calls this
        // first and then shows only the buttons its state needs.
        controlButton.setVisibility(View.GONE);
        downloadButton.setVisibility(View.GONE);
        retryButton.setVisibility(View.GONE);
    }
    
    /**
     * 根据当前状态刷新界面
     */
    private void refreshUi() {
        // The status view gets the raw state first; a state outside 0 to 4 changes only the status
        // view and leaves texts and buttons as they were.
        statusView.setStatus(status);
        switch (status) {
            // State 0 shows the control button, enabled, with the close label.
            case 0:
                tipText.setText(R.string.cm_tip_close);
                tipText.setTextColor(getResources().getColor(R.color.tv_white));
                tipText2.setVisibility(View.INVISIBLE);
                hideButtons();
                controlButton.setVisibility(View.VISIBLE);
                controlButton.setEnabled(true);
                controlButton.setText(R.string.cm_btn_close);
                break;
            // State 1 is a progress state: green tip and no buttons.
            case 1:
                tipText.setText(R.string.cm_tip_rootting);
                tipText.setTextColor(getResources().getColor(R.color.tv_green));
                tipText2.setVisibility(View.INVISIBLE);
                hideButtons();
                break;
            case 2:
                tipText.setText(R.string.cm_tip_noroot);
                tipText.setTextColor(getResources().getColor(R.color.tv_white));
                tipText2.setVisibility(View.INVISIBLE);
                hideButtons();
                // State 2 offers both the download button and the retry button.
                downloadButton.setVisibility(View.VISIBLE);
                // The download button reads open when the package manager finds a launch intent
                // for the root tool package, and download otherwise.
                PackageManager pm = activity.getPackageManager();
                Intent launchIntent = pm.getLaunchIntentForPackage("com.baiyi_mobile.easyroot");
                if(launchIntent != null)
                    downloadButton.setText(R.string.cm_open_dingdong);
                else
                    downloadButton.setText(R.string.cm_dl_dingdong);
                retryButton.setVisibility(View.VISIBLE);
                retryButton.setEnabled(true);
                break;
            // State 3 also shows a green tip with no buttons.
            case 3:
                tipText.setText(R.string.cm_tip_dling_root);
                tipText.setTextColor(getResources().getColor(R.color.tv_green));
                tipText2.setVisibility(View.INVISIBLE);
                hideButtons();
                break;
            // State 4 is the only state that shows the second tip line; the control button gets
            // the open label.
            case 4:
                tipText.setText(R.string.cm_tip_open);
                tipText.setTextColor(getResources().getColor(R.color.tv_green));
                tipText2.setVisibility(View.VISIBLE);
                tipText2.setText(R.string.cm_tip2_open);
                tipText2.setTextColor(getResources().getColor(R.color.tv_white));
                hideButtons();
                controlButton.setVisibility(View.VISIBLE);
                controlButton.setEnabled(true);
                controlButton.setText(R.string.cm_btn_open);
                break;
            default:
                break;
        }
    }

    /**
     * 重载onStateChanged()
     */
    @Override
    public final void onStateChanged() {
        // The manager calls this without passing the state, so it is read again here before
        // redrawing.
        status = modifierController.getState();
        refreshUi();
    }

    /**
     * 按钮响应
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_setting:
                startActivity(new Intent(this, SettingActivity.class));
                break;
            case R.id.btn_control:
                // The control button's meaning follows the current state: 0 and 3 send event 0, 4
                // sends event 6, any other state does nothing.
                switch (status) {
                    case 0:
                    case 3:
                        StatsReporter.reportOpenAssistant(activity);
                        // Same file as ModifierPrefs uses. The key reads
                        // true until clearFirstOpenFlag writes false.
                        SharedPreferences prefs = activity.getSharedPreferences("lanvolix_gameassistant", Context.MODE_PRIVATE);
                        boolean firstOpen = prefs.getBoolean("pref_cm_first_open_fd", true);
                        // 在 MIUI 上首次开启时先弹出提示
                        if(firstOpen && !TextUtils.isEmpty(SystemUtils.getBuildProperty("ro.miui.ui.version.name"))) {
                        	// On MIUI the first such click shows this dialog instead of sending
                        	// event 0; the flag is written false right after show, so later clicks
                        	// skip the dialog even if it was cancelled.
                        	final CustomAlertDialog dlg = new CustomAlertDialog(this);
                        	dlg.setTwoButtonMode();
                        	dlg.setPositiveButton(R.string.cm_mi_set, new ConfirmListener(this, dlg));
                        	dlg.setNegativeButton(R.string.cm_mi_ok, new DialogOkListener(this, dlg));
                        	dlg.setTitle(R.string.cm_mi_title);
                        	dlg.setDefaultMessage();
                        	dlg.setMiuiIcon();
                        	dlg.setCancelable(true);
                        	dlg.setOnCancelListener(new DialogCancelListener(this, dlg));
                        	
                        	dlg.show();
                        	ModifierPrefs.clearFirstOpenFlag(activity);
                            // This path returns before handleEvent(0), so no event is sent from
                            // here.
                            return;
                        }
                        modifierController.handleEvent(0);
                        break;
                    case 4:
                        modifierController.handleEvent(6);
                        break;
                }
                break;
            case R.id.btn_dl_root:
                com.baidu.mobstat.StatService.onEvent(activity, "cm_click_dingdong_root", "");
                // Logs a stat event, then sends event 3 to the manager.
                modifierController.handleEvent(3);
                break;
            case R.id.btn_retry:
                StatsReporter.reportOpenAssistant(activity);
                modifierController.handleEvent(0);
                break;
            case R.id.iv_ushow:
                // getInstance may return null, in which case nothing is launched but the stat
                // event is still sent.
                Intent launchIntent = new Intent();
                LaunchUtilManager manager = LaunchUtilManager.getInstance(activity, "sdk_bdroot");
                if (manager!= null) {
                    manager.launch(launchIntent);
                }
                com.baidu.mobstat.StatService.onEvent(this, "cm_click_ushow", "");
                break;
        }
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new DialogHelper().hideTitleBar(this);
        setContentView(R.layout.cm_main_activity);
        statusView = (CMMainStatusView)findViewById(R.id.cst_status);
        
        tipText = (TextView)findViewById(R.id.tv_tip);
        tipText2 = (TextView)findViewById(R.id.tv_tip2);
        controlButton = (Button)findViewById(R.id.btn_control);
        downloadButton = (Button)findViewById(R.id.btn_dl_root);
        retryButton = (Button)findViewById(R.id.btn_retry);
            
        controlButton.setOnClickListener(this);
        downloadButton.setOnClickListener(this);
        retryButton.setOnClickListener(this);
            
        settingIcon = (ImageView)findViewById(R.id.iv_setting);
        settingIcon.setClickable(true);
        settingIcon.setOnClickListener(this);
        
        ushowIcon = (ImageView)findViewById(R.id.iv_ushow);
        ushowIcon.setClickable(true);
        ushowIcon.setOnClickListener(this);
        
        // Must be set before the managers and helpers below are given it.
        activity = this;
        mainHandler = new DownloadMessageHandler(this);
        // The thread is started before getLooper, which waits until the thread's looper exists.
        HandlerThread workerThread = new HandlerThread("cm_main_activity");
        workerThread.start();
        workerLooper = workerThread.getLooper();
        workerHandler = new MainActivityHandler(this);
        
        systemDialogReceiver = new SystemDialogReceiver(this, (byte)0);
        systemDialogReceiver.register();

        updateManager = UpdateManager.getInstance(activity);
        // Kept in a field and registered through the static UpdateManager.setCallback.
        updateCallback = new UpdateCheckListener(this);
        UpdateManager.setCallback(updateCallback);
        
        modifierController = CMModifierManager.getInstance(activity);
        // Listener and download callback are registered before checkRootState, so a state change
        // from that check can already reach onStateChanged.
        modifierController.addListener(this);
        modifierController.setCallback(controllerListener);
        modifierController.checkRootState();
        // The state is read and drawn once here, so the screen is right even if no change is
        // reported later.
        status = modifierController.getState();
        refreshUi();
        
        // The update check runs on its own plain thread, not on the worker looper.
        new Thread(new UpdateCheckRunnable(this)).start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        
        // Each teardown step is skipped when its field is null.
        if(modifierController != null) {
            modifierController.removeListener(this);
            modifierController.clearCallback();
        }
        
        if (systemDialogReceiver != null)
            systemDialogReceiver.unregister();

        if (workerLooper != null)
            workerLooper.quit();
    }

    /**
     * Set in onCreate and handed to the static UpdateManager.setCallback.
     */
    private UpdateCallback updateCallback;
    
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

    @Override
    protected void onStop() {
        super.onStop();
    }
}
