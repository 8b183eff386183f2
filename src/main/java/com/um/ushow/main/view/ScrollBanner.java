/*
 * Shows a horizontally paged banner with a row of page dots over its bottom edge. setSize must run
 * first: it builds a content row inside a ScrollContainer, builds the dot overlay, and starts a
 * timer that fires every 5 s after a 5 s delay. addBanners then inflates one page per BannerInfo,
 * widens the container to width × pageCount, asks the listener to load each image and adds a
 * matching dot. The package-private fields are shared state that ScrollContainer, ScrollHandler
 * and AutoScrollTask read and write directly, notably currentIndex, pageCount, scrollForward and
 * the two auto-scroll flags. Detaching from the window stops the timer and nulls the lists, and
 * the handler and scrollToPage check for that before scrolling.
 */
package com.um.ushow.main.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.library.youshow.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ScrollBanner extends FrameLayout {
	/**
	 * Page width in pixels; it is both the width of each page and the scroll step between pages.
	 */
	int width;
	private int height;
	ScrollContainer scrollContainer;
	Scroller scroller;
	/**
	 * Built in the constructor, so it handles timer messages on the thread that constructed the
	 * banner rather than on the timer thread.
	 */
	ScrollHandler scrollHandler;
	Context context;
	List itemViews;// 由一个个inflate出来的条目View组成
	/**
	 * Kept in the same order as itemViews, so a page index picks the BannerInfo whose targetUrl is
	 * reported on a tap.
	 */
	List itemInfos;// 点击处理
	List dotViews;// 由一个个的imageview组成，可以随时显示下面的小点
	BannerListener listener;
	private LinearLayout contentLayout;
	private LinearLayout dotLayout;
	private Drawable normalDotDrawable;
	private Drawable focusDotDrawable;

	/**
	 * Kept equal to ScrollContainer's current page by scrollToPage, and read by onMeasure to
	 * restore the scroll offset.
	 */
	int currentIndex = 0;// 当前在第几页
	int pageCount = 0;// 一共多少页
	boolean scrollForward = true; // 滚动方向，是否顺向
	boolean autoScrollEnabled = true; // 是否自动滚动
	/**
	 * Set when a touch is released so that the next timer tick does nothing; AutoScrollTask clears
	 * it after each tick.
	 */
	boolean suppressAutoScroll = false; // 暂时禁止自动滚动
	private boolean stopped = false;// 是否已经停用了

	private Timer timer;
	private TimerTask autoScrollTask;

	public ScrollBanner(Context context, AttributeSet attrs) {
		super(context, attrs);
		itemViews = new ArrayList();
		itemInfos = new ArrayList();
		dotViews = new ArrayList();
		timer = new Timer();
		autoScrollTask = new AutoScrollTask(this);
		scrollHandler = new ScrollHandler(this);
		this.context = context;
	}

	public ScrollBanner(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		itemViews = new ArrayList();
		itemInfos = new ArrayList();
		dotViews = new ArrayList();
		timer = new Timer();
		autoScrollTask = new AutoScrollTask(this);
		scrollHandler = new ScrollHandler(this);
		this.context = context;
	}

	/**
	 * Converts 8 dp to pixels rounded to nearest: density 2.0 gives 8 × 2 + 0.5 = 16.5, which
	 * truncates to 16.
	 */
	private static int getMarginPx(Context context) {
		return (int) (8F * context.getResources().getDisplayMetrics().density + 0.5F);
	}

	/**
	 * Resets every dot to the normal image and then highlights newFocus; it does nothing before
	 * setSize has loaded the drawables, after detach has cleared them, or when the index is out of
	 * range.
	 */
	void selectDot(int newFocus) {
		if (normalDotDrawable != null && focusDotDrawable != null) {
			int dotCount;
			dotCount = dotViews != null ? dotViews.size() : 0;
			if (newFocus < dotCount && newFocus >= 0 && dotCount > 0) {
				for (int i = 0; i < dotCount; i++)
					((ImageView) dotViews.get(i))
							.setImageDrawable(normalDotDrawable);

				((ImageView) dotViews.get(newFocus))
						.setImageDrawable(focusDotDrawable);
				return;
			}
		}
	}

	// 初始化界面，固定宽高（高度按像素直接使用）
	public final void setSize(int widthPx, int heightPx) {
		if (heightPx != -1)
			TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, heightPx,
					getResources().getDisplayMetrics());
		width = widthPx;
		height = heightPx;
		// Assumes layout params already exist, as they do for a view inflated from XML.
		android.view.ViewGroup.LayoutParams params = getLayoutParams();
		params.width = width;
		params.height = height;

		contentLayout = new LinearLayout(context);
		contentLayout.setBackgroundColor(Color.WHITE);
		contentLayout.setOrientation(LinearLayout.HORIZONTAL);

		int sdkVersion = 8;
		try {
			sdkVersion = Integer.valueOf(android.os.Build.VERSION.SDK).intValue();
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		// If the SDK string cannot be parsed, sdkVersion stays 8 and baseline alignment is left on.
		if (sdkVersion <= 5) {
			contentLayout.setBaselineAligned(false);
		}

		// The dot overlay is added after the scroll container, so the FrameLayout draws it on top
		// of the pages.
		RelativeLayout dotContainer = new RelativeLayout(context);
		FrameLayout.LayoutParams dotContainerParams = new FrameLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		dotContainer.setLayoutParams(dotContainerParams);
		dotLayout = new LinearLayout(context);
		RelativeLayout.LayoutParams dotLayoutParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		dotLayoutParams.bottomMargin = getMarginPx(context);
		dotLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		dotLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		dotLayout.setLayoutParams(dotLayoutParams);
		dotLayout.setOrientation(LinearLayout.HORIZONTAL);
		dotLayout.setHorizontalGravity(Gravity.CENTER);
		dotLayout.setVerticalGravity(Gravity.CENTER);

		normalDotDrawable = getResources().getDrawable(
				R.drawable.banner_dian_blur);
		focusDotDrawable = getResources().getDrawable(
				R.drawable.banner_dian_focus);
		dotContainer.addView(dotLayout);
		// Constructing the container also creates banner.scroller, so scrolling only works after
		// this line has run.
		scrollContainer = new ScrollContainer(this, context
				);
		// Starts one page wide; addBanners grows this width as pages are appended.
		scrollContainer
				.setLayoutParams(new android.widget.FrameLayout.LayoutParams(width,
						LayoutParams.MATCH_PARENT));
		scrollContainer.addView(contentLayout,
				new android.widget.FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		scrollContainer.setHorizontalScrollBarEnabled(false);
		scrollContainer.setHorizontalFadingEdgeEnabled(false);
		addView(scrollContainer);
		addView(dotContainer);
		// 自动轮换
		timer.schedule(autoScrollTask, 5000L, 5000L);
	}

	public final void setListener(BannerListener listener) {
		this.listener = listener;
	}

	/**
	 * Requires setSize first, because it adds views to contentLayout and resizes scrollContainer;
	 * calling it again appends pages rather than replacing them.
	 */
	public final void addBanners(List list) {
		if (list == null || list.size() <= 0)
			return;
		int count = list.size();
		if (count <= 0)
			return;
		for (int i = 0; i < count; i++) {
			BannerInfo info = (BannerInfo) list.get(i);
			// Null entries are skipped without being counted, so pageCount matches the number of
			// pages actually added.
			if (itemViews == null || dotViews == null || context == null
					|| info == null)
				continue;
			pageCount++;
			// Each page is width pixels wide, so for example 3 pages at 720 px make the container
			// 2160 px wide.
			scrollContainer.getLayoutParams().width = width * pageCount;
			itemInfos.add(info);
			View view = LayoutInflater.from(context).inflate(
					R.layout.layout_banner_info, null);

			ImageView iv = ((ImageView) view.findViewById(R.id.postpic_iv));

			TextView tv_signature = (TextView) view
					.findViewById(R.id.signature_tv);
			TextView tv_age = (TextView) view.findViewById(R.id.age_tv);
			TextView tv_title = (TextView) view.findViewById(R.id.name_tv);
			tv_signature.setText(info.signature);
			tv_age.setText(String.valueOf(info.age)
					+ context.getResources().getString(R.string.age));

			tv_title.setText(info.title);
			contentLayout.addView(view, new LinearLayout.LayoutParams(width, LayoutParams.MATCH_PARENT));
			itemViews.add(view);

			// Images load only if setListener was called before this method; pages added earlier
			// are not reloaded later.
			BannerListener listener = this.listener;
			if (listener != null) {
				listener.loadImage(iv, info.imageUrl);
			}
			// 导航点信息
			ImageView dotView = new ImageView(context);
			dotView.setImageDrawable(normalDotDrawable);
			dotViews.add(dotView);
			android.widget.LinearLayout.LayoutParams dotParams = new android.widget.LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			dotParams.rightMargin = getMarginPx(context);
			dotLayout.addView(dotView, dotParams);
		}
		setVisibility(VISIBLE);
		// Dots and auto-scroll are enabled only when there is more than one page to rotate
		// between.
		if (pageCount > 1) {
			dotLayout.setVisibility(View.VISIBLE);
			autoScrollEnabled = true;
		} else {
			dotLayout.setVisibility(View.GONE);
			autoScrollEnabled = false;
		}
		// Highlights the first dot only; it does not move the current scroll position.
		selectDot(0);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
			// Lets timer ticks scroll again once the view is attached.
			autoScrollEnabled = true;
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
			autoScrollEnabled = false;
			// Cancelling the Timer discards its scheduled task, so no further tick messages are
			// posted.
			autoScrollTask.cancel();
			timer.cancel();
			if (itemViews != null) {
				for (Object item : itemViews) {
					// Clearing the drawable callbacks stops the drawables from holding references
					// back to the views.
					Drawable drawable = ((View) item).getBackground();
					if (drawable instanceof BitmapDrawable) {
						((BitmapDrawable) drawable).setCallback(null);
					}
				}

				for (Object dot : dotViews) {
					Drawable drawable = ((ImageView) dot).getDrawable();
					if (drawable != null) {
						drawable.setCallback(null);
					}
				}

				if (normalDotDrawable != null) {
					normalDotDrawable.setCallback(null);
					normalDotDrawable = null;
				}
				if (focusDotDrawable != null) {
					focusDotDrawable.setCallback(null);
					focusDotDrawable = null;
				}
				// The nulled lists make ScrollHandler ignore pending messages and make
				// scrollToPage return early.
				itemViews.clear();
				itemViews = null;
				dotViews.clear();
				dotViews = null;
				itemInfos.clear();
				itemInfos = null;
			}
			System.gc();
	}

	@Override
	public void setLayoutParams(android.view.ViewGroup.LayoutParams params) {
		// Always replaces the requested size with the values stored by setSize, so any params
		// applied before setSize get 0 × 0.
		params.width = width;
		params.height = height;
		super.setLayoutParams(params);
	}

}
