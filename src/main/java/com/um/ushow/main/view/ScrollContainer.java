/*
 * Hosts the banner's content row and turns gestures into page moves. Drags scroll by pixels,
 * flings step one page, a tap reports the current page's targetUrl, and a release the gesture
 * detector reports as unhandled (after a drag or a tap) snaps to the nearest page. scrollToPage,
 * which ScrollHandler also calls for auto-scroll, starts the shared Scroller and keeps
 * currentPage, banner.currentIndex and the dot selection in step. computeScroll then advances the
 * animation frame by frame. A touch down pauses auto-scroll and stops any running animation;
 * releasing re-enables auto-scroll but skips the next timer tick.
 */
package com.um.ushow.main.view;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Scroller;

final class ScrollContainer extends ViewGroup implements
		GestureDetector.OnGestureListener {
	private ScrollBanner banner;
	private GestureDetector gestureDetector;
	private int currentPage;
	private float lastTouchX;

	public ScrollContainer(ScrollBanner banner, Context context
			) {
		super(context, null);
		gestureDetector = new GestureDetector(this);
		this.banner = banner;
		gestureDetector.setIsLongpressEnabled(false);
		// The Scroller belongs to the banner but is created here, so it exists only once setSize
		// has built this container.
		banner.scroller = new Scroller(context);
	}

	/**
	 * Clamps page to 0..pageCount-1, and to 0 while there are no pages. Animation takes 3 ms per
	 * pixel, so a 720 px move takes 2160 ms.
	 * The direction of the move becomes the next auto-scroll direction.
	 */
	public final void scrollToPage(int page) {
		if (banner.itemViews == null) {
			return;
		} else {
			if (page >= banner.pageCount) {
				page = banner.pageCount - 1;
			}
			if (page < 0) {
				page = 0;
			}
			// The distance is measured from the current offset: at width 720, page 2 and scrollX
			// 700, it is 1440 − 700 = 740.
			int distance = banner.width * page - getScrollX();
			banner.scroller.startScroll(getScrollX(), 0, distance, 0,
					3 * Math.abs(distance));
			invalidate();
			if (distance > 0)
				banner.scrollForward = true;
			else
				banner.scrollForward = false;
			currentPage = page;
			banner.currentIndex = currentPage;
			banner.selectDot(currentPage);
			return;
		}
	}

	@Override
	public final void computeScroll() {
		// Runs during drawing; each postInvalidate requests another frame until the Scroller
		// reports that it has finished.
		if (banner.scroller.computeScrollOffset()) {
			scrollTo(banner.scroller.getCurrX(), banner.scroller.getCurrY());
			postInvalidate();
		}
	}

	@Override
	public final boolean dispatchTouchEvent(MotionEvent event) {
		// On an outward drag at the first or last page, the parent may intercept again.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			lastTouchX = event.getX();
			// Claims the gesture on down so that a scrolling parent does not take horizontal
			// drags, and releases it on up.
			getParent().requestDisallowInterceptTouchEvent(true);
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			lastTouchX = event.getX();
			getParent().requestDisallowInterceptTouchEvent(false);
		}
		if (event.getAction() == MotionEvent.ACTION_MOVE) {
			// The drag is measured from the down position, not from the previous move event.
			float dragX = event.getX() - lastTouchX;
			if (currentPage == 0 && dragX > 0.0F)
				getParent().requestDisallowInterceptTouchEvent(false);
			else if (currentPage == banner.pageCount - 1 && dragX < 0.0F)
				getParent().requestDisallowInterceptTouchEvent(false);
		}
		return super.dispatchTouchEvent(event);
	}

	public final boolean onDown(MotionEvent event) {
		getScrollX();
		return true;
	}

	public final boolean onFling(MotionEvent e1, MotionEvent e2,
			float velocityX, float velocityY) {
		// A positive velocityX means the finger moved right, which selects the previous page; a
		// result of −1 or pageCount is clamped by scrollToPage.
		if (velocityX > 0.0F)
			currentPage = currentPage - 1;
		else
			currentPage = currentPage + 1;
		scrollToPage(currentPage);
		return true;
	}

	/**
	 * Places children left to right at their measured widths, skipping GONE ones, on every layout
	 * pass, so pages added later are placed too.
	 */
	protected final void onLayout(boolean changed, int left, int top, int right, int bottom) {
		int childCount = getChildCount();
		int childLeft = 0;
		for (int i = 0; i < childCount; i++) {
			View child = getChildAt(i);
			if (child.getVisibility() != View.GONE) {
				int childWidth = child.getMeasuredWidth();
				child.layout(childLeft, 0, childLeft + childWidth, child.getMeasuredHeight());
				childLeft += childWidth;
			}
		}
	}

	public final void onLongPress(MotionEvent event) {
	}

	protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		MeasureSpec.getSize(widthMeasureSpec);
		int childCount = getChildCount();
		for (int i = 0; i < childCount; i++) {
			View child = getChildAt(i);
			child.measure(widthMeasureSpec, heightMeasureSpec);
		}

		// Re-applies the current page's offset on every measure pass; for example, index 2 at
		// width 720 gives scrollX 1440.
		scrollTo(banner.currentIndex * banner.width, 0);
	}

	public final boolean onScroll(MotionEvent e1, MotionEvent e2,
			float distanceX, float distanceY) {
		boolean scrolled = false;
		float startX = e1.getX();
		float currentX = e2.getX();
		// 第一页不能再往右拖，最后一页不能再往左拖
		if ((currentPage != 0 || !(startX < currentX))
				&& (currentPage != banner.pageCount - 1 || !(startX > currentX))) {
			scrollBy((int) distanceX, 0);
			scrolled = true;
		}
		return scrolled;
	}

	public final void onShowPress(MotionEvent event) {
	}

	public final boolean onSingleTapUp(MotionEvent event) {
		// Reports the page currently shown, not the tapped position, and returns false so that
		// onTouchEvent still snaps afterwards.
		if (banner.itemInfos != null && banner.itemInfos.size() > 0
				&& banner.itemInfos.size() > currentPage) {
			BannerInfo info = (BannerInfo) banner.itemInfos.get(currentPage);
			if (info != null && banner.listener != null) {
				banner.listener.onItemClick(info.targetUrl);
			}
		}
		return false;
	}

	public final boolean onTouchEvent(MotionEvent event) {
		boolean handled;
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			banner.autoScrollEnabled = false;
			if (!banner.scroller.isFinished())
				banner.scroller.abortAnimation();
		} else if (event.getAction() == MotionEvent.ACTION_UP
				|| event.getAction() == MotionEvent.ACTION_CANCEL) {
			banner.autoScrollEnabled = true;
			banner.suppressAutoScroll = true;
		}
		handled = gestureDetector.onTouchEvent(event);
		if (!handled && (event.getAction() == MotionEvent.ACTION_UP
				|| event.getAction() == MotionEvent.ACTION_CANCEL)) {
			// 松手时吸附到最近的一页
			int nearestPage = (getScrollX() + banner.width / 2) / banner.width;
			scrollToPage(nearestPage);
		}
		return handled;
	}

}
