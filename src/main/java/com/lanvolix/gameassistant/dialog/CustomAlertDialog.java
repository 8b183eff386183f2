/*
 * Builds a themed dialog whose title, message, button texts, checkbox text, icon and message
 * gravity are stored by setters and applied to the layout's views when onCreate runs at first
 * show. Each of the three buttons gets a click listener class from this package. That class calls
 * the matching stored OnClickListener with the button constant and then dismisses the dialog. A
 * button mode is applied after the per-button text checks, so the mode, not the texts alone,
 * decides which buttons end up visible.
 */
package com.lanvolix.gameassistant.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvolix.gameassistant.R;

public final class CustomAlertDialog extends Dialog{
	
	private CharSequence title;
	private CharSequence message;
	private CharSequence positiveText;
	private CharSequence negativeText;
	private CharSequence neutralText;
	private CharSequence checkBoxText;
	/**
	 * -1 means no icon; onCreate hides the image view in that case.
	 */
	private int iconResId = -1;
	/**
	 * -1 keeps the layout's own gravity; onCreate applies only values of zero or more.
	 */
	private int messageGravity = -1;
	
	private Context context;
	
	private TextView titleView;
	private TextView messageView;
	private Button positiveButton;
	private Button negativeButton;
	private Button neutralButton;
	private CheckBox checkBox;
	private ImageView iconView;
	private View divider;
	
	private static final int ZERO_BUTTON_MODE = 0;
	private static final int ONE_BUTTON_MODE = 1;
	private static final int TWO_BUTTON_MODE = 2;
	
	/**
	 * Starts at zero, the mode with every button hidden, so onCreate hides all buttons unless
	 * setTwoButtonMode was called first.
	 */
	private int buttonMode;
	
	public CustomAlertDialog(Context context) {
		super(context, R.style.CustomDialogTheme);
		this.context = context;
	}
	
	/**
	 * Views are null until onCreate, so each is null-checked; a call made earlier takes effect
	 * only through buttonMode, which onCreate reapplies. One-button mode keeps only the neutral
	 * button; two-button mode shows positive and negative and hides neutral. Other values change
	 * nothing.
	 */
	private void setButtonMode(int mode) {
		switch (mode) {
		case ZERO_BUTTON_MODE:
			if (positiveButton != null) {
				positiveButton.setVisibility(View.GONE);
			}
			if (divider != null) {
				divider.setVisibility(View.GONE);
			}
			if (negativeButton != null) {
				negativeButton.setVisibility(View.GONE);
			}
			if (neutralButton != null) {
				neutralButton.setVisibility(View.GONE);
			}
			break;
		case ONE_BUTTON_MODE:
			if (positiveButton != null) {
				positiveButton.setVisibility(View.GONE);
			}
			if (divider != null) {
				divider.setVisibility(View.GONE);
			}
			if (negativeButton != null) {
				negativeButton.setVisibility(View.GONE);
			}
			if (neutralButton != null) {
				neutralButton.setVisibility(View.VISIBLE);
			}
			break;
		case TWO_BUTTON_MODE:
			if (positiveButton != null) {
				positiveButton.setVisibility(View.VISIBLE);
			}
			if (divider != null) {
				divider.setVisibility(View.VISIBLE);
			}
			if (negativeButton != null) {
				negativeButton.setVisibility(View.VISIBLE);
			}
			if (neutralButton != null) {
				neutralButton.setVisibility(View.GONE);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Package-private so the three click listener classes can read them at click time; null means
	 * the button only dismisses.
	 */
	OnClickListener positiveListener;
	OnClickListener negativeListener;
	OnClickListener neutralListener;

	/**
	 * Records the mode for onCreate and also applies it now if the views already exist.
	 */
	public void setTwoButtonMode() {
		buttonMode = TWO_BUTTON_MODE;
		setButtonMode(TWO_BUTTON_MODE);
	}
	
	public void setDefaultMessage() {
		message = context.getResources().getText(R.string.cm_mi_msg);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// A window feature must be requested before any content is set, so this precedes
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.custom_alert_dialog);
		
		Window window = getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		// Width is 85 percent of the display width, truncated to an int; a 1080-pixel display
		// gives 918.
		lp.width = (int) (window.getWindowManager().getDefaultDisplay().getWidth() * 0.85F);   //设置宽度
		window.setAttributes(lp);
		
		titleView = (TextView) findViewById(R.id.dialog_title);
		messageView = (TextView) findViewById(R.id.dialog_message);
		positiveButton = (Button) findViewById(R.id.positive_btn);
		negativeButton = (Button) findViewById(R.id.negative_btn);
		neutralButton = (Button) findViewById(R.id.neutral_btn);
		checkBox = (CheckBox) findViewById(R.id.dialog_checkbox);
		iconView = (ImageView) findViewById(R.id.dialog_image);
		
		// Stored texts are read only here, so setters called after the first show do not change
		// the views.
		if (title == null) {
			titleView.setVisibility(View.GONE);
		} else {
			titleView.setVisibility(View.VISIBLE);
			titleView.setText(title);
		}
		
		if (message == null) {
			messageView.setVisibility(View.GONE);
		} else {
			messageView.setVisibility(View.VISIBLE);
			messageView.setText(message);
		}
		
		if (positiveText == null) {
			positiveButton.setVisibility(View.GONE);
		} else {
			positiveButton.setVisibility(View.VISIBLE);
			positiveButton.setText(positiveText);
		} 
		if (neutralText == null) {
			neutralButton.setVisibility(View.GONE);
		} else {
			neutralButton.setVisibility(View.VISIBLE);
			neutralButton.setText(neutralText);
		}
		if (negativeText == null) {
			negativeButton.setVisibility(View.GONE);
		} else {
			negativeButton.setVisibility(View.VISIBLE);
			negativeButton.setText(negativeText);
		}
		// Runs after the text checks, so it has the final say on which buttons are visible.
		setButtonMode(buttonMode);
		
		positiveButton.setOnClickListener(new PositiveClickListener(this));
		
		neutralButton.setOnClickListener(new NeutralClickListener(this));
		
		negativeButton.setOnClickListener(new NegativeClickListener(this));
		
		
		// Shown, and pre-checked, only for non-empty text; null and empty text both hide it.
		if (TextUtils.isEmpty(checkBoxText)) {
			checkBox.setVisibility(View.GONE);
		} else {
			checkBox.setVisibility(View.VISIBLE);
			checkBox.setText(checkBoxText);
			checkBox.setChecked(true);
		}
		
		if (iconResId == -1) {
			iconView.setVisibility(View.GONE);
		} else {
			iconView.setVisibility(View.VISIBLE);
			iconView.setImageResource(iconResId);
		}
		
		if (messageGravity >= 0) {
			messageView.setGravity(messageGravity);
		}
		
	}

	@Override
	public void setTitle(int titleId) {
		super.setTitle(titleId);
		// Kept in the field because onCreate hides its own title view when this is null.
		this.title = context.getResources().getText(titleId);
	}
	
	@Override
	public void setTitle(CharSequence title) {
		super.setTitle(title);
		this.title = title;
	}
	
	/**
	 * Stores the listener and resolves the text resource now; the button shows that text at
	 * onCreate unless the button mode hides it.
	 */
	public void setPositiveButton(int id, OnClickListener clickListener) {
		this.positiveListener = clickListener;
		this.positiveText = context.getResources().getText(id);
	}
	
	public void setNegativeButton(int id, OnClickListener clickListener) {
		this.negativeListener = clickListener;
		this.negativeText = context.getResources().getText(id);
	}
	
	public void setMessage(CharSequence message) {
		this.message = message;
	}
	
	/**
	 * Sets the field for onCreate and, if the dialog was already created, updates the image view
	 * at once.
	 */
	public void setMiuiIcon() {
		iconResId = R.drawable.pic_xmx_miui;
		if (iconView != null) {
			iconView.setVisibility(View.VISIBLE);
			iconView.setImageResource(R.drawable.pic_xmx_miui);
		}
	}

}
