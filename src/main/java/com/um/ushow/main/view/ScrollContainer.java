package com.um.ushow.main.view;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * Lays its children side by side and turns drags, flings and taps into page moves.
 */
final class ScrollContainer extends ViewGroup implements
		GestureDetector.OnGestureListener {
	private ScrollBanner banner;
	private GestureDetector gestureDetector;
	private int currentPage;
	private float lastTouchX;

	public ScrollContainer(ScrollBanner scrollbanner, Context context
			) {
		super(context, null);
		gestureDetector = new GestureDetector(this);
		banner = scrollbanner;
		gestureDetector.setIsLongpressEnabled(false);
		// The banner's Scroller is created here, so it is null until setSize builds this
		// container.
		scrollbanner.scroller = new Scroller(context);
	}

	/**
	 * Clamps i to 0..pageCount-1, and to 0 while there are no pages. Animation takes 3 ms per
	 * pixel, so a 720 px move takes 2160 ms.
	 * The direction of the move becomes the next auto-scroll direction.
	 */
	public final void scrollToPage(int i) {
		if (banner.itemViews == null) {
			return;
		} else {
			if (i >= banner.pageCount) {
				i = banner.pageCount - 1;
			}
			if (i < 0) {
				i = 0;
			}
			int j = banner.width * i - getScrollX();
			banner.scroller.startScroll(getScrollX(), 0, j, 0,
					3 * Math.abs(j));
			invalidate();
			if (j > 0)
				banner.scrollForward = true;
			else
				banner.scrollForward = false;
			currentPage = i;
			banner.currentIndex = currentPage;
			banner.selectDot(currentPage);
			return;
		}
	}

	@Override
	public final void computeScroll() {
		if (banner.scroller.computeScrollOffset()) {
			scrollTo(banner.scroller.getCurrX(), banner.scroller.getCurrY());
			postInvalidate();
		}
	}

	@Override
	public final boolean dispatchTouchEvent(MotionEvent motionevent) {
		if (banner.listener != null) {
			BannerListener bannerlistener = banner.listener;
		}
		// Action codes: 0 is DOWN, 1 is UP, 2 is MOVE. On an outward drag at the first or last
		// page, the parent may intercept again.
		if (motionevent.getAction() == 0) {
			lastTouchX = motionevent.getX();
			getParent().requestDisallowInterceptTouchEvent(true);
		} else if (motionevent.getAction() == 1) {
			lastTouchX = motionevent.getX();
			getParent().requestDisallowInterceptTouchEvent(false);
		}
		if (motionevent.getAction() == 2) {
			ScrollBanner banner1 = banner;
			float f = motionevent.getX() - lastTouchX;
			if (currentPage == 0 && f > 0.0F)
				getParent().requestDisallowInterceptTouchEvent(false);
			else if (currentPage == banner.pageCount - 1 && f < 0.0F)
				getParent().requestDisallowInterceptTouchEvent(false);
		}
		return super.dispatchTouchEvent(motionevent);
	}

	public final boolean onDown(MotionEvent motionevent) {
		ScrollBanner banner1 = banner;
		getScrollX();
		return true;
	}

	/**
	 * A fling moves exactly one page whatever its speed. Positive velocity (rightward) goes back a
	 * page, and scrollToPage clamps the index.
	 */
	public final boolean onFling(MotionEvent motionevent, MotionEvent motionevent1,
			float f, float f1) {
		if (f > 0.0F)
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
	protected final void onLayout(boolean flag, int i, int j, int k, int l) {
		int i1 = getChildCount();
		int j1 = 0;
		for (int k1 = 0; k1 < i1; k1++) {
			View view1 = getChildAt(k1);
			if (view1.getVisibility() != 8) {
				int l1 = view1.getMeasuredWidth();
				view1.layout(j1, 0, j1 + l1, view1.getMeasuredHeight());
				j1 += l1;
			}
		}
	}

	public final void onLongPress(MotionEvent motionevent) {
	}

	protected final void onMeasure(int i, int j) {
		super.onMeasure(i, j);
		MeasureSpec.getSize(i);
		int k1 = getChildCount();
		for (int l1 = 0; l1 < k1; l1++) {
			View view1 = getChildAt(l1);
			view1.measure(i, j);
		}

		// Keeps the current page aligned after a remeasure.
		scrollTo(banner.currentIndex * banner.width, 0);
	}

	public final boolean onScroll(MotionEvent motionevent, MotionEvent motionevent1,
			float f, float f1) {
		boolean flag = false;
		float f2 = motionevent.getX();
		float f3 = motionevent1.getX();
		// 第一页不能再往右拖，最后一页不能再往左拖
		if ((currentPage != 0 || !(f2 < f3))
				&& (currentPage != banner.pageCount - 1 || !(f2 > f3))) {
			scrollBy((int) f, 0);
			flag = true;
		}
		return flag;
	}

	public final void onShowPress(MotionEvent motionevent) {
	}

	public final boolean onSingleTapUp(MotionEvent motionevent) {
		if (banner.itemInfos != null && banner.itemInfos.size() > 0
				&& banner.itemInfos.size() > currentPage) {
			BannerInfo layoutinfo = (BannerInfo) banner.itemInfos.get(currentPage);
			if (layoutinfo != null && banner.listener != null) {
				banner.listener.onItemClick(layoutinfo.targetUrl);
			}
		}
		// Returning false lets onTouchEvent snap to the nearest page after a tap.
		return false;
	}

	public final boolean onTouchEvent(MotionEvent motionevent) {
		boolean flag1;
		if (motionevent.getAction() == 0) {
			// Touching pauses auto-scroll and stops any running animation. Releasing re-enables it
			// but skips the next tick.
			banner.autoScrollEnabled = false;
			if (!banner.scroller.isFinished())
				banner.scroller.abortAnimation();
		} else if (motionevent.getAction() == 1
				|| motionevent.getAction() == 3) {
			banner.autoScrollEnabled = true;
			banner.suppressAutoScroll = true;
		}
		flag1 = gestureDetector.onTouchEvent(motionevent);
		if (!flag1 && (motionevent.getAction() == 1
				|| motionevent.getAction() == 3)) {
			// 松手时吸附到最近的一页
			int i = (getScrollX() + banner.width / 2) / banner.width;
			scrollToPage(i);
		}
		return flag1;
	}

}
