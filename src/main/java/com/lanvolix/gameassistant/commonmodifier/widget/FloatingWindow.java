package com.lanvolix.gameassistant.commonmodifier.widget;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

/**
 * 支持在最上层显示的悬浮窗口
 */
public final class FloatingWindow {
	WindowManager windowManager;
	WindowManager.LayoutParams layoutParams;

	private LayoutInflater inflater;
	private boolean shown = false;
	/**
	 * Static, so all windows share it. Counts move events since the last touch down.
	 */
	static int touchMoveCount = 0;
	private View.OnTouchListener touchListener;
	private Context context;

	int touchDownX = 0;
	int touchDownY = 0;
	int windowStartX = 0;
	int windowStartY = 0;

	View view;
	View touchView;

	/**
	 * @param touchView 悬浮显示的view，同时接收拖动窗口的触摸事件
	 */
	public FloatingWindow(Context context, View touchView) {
		this.context = context;
		// Uses the application context's WindowManager so the window is not bound to an activity.
		this.windowManager = (WindowManager) this.context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
		this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.layoutParams = new WindowManager.LayoutParams();
		// TYPE_PHONE draws above other apps. FLAG_NOT_FOCUSABLE below lets key input reach the
		// window underneath.
		this.layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
		this.layoutParams.format = PixelFormat.RGBA_8888;
		this.layoutParams.x = 0;
		this.layoutParams.y = 0;
		this.layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		this.layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		this.touchListener = new WindowDragListener(this);
		this.view = touchView;
		if (touchView == null) {
			this.touchView = null;
		} else {
			this.touchView = touchView;
			this.touchView.setOnTouchListener(touchListener);
		}
		this.layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		this.view.setEnabled(true);
	}

	/**
	 * 复位窗口的位置
	 */
	public final void resetPosition() {
		// Only changes layoutParams. The new position, e.g. y = 100 pixels, applies on the next
		// addView or drag update.
		layoutParams.x = 0;
		layoutParams.y = 100;
	}

	/**
	 * 显示浮动窗口
	 */
	public final void show() {
		// The shown flag prevents adding the same view twice, which WindowManager rejects.
		if (!shown) {
			this.windowManager.addView(view, layoutParams);
			shown = true;
		}
	}

	/**
	 * 隐藏浮动窗口
	 */
	public final void hide() {
		if (shown) {
			this.windowManager.removeView(this.view);
			shown = false;
		}
	}

	/**
	 * 判断浮动窗口是否正在显示
	 */
	public final boolean isShowing() {
		return this.shown;
	}
}
