package com.lanvolix.gameassistant.commonmodifier.widget;

import android.view.MotionEvent;
import android.view.View;

/**
 * 窗口拖动的处理器
 */
final class WindowDragListener implements View.OnTouchListener {
	final FloatingWindow owner;
	
	WindowDragListener(FloatingWindow window) {
		owner = window;
	}
	
	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		boolean handled = false;
		// With no touch view, no event is consumed.
		if (owner.touchView != null) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN: {
				FloatingWindow.touchMoveCount = 0;
				owner.touchDownX = (int) event.getRawX();
				owner.touchDownY = (int) event.getRawY();
				owner.windowStartX = owner.layoutParams.x;
				owner.windowStartY = owner.layoutParams.y;
				break;
			}
			case MotionEvent.ACTION_UP: {
				// A release counts as a drag only if it ended more than 10 px from the down point
				// and at least 6 moves were seen. Otherwise false is returned and the click goes
				// to the view.
				int deltaX = (int) event.getRawX() - owner.touchDownX;
				int deltaY = (int) event.getRawY() - owner.touchDownY;
				int moveXDistance = Math.abs(deltaX);
				int moveYDistance = Math.abs(deltaY);
				// 没有真正拖动过时不消费事件，留给点击处理
				if (!(moveXDistance > 10 || moveYDistance > 10)
						|| FloatingWindow.touchMoveCount < 6) {
					break;
				}
				handled = true;
				break;
			}
			case MotionEvent.ACTION_MOVE: {
				FloatingWindow.touchMoveCount++;
				// Raw screen coordinates keep the reference point fixed while the window itself
				// moves.
				int deltaX = (int) event.getRawX() - owner.touchDownX;
				int deltaY = (int) event.getRawY() - owner.touchDownY;
				owner.layoutParams.x = owner.windowStartX + deltaX;
				owner.layoutParams.y = owner.windowStartY + deltaY;
				// Failures are ignored so the drag continues, e.g. while the view is not added.
				try {
					owner.windowManager.updateViewLayout(owner.view, owner.layoutParams);
				} catch (Exception e) {
				}
				handled = true;
				break;
			}
			// Other actions, such as cancel, are consumed.
			default:
				handled = true;
				break;
			}
		}
		return handled;
	}
}
