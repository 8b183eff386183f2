package com.lanvolix.gameassistant.commonmodifier.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvolix.gameassistant.R;

/**
 * CM模块的主状态页面
 */
public class CMMainStatusView extends RelativeLayout {
	//关闭状态页面
	private ViewGroup closeLayout;
	//打开状态页面
	private ViewGroup openLayout;
	//正在获取ROOT状态
	private ViewGroup gettingRootLayout;
	//没有ROOT状态
	private ViewGroup noRootLayout;
	//下载ROOT状态
	private ViewGroup dlRootLayout;
	//以下5个为获取ROOT时持续闪烁的图标
	private ImageView rootingImage1;
	private ImageView rootingImage2;
	private ImageView rootingImage3;
	private ImageView rootingImage4;
	private ImageView rootingImage5;
	//获取ROOT和下载ROOT时的闪烁动画
	AlphaAnimation blinkAnim1;
	AlphaAnimation blinkAnim2;
	AlphaAnimation blinkAnim3;
	AlphaAnimation blinkAnim4;
	AlphaAnimation blinkAnim5;
	//获取ROOT时的loading标志
	private ImageView gettingRootLoadingView;
	//下载ROOT时的进度显示
	private TextView dlRootProgressText;
	//下载ROOT时的环形进度条
	private ImageView dlRootProgressBar;
	//下载ROOT时闪烁的4个图标
	private ImageView dlRootAnim0;
	private ImageView dlRootAnim1;
	private ImageView dlRootAnim2;
	private ImageView dlRootAnim3;
	
	private Context context;
	
	public CMMainStatusView(Context context) {
		super(context);
		this.context = context;
	}
	
	public CMMainStatusView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public CMMainStatusView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}
	
	/**
	 * Starts all five blink animations. They are shared by the getting-root and download-root
	 * icons, so one call drives whichever layout is visible.
	 */
	private void startAllAnimations() {
		blinkAnim1.startNow();
		blinkAnim2.startNow();
		blinkAnim3.startNow();
		blinkAnim4.startNow();
		blinkAnim5.startNow();
	}
	
	/**
	 * 按照不同的状态值切换显示所需要的状态页面
	 * 0关闭，1正在获取ROOT，2没有ROOT，3下载ROOT，4打开
	 * @param status
	 */
	public final void setStatus(int status) {
		Log.e("XMX_GAMEASST_CM", "setStatus:" + status);
		//hide each layout first
		closeLayout.setVisibility(View.GONE);
		openLayout.setVisibility(View.GONE);
		gettingRootLayout.setVisibility(View.GONE);
		noRootLayout.setVisibility(View.GONE);
		dlRootLayout.setVisibility(View.GONE);
		
		//clear animations
		blinkAnim1.cancel();
		blinkAnim2.cancel();
		blinkAnim3.cancel();
		blinkAnim4.cancel();
		blinkAnim5.cancel();
		// The loading animation is started on the view itself, so it is cleared from the view
		// instead of cancelled like the shared blinks.
		gettingRootLoadingView.clearAnimation();
		
		
		// Any other status value leaves every layout hidden and every animation stopped. Statuses
		// 1 and 3 share the same blink animations.
		switch(status) {
		case 0:
			closeLayout.setVisibility(View.VISIBLE);
			break;
		case 3:
			dlRootLayout.setVisibility(View.VISIBLE);
			startAllAnimations();
			break;
		case 1:
			gettingRootLayout.setVisibility(View.VISIBLE);
			startAllAnimations();
			// Loaded again on every switch to status 1. The cast requires R.anim.loading to have a
			// set as its root element.
			AnimationSet loadingAnim = (AnimationSet) AnimationUtils.loadAnimation(this.context, R.anim.loading);
			gettingRootLoadingView.startAnimation(loadingAnim);
			break;
		case 2:
			noRootLayout.setVisibility(View.VISIBLE);
			break;
		case 4:
			openLayout.setVisibility(View.VISIBLE);
			break;
		}
	}
	
	/**
	 * 设置下载ROOT时的进度条
	 * @param percent
	 */
	public final void setDlRootProgress(int percent) {
		// Redraws the whole ring on each call. percent is expected in 0..100, e.g. 25 gives 90
		// degrees; integer division truncates, so 33 gives 11880 / 100 = 118 degrees.
		Log.e("XMX_GAMEASST_CM", "setDlRootProgress:" + percent);
		dlRootProgressText.setText(percent + "%");
		int degree = 360 * percent / 100;
		
		// Radians are needed for the sin/cos placement of the spot below.
		double degreeD = Math.PI * degree / 180;
		// Decoded on every call; the output bitmap takes its size.
		Bitmap backgroundImage = BitmapFactory.decodeResource(this.getResources(), R.drawable.pic_progress_circle);
		RectF f = new RectF(0, 0, backgroundImage.getWidth(), backgroundImage.getHeight());
		Rect r = new Rect(0, 0, backgroundImage.getWidth(), backgroundImage.getHeight());
		
		Bitmap bitmap = Bitmap.createBitmap(backgroundImage.getWidth(), backgroundImage.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		Paint paint = new Paint();
		paint.setAlpha(255);
		// Filled wedge from 270 degrees (12 o'clock) sweeping clockwise by degree. Its pixels act
		// as the mask for the next draw.
		canvas.drawArc(f, 270, degree, true, paint);
		// SRC_IN keeps the ring image only where the wedge was painted, so the ring looks filled
		// up to the current percent.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(backgroundImage, r, f, paint);
		// Cleared so the spot is drawn normally over the masked ring.
		paint.setXfermode(null);
		Bitmap gBall = ((BitmapDrawable) this.getResources().getDrawable(R.drawable.pic_progress_spot)).getBitmap();
		Bitmap emptyWindowBg = BitmapFactory.decodeResource(this.getResources(), R.drawable.bg_window_empty);
		// Puts the spot's top-left corner on a circle whose diameter is the height h of
		// bg_window_empty: at 0 degrees x = h/2, y = 0; at 90 degrees x = h, y = h/2.
		canvas.drawBitmap(gBall, (float) ((1 + Math.sin(degreeD)) * emptyWindowBg.getHeight() / 2), (float) ((1 - Math.cos(degreeD)) * emptyWindowBg.getHeight() / 2), paint);
		dlRootProgressBar.setImageBitmap(bitmap);
	}
	
	/**
	 * 初始化各个状态下会用到的view的引用，以便动态修改
	 */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		closeLayout = (ViewGroup) this.findViewById(R.id.rl_close);
		openLayout = (ViewGroup) this.findViewById(R.id.rl_open);
		gettingRootLayout = (ViewGroup) this.findViewById(R.id.rl_getting_root);
		noRootLayout = (ViewGroup) this.findViewById(R.id.rl_noroot);
		dlRootLayout  = (ViewGroup) this.findViewById(R.id.rl_dl_root);
		
		// Each animation is created only once per instance. Durations run from 1000 down to 500 ms
		// so the icons blink out of step, and REVERSE with INFINITE fades in and out until
		// cancelled.
		if (blinkAnim1 == null) {
			blinkAnim1 = new AlphaAnimation(0, 1);
			blinkAnim1.setDuration(1000);
			blinkAnim1.setRepeatMode(Animation.REVERSE);
			blinkAnim1.setRepeatCount(AlphaAnimation.INFINITE);
		}
		if (blinkAnim2 == null) {
			blinkAnim2 = new AlphaAnimation(0, 1);
			blinkAnim2.setDuration(800);
			blinkAnim2.setRepeatMode(Animation.REVERSE);
			blinkAnim2.setRepeatCount(AlphaAnimation.INFINITE);
		}
		if (blinkAnim3 == null) {
			blinkAnim3 = new AlphaAnimation(0, 1);
			blinkAnim3.setDuration(700);
			blinkAnim3.setRepeatMode(Animation.REVERSE);
			blinkAnim3.setRepeatCount(AlphaAnimation.INFINITE);
		}
		if (blinkAnim4 == null) {
			blinkAnim4 = new AlphaAnimation(0, 1);
			blinkAnim4.setDuration(600);
			blinkAnim4.setRepeatMode(Animation.REVERSE);
			blinkAnim4.setRepeatCount(AlphaAnimation.INFINITE);
		}
		if (blinkAnim5 == null) {
			blinkAnim5 = new AlphaAnimation(0, 1);
			blinkAnim5.setDuration(500);
			blinkAnim5.setRepeatMode(Animation.REVERSE);
			blinkAnim5.setRepeatCount(AlphaAnimation.INFINITE);
		}
		
		rootingImage1 = (ImageView) this.findViewById(R.id.iv_rooting_anim1);
		rootingImage2 = (ImageView) this.findViewById(R.id.iv_rooting_anim2);
		rootingImage3 = (ImageView) this.findViewById(R.id.iv_rooting_anim3);
		rootingImage4 = (ImageView) this.findViewById(R.id.iv_rooting_anim4);
		rootingImage5 = (ImageView) this.findViewById(R.id.iv_rooting_anim5);
		// Binding here lets setStatus start and stop these icons through the animation objects
		// alone.
		rootingImage1.setAnimation(blinkAnim1);
		rootingImage2.setAnimation(blinkAnim2);
		rootingImage3.setAnimation(blinkAnim3);
		rootingImage4.setAnimation(blinkAnim4);
		rootingImage5.setAnimation(blinkAnim5);
		
		gettingRootLoadingView = (ImageView) this.findViewById(R.id.iv_gettingroot_loading);
		dlRootProgressText = (TextView) this.findViewById(R.id.tv_dl_root_progress);
		dlRootProgressBar = (ImageView) this.findViewById(R.id.iv_dlroot_progressbar);
		dlRootAnim0 = (ImageView) this.findViewById(R.id.iv_dlroot_anim0);
		dlRootAnim1 = (ImageView) this.findViewById(R.id.iv_dlroot_anim1);
		dlRootAnim2 = (ImageView) this.findViewById(R.id.iv_dlroot_anim2);
		dlRootAnim3 = (ImageView) this.findViewById(R.id.iv_dlroot_anim3);
		// The download icons reuse the first three blink animations; dlRootAnim0 and dlRootAnim1
		// share blinkAnim1 and so blink together.
		dlRootAnim0.setAnimation(blinkAnim1);
		dlRootAnim1.setAnimation(blinkAnim1);
		dlRootAnim2.setAnimation(blinkAnim2);
		dlRootAnim3.setAnimation(blinkAnim3);
		
	}
}
