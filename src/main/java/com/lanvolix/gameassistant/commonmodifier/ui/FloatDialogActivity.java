/*
 * Floating modifier dialog that shows one FloatPanel at a time inside panelContainer and keeps it
 * in step with CMFloatDlgController. onCreate only wires views and listeners; the panel is chosen
 * in refreshPanel on every onResume by the controller's search type, reusing the controller's
 * current panel when its class matches, then attached and handed back to the controller.
 * refreshPanel also shows a one-time hint per supported game, tracked by an OKAPP_ key in
 * preferences. Back closes the dialog and lets FloatWindowManager show its window again; onDestroy
 * calls CMFloatDlgController.prepare.
 */
package com.lanvolix.gameassistant.commonmodifier.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvolix.gameassistant.R;
import com.lanvolix.gameassistant.commonmodifier.CMFloatDlgController;
import com.lanvolix.gameassistant.commonmodifier.FloatWindowManager;
import com.lanvolix.gameassistant.singlegame.SingleGameManager;

/**
 * 内存修改器主操作窗口
 * @ClassName: FloatDialogActivity
 */
public class FloatDialogActivity extends Activity {

    static int screenWidth = 0;

    /** 控制器 */
    CMFloatDlgController floatController;
    /** 主操作窗口 */
    ViewGroup rootLayout;
    /** 进程名显示控件 */
    private TextView processNameText;
    /** 复位按钮 */
    private ImageView resetButton;
    private ImageView minimizeButton;
    private ImageView settingButton;
    
    private ImageView redDotView;
    TextView redTextView;
    
    /** 按钮点击监听器 */
    private View.OnClickListener buttonListener;
    /** 浮动窗口管理者 */
    FloatWindowManager floatManager;
    /**
     * Created in onCreate, registered in onResume and unregistered in onPause.
     */
    private ScreenReceiver receiver;
    
    /**
     * 当前显示的面板，类型随状态而定
     */
    private FloatPanel currentPanel;
    /** 主体面板View的承载容器 */
    private ViewGroup panelContainer;
    
    /**
     * 按类型创建面板
     */
    private FloatPanel createPanel(final int type) {
        // Type 1 builds a SearchKeyboardView, 2 a SearchModifierView, 3 a BindSearchPanel; any
        // other type falls back to the keyboard panel.
        FloatPanel panel = null;
        switch (type) {
            case 1:
                panel = new SearchKeyboardView(this, panelContainer);
                break;
            case 2:
                panel = new SearchModifierView(this, panelContainer);
                break;
            case 3:
                panel = new BindSearchPanel(this, panelContainer);
                break;
            default:
                panel = new SearchKeyboardView(this, panelContainer);
                break;
        }
        return panel;
    }
    
    /**
     * 沿用控制器中已有的键盘面板，没有则新建
     */
    private void choosePanel() {
        FloatPanel userView = floatController.getFloatView();
        // A controller panel of another class is not reused; a new keyboard panel is built
        // instead.
        if (userView != null && userView instanceof SearchKeyboardView) {
            currentPanel = userView;
        } else {
            currentPanel = createPanel(1);
        }
    }
    
    /**
     * 决定选择新的面板
     */
    private void choosePanelWithNewState() {
        // Search type 2 and 3 reuse the controller's panel only if its class matches. Status 1 and
        // every other value take the keyboard path.
        switch (CMFloatDlgController.getSearchType()) {
            case 1:
            	choosePanel();
                return;
            case 2: {
                // A reused panel keeps its own state; a new one is created only when the
                // controller holds none of this class.
                FloatPanel userView = floatController.getFloatView();
                if(userView != null && userView instanceof SearchModifierView) {
                    currentPanel = userView;
                    return;
                }
                currentPanel = createPanel(2);
                return;
            }
            case 3: {
                FloatPanel userView = floatController.getFloatView();
                if(userView != null && userView instanceof BindSearchPanel) {
                    currentPanel = userView;
                    return;
                }
                currentPanel = createPanel(3);
                return;
            }
            default:
                choosePanel();
                break;
        }
    }

    int lastX = 0;
    int lastY = 0;
    int downX = 0;
    int downY = 0;
    
    int startX;
    int startY;
    int afterX;
    int afterY;

    static int moveCount = 0;
    int screenHeight = 0;
    int dialogWidth = 0;
    int dialogHeight = 0;
    
    /**
     * Closes the controller's dialog, then asks the window manager to show its window if needed.
     */
    final void closeFloat() {
        floatController.closeDialog();
        FloatWindowManager.getInstance(this).showIfNeeded();
    }
    
    /**
     * 刷新面板，它主要作为用户当前面板与控制器当前状态统一的作用。
     */
    public final void refreshPanel() {
        String appPackage;
        // The label is set on every call, since the controller's target app may change between
        // resumes.
        processNameText.setText(floatController.getAppLabel());
        // The stat page of the old panel is ended before a new one may be chosen, so each page
        // start below has a matching end.
        if(currentPanel != null)
            com.baidu.mobstat.StatService.onPageEnd(this, currentPanel.getClass().getName());
        // 根据当前的root状态选择不同的panel窗口
        choosePanelWithNewState();
        // attachTo clears the container and adds the panel's view; a panel whose contentView is
        // still null is not attached.
        currentPanel.attachTo(panelContainer);
        com.baidu.mobstat.StatService.onPageStart(this, currentPanel.getClass().getName());
        if(currentPanel != null)
            floatController.attachViews(this, currentPanel);
        
        /* 红点提示动画，每个游戏只显示一次 */
        redDotView.clearAnimation();
        redTextView.clearAnimation();
        appPackage = floatController.getAppPackage();
        // The hint shows only for packages SingleGameManager supports and while OKAPP_ plus the
        // package reads true, the default when never written.
        if (SingleGameManager.getInstance(this).isSupportedPackage(appPackage) &&
        	getSharedPreferences("lanvolix_gameassistant", Context.MODE_PRIVATE).getBoolean("OKAPP_"+appPackage, true)) {
            Animation alpha = AnimationUtils.loadAnimation(this, R.anim.onek_alpha);
            Animation scale = AnimationUtils.loadAnimation(this, R.anim.onek_scale);
            redDotView.setVisibility(View.VISIBLE);
            redTextView.setVisibility(View.VISIBLE);
            redDotView.startAnimation(alpha);
            redTextView.startAnimation(scale);
            redTextView.setText(getResources().getString(R.string.onek_game_tip, floatController.getAppLabel()));
            
            new HideViewTask(this).execute();
            // Writing false right after starting the hint means each package shows it once.
            getSharedPreferences("lanvolix_gameassistant", Context.MODE_PRIVATE).edit().putBoolean("OKAPP_"+appPackage, false).commit();
        } else {
            redDotView.setVisibility(View.GONE);
            redTextView.setVisibility(View.GONE);
        }
    }
    
    /**
     * 显示设置对话框
     */
    public final void showSettingDialog() {
    	SettingDialog dlg = new SettingDialog(this, this);
        dlg.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        receiver = new ScreenReceiver(this, (byte)0);
        floatController = CMFloatDlgController.getInstance(this);
        floatManager = FloatWindowManager.getInstance(this);
        /* 隐藏标题栏 */
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.float_dialog);
        
        rootLayout = (ViewGroup)findViewById(R.id.fd);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Display metrics are read once here and handed to the touch listener.
        rootLayout.setOnTouchListener(new FloatDialogTouchListener(this, dm));
        
        buttonListener = new FloatDialogClickListener(this);

        processNameText = (TextView)findViewById(R.id.tv_process_name);
        resetButton = (ImageView)findViewById(R.id.iv_reset);
        resetButton.setClickable(true);
        resetButton.setOnClickListener(buttonListener);
        minimizeButton = (ImageView)findViewById(R.id.iv_minimize);
        minimizeButton.setClickable(true);
        minimizeButton.setOnClickListener(buttonListener);
        settingButton = (ImageView)findViewById(R.id.iv_setting);
        settingButton.setClickable(true);
        settingButton.setOnClickListener(buttonListener);
        panelContainer = (ViewGroup)findViewById(R.id.searching_content_fl);
        
        redDotView = (ImageView)findViewById(R.id.redpot);
        redTextView = (TextView)findViewById(R.id.redtext);
    }

    @Override
    protected void onDestroy() 
    {
        // prepare is called before super.onDestroy.
        CMFloatDlgController.prepare();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) 
    {
        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:
            // Back closes the float, and the key still goes on to the default handling.
            closeFloat();
            break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        // The null check covers a pause that comes before receiver was created.
        if(receiver != null)
            receiver.unregister();
        com.baidu.mobstat.StatService.onPause(this);
        super.onPause();
    }

    @Override
    protected void onResume() {
        receiver.register();
        // Registering and refreshing here means a controller change made while paused is picked up
        // when the dialog comes back.
        refreshPanel();
        com.baidu.mobstat.StatService.onResume(this);
        super.onResume();
    }
    
}
