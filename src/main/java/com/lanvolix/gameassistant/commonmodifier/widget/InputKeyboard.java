package com.lanvolix.gameassistant.commonmodifier.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvolix.gameassistant.R;

import java.util.ArrayList;

/**
 * Numeric keypad. Every key goes to one KeyboardClickListener, which edits inputText and reports
 * through callback.
 */
public class InputKeyboard extends LinearLayout {
	private TextView digitButton1, digitButton2, digitButton3, digitButton4,
			digitButton5, digitButton6, digitButton7, digitButton8,
			digitButton9, digitButton0, posNegButton;
	private ImageView searchControlButton, deleteButton, okButton;
	private Context context;
	private OnClickListener clickListener;

	/**
	 * Edited directly by KeyboardClickListener. This view never displays it; the callback receives
	 * every change.
	 */
	String inputText;
	KeyboardCallback callback;

	/**
	 * Options the sign key cycles through. Index 0 is always ".", so a single press types a
	 * decimal point.
	 */
	ArrayList history;
	//历史记录的索引位置
	int historyIndex = 0;
	//记录每次点击的时间戳
	long lastClickTime;

	/**
	 * Indexed by the digit key mapping in KeyboardClickListener, btn_1 to 0 through btn_0 to 9.
	 * The digit keys never reach the "." at index 10.
	 */
	final String[] digits = { "1", "2", "3", "4", "5", "6", "7", "8", "9",
			"0", "." };

	public InputKeyboard(Context context) {
		super(context);
		this.context = context;
		initState();
	}

	public InputKeyboard(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initState();
	}

	/**
	 * Runs in the constructor, before inflation, so clickListener exists when onFinishInflate
	 * attaches it.
	 */
	private void initState() {
		inputText = "";
		if (history == null) {
			history = new ArrayList();
			history.add(".");
		}
		clickListener = new KeyboardClickListener(this);
	}

	public final void clearInput() {
		inputText = "";
	}

	public final void setCallback(KeyboardCallback callback) {
		this.callback = callback;
	}

	public final void setInputText(String input) {
		this.inputText = input;
	}

	/**
	 * 将ok按钮换成横屏样式的图标
	 */
	public final void showOkIcon() {
		// Needs inflation first, since okButton is set in onFinishInflate.
		okButton.setImageResource(R.drawable.fd_ic_keyboard_ok_land);
	}

	/**
	 * 新增一个可循环切换输入的选项，并在切换按钮上显示所有选项
	 * @param newItem
	 */
	public final void addHistoryItem(String newItem) {
		// Duplicates are kept. The label lists every option in cycle order, e.g. history ".", "-"
		// gives "./-". Needs inflation first for posNegButton.
		history.add(newItem);
		TextView ctrlView = posNegButton;
		ArrayList list = history;
		StringBuilder buffer = new StringBuilder();
		int i;
		for (i = 0; i < list.size() - 1; i++) {
			buffer.append((String) list.get(i) + "/");
		}
		buffer.append((String) list.get(i));
		ctrlView.setText(buffer.toString());
	}

	@Override
	protected void onFinishInflate() {
		digitButton1 = (TextView) findViewById(R.id.btn_1);
		digitButton2 = (TextView) findViewById(R.id.btn_2);
		digitButton3 = (TextView) findViewById(R.id.btn_3);
		digitButton4 = (TextView) findViewById(R.id.btn_4);
		digitButton5 = (TextView) findViewById(R.id.btn_5);
		digitButton6 = (TextView) findViewById(R.id.btn_6);
		digitButton7 = (TextView) findViewById(R.id.btn_7);
		digitButton8 = (TextView) findViewById(R.id.btn_8);
		digitButton9 = (TextView) findViewById(R.id.btn_9);
		digitButton0 = (TextView) findViewById(R.id.btn_0);
		posNegButton = (TextView) findViewById(R.id.btn_pos_or_neg);
		searchControlButton = (ImageView) findViewById(R.id.btn_searchcontrol);
		deleteButton = (ImageView) findViewById(R.id.btn_delete);
		okButton = (ImageView) findViewById(R.id.btn_ok);

		digitButton1.setOnClickListener(clickListener);
		digitButton2.setOnClickListener(clickListener);
		digitButton3.setOnClickListener(clickListener);
		digitButton4.setOnClickListener(clickListener);
		digitButton5.setOnClickListener(clickListener);
		digitButton6.setOnClickListener(clickListener);
		digitButton7.setOnClickListener(clickListener);
		digitButton8.setOnClickListener(clickListener);
		digitButton9.setOnClickListener(clickListener);
		digitButton0.setOnClickListener(clickListener);
		posNegButton.setOnClickListener(clickListener);

		searchControlButton.setClickable(true);
		deleteButton.setClickable(true);
		okButton.setClickable(true);
		searchControlButton.setOnClickListener(clickListener);
		deleteButton.setOnClickListener(clickListener);
		okButton.setOnClickListener(clickListener);

		super.onFinishInflate();
	}
}
