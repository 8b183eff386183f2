/*
 * Base class for panels shown inside FloatDialogActivity. The constructor caches the application
 * context, resources, orientation and the controller and window-manager singletons; a subclass
 * calls inflateLayout to build contentView, and the activity then calls attachTo to put it on
 * screen. onInit and the event, callback and lifecycle hooks are empty here and do nothing unless
 * a subclass overrides them.
 */
package com.lanvolix.gameassistant.commonmodifier.ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.lanvolix.gameassistant.commonmodifier.CMFloatDlgController;
import com.lanvolix.gameassistant.commonmodifier.FloatWindowManager;
import com.lanvolix.gameassistant.commonmodifier.UiEvent;
import com.lanvolix.gameassistant.commonmodifier.UiState;

/** 
 * 漂浮窗面板
 * @ClassName: FloatPanel
 */
public class FloatPanel {

	protected Context appContext = null;
	protected Activity activity = null;
	protected Resources resources = null;
	protected ViewGroup container = null;
	protected View contentView = null;
	// 当前窗口的横坚屏模式
	protected int orientation;
	/** 状态控制器 */
	protected CMFloatDlgController floatController;
	/** 浮动窗口管理者 */
	protected FloatWindowManager floatManager;
	/**
	 * Passed to the controller on each attachTo; it stays 0 unless a subclass sets it.
	 */
	protected int eventType;
	/** 打开状态，-3 表示打开失败 */
	protected int openStatus;
	/** 控制器当前状态 */
	protected int state;
	
	/**
	 * 构造函数，activity作为context来获取一些资源配置
	 * @param activity
	 * @param container
	 */
	public FloatPanel(Activity activity, ViewGroup container)
	{
		this.activity = activity;
        appContext = activity.getApplicationContext();
        resources = appContext.getResources();
        // The orientation is captured once at construction and not updated afterwards.
        orientation = resources.getConfiguration().orientation;
        this.container = container;
        floatController = CMFloatDlgController.getInstance(appContext);
        floatManager = FloatWindowManager.getInstance(appContext);
	}
	
	/**
	 * 初始化操作
	 */
	public void onInit()
	{
	}

	/**
     * 填充当前面板的面板母体
     */
    public final void inflateLayout(int layout)
    {
        // Inflated with a null parent, so attachTo has to set match-parent LinearLayout params
        // before adding it.
        this.contentView = LayoutInflater.from(appContext).inflate(layout, null);
    }

    /**
     * 将面板填充到指定的容器
     * @param container
     */
    public final void attachTo(ViewGroup container) {
        // A panel that was never inflated, or has no activity or container, is silently left
        // unattached.
        if (activity == null || this.container == null || contentView == null) {
            /* 避免空指针 */
        	return;
        }
        
        contentView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        /* 若自己的容器非空，清空下 */
        if (this.container != null) {
        	// The current container is emptied before the swap, so when a different container is
        	// passed the old one is cleared, not the new one.
        	this.container.removeAllViews();
        }

        /* 传入的容器不同时，改用传入的容器 */
        if (this.container != container) {
        	this.container = container;
        }
        
        /* 添加母体View进容器 */
        this.container.addView(contentView);

        // The controller's event type is set only after the view is in place.
        floatController.setEventType(eventType);
    }
    
    public void onFloatEvent(UiEvent event)
    {
    	// do nothing
    }
    
    public void onFloatCallback(UiState state)
    {
    	// do nothing
    }
    
    public void onResume()
    {
    }
    
    public void onPause()
    {
    }
    
    public void onDestroy()
    {
    }
}
