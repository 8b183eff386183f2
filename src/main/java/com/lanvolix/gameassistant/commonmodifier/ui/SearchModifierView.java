/*
 * Floating panel that runs a fuzzy numeric search and then modifies the chosen results. One
 * inflated layout holds six state screens and three sub-panels. Clicks, touches and keystrokes go
 * to SearchClickListener, the two touch listeners and the two keyboard callbacks, which all share
 * this class's package-visible fields. onResume picks the screen from the controller's result code
 * and state. onPause turns compareMode and the typed bounds into a LongRange for requestSearch,
 * and onDestroy sends the checked keys and modifyValue to requestModify. Search results arrive
 * through onFloatCallback and modify outcomes through onFloatEvent, and both are forwarded as
 * messages to FuzzySearchHandler.
 */
package com.lanvolix.gameassistant.commonmodifier.ui;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvolix.gameassistant.R;
import com.lanvolix.gameassistant.commonmodifier.NumberValidator;
import com.lanvolix.gameassistant.commonmodifier.UiEvent;
import com.lanvolix.gameassistant.commonmodifier.UiState;
import com.lanvolix.gameassistant.commonmodifier.widget.InputKeyboard;
import com.lanvolix.gameassistant.commonmodifier.widget.KeyboardCallback;
import com.lanvolix.gameassistant.data.LongRange;
import com.lanvolix.gameassistant.statistics.StatsReporter;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 模糊搜索悬浮窗口<br>
 */
public final class SearchModifierView extends FloatPanel {
	private static final String TAG = "XMX_GAMEASST_CM";

	/**
	 * The six state screens. hideStateViews hides all of them before onResume shows the one for
	 * the current state.
	 */
	private ViewGroup prepareView;
	private ViewGroup searchingView;
	private ViewGroup locateSuccessView;
	private ViewGroup locateFailView;
	private ViewGroup modifySuccessView;
	private ViewGroup modifyFailView;

	/**
	 * Start, continue and end panels shown with the prepare screen. hideEndPanels hides all three
	 * before one is chosen.
	 */
	private ViewGroup startContent;
	private ViewGroup goonContent;
	private ViewGroup endContent;

	private Button startSearchButton;
	private TextView goonSearchTip;
	EditText minInput;
	EditText maxInput;
	private TextView biggerTab;
	private TextView smallerTab;
	private TextView sameTab;
	private TextView differentTab;
	InputKeyboard searchRangeKeyboard;
	TextView endSearchTip;
	private Button goonSearchButton;
	EditText modifyInput;
	private TextView selectAllView;
	private TextView deleteAllView;
	private ListView resultsList;
	InputKeyboard modifyKeyboard;
	private Button prepGoonButton;
	private TextView searchingTip;
	private ImageView searchingIcon;
	private TextView locateSuccessTip;
	private TextView locateFailTip;
	private InputKeyboard modifyOneKeyboard;
	private Button locateFailStartButton;
	private Button locateFailTryButton;
	private TextView modifySuccessTip;
	private TextView modifyFailTip;
	private Button modifySuccessOkButton;
	private Button modifySuccessGoonButton;
	private Button modifyFailOkButton;
	private Button modifyFailGoonButton;

	/**
	 * The field the range keyboard types into. The min and max touch listeners set it, and
	 * RangeKeyboardListener writes to it.
	 */
	EditText currentInput;

	private View.OnClickListener clickListener;
	private KeyboardCallback rangeListener;
	private KeyboardCallback modifyListener;
	private FuzzySearchHandler resultHandler;

	ResultAdapter resultAdapter;

	/**
	 * 最后一次搜索结果。
	 */
	UiState searchResult;

	/**
	 * Result rows. onDestroy sends the key of each row whose checked flag is set, and
	 * ModifyKeyboardListener needs at least one checked row before it submits.
	 */
	ArrayList<ResultItem> resultList;

	/**
	 * Text the user typed. onInit clears all three strings, and onPause clears the two bounds
	 * after using them.
	 */
	String modifyValue;
	String minValue;
	String maxValue;
	/**
	 * Search run count. A fresh start sets it to 1, each continue adds one while it is positive,
	 * and onResume reports it and resets it to 0 once results are listed.
	 */
	int searchAttempts;
	/**
	 * Compare mode: -1 none, 0 bigger, 1 smaller, 2 different, 3 same.
	 */
	int compareMode;
	/**
	 * Set by the continue button and cleared by onFloatCallback. While set, onResume shows the
	 * continue panel whatever the result count.
	 */
	boolean goonRequested;

	/**
	 * Set to false in the constructor, so every log call it guards stays silent.
	 */
	boolean debugEnabled;

	public SearchModifierView(final Activity mainAct, final ViewGroup container)
	{
		super(mainAct, container);
		debugEnabled = false;
		this.compareMode = -1;

		if (debugEnabled) {
			Log.d(TAG, "display normal view");
		}
		this.inflateLayout(R.layout.float_dialog_view_fuzzy);

		this.resultHandler = new FuzzySearchHandler(this);
		this.eventType = 2;
		this.resultAdapter = new ResultAdapter(this, (byte) 0);
		this.searchResult = new UiState();
		this.resultList = new ArrayList();

		clickListener = new SearchClickListener(this);
		rangeListener = new RangeKeyboardListener(this);
		modifyListener = new ModifyKeyboardListener(this);

		prepareView = (ViewGroup) (contentView.findViewById(R.id.vg_prepare));
		searchingView = (ViewGroup) (contentView.findViewById(R.id.vg_searching));
		locateSuccessView = (ViewGroup) (contentView.findViewById(R.id.vg_locate_s));
		locateFailView = (ViewGroup) (contentView.findViewById(R.id.vg_locate_f));
		modifySuccessView = (ViewGroup) (contentView.findViewById(R.id.vg_modify_s));
		modifyFailView = (ViewGroup) (contentView.findViewById(R.id.vg_modify_f));

		startContent = (ViewGroup) contentView.findViewById(R.id.vg_start_content);
		goonContent = (ViewGroup) contentView.findViewById(R.id.vg_goon_content);
		endContent = (ViewGroup) contentView.findViewById(R.id.vg_end_content);

		startSearchButton = (Button) contentView.findViewById(R.id.btn_start_search);
		startSearchButton.setOnClickListener(clickListener);

		goonSearchTip = (TextView) contentView.findViewById(R.id.tv_goon_search_tip);
		minInput = (EditText) contentView.findViewById(R.id.et_goon_search_min);
		maxInput = (EditText) contentView.findViewById(R.id.et_goon_search_max);
		minInput.setOnTouchListener(new MinTouchListener(this));
		maxInput.setOnTouchListener(new MaxTouchListener(this));
		// These fields take their text from the InputKeyboard widgets, opened by the touch
		// listeners and, for modifyInput, by the click listener.
		floatController.setEditTextDisable(minInput);
		floatController.setEditTextDisable(maxInput);

		biggerTab = (TextView) contentView.findViewById(R.id.tv_bigger);
		smallerTab = (TextView) contentView.findViewById(R.id.tv_smaller);
		sameTab = (TextView) contentView.findViewById(R.id.tv_same);
		differentTab = (TextView) contentView.findViewById(R.id.tv_different);
		biggerTab.setOnClickListener(clickListener);
		smallerTab.setOnClickListener(clickListener);
		sameTab.setOnClickListener(clickListener);
		differentTab.setOnClickListener(clickListener);

		searchRangeKeyboard = (InputKeyboard) contentView.findViewById(R.id.fl_input_searchrange);
		searchRangeKeyboard.showOkIcon();
		searchRangeKeyboard.setCallback(rangeListener);

		endSearchTip = (TextView) contentView.findViewById(R.id.tv_endsearch_tip);
		goonSearchButton = (Button) contentView.findViewById(R.id.btn_end_goonsearch);
		modifyInput = (EditText) contentView.findViewById(R.id.et_modify_input);
		selectAllView = (TextView) contentView.findViewById(R.id.tv_selectall);
		deleteAllView = (TextView) contentView.findViewById(R.id.tv_deleteall);
		resultsList = (ListView) contentView.findViewById(R.id.lv_results);

		goonSearchButton.setOnClickListener(clickListener);
		// modifyInput uses a click listener rather than a touch listener; SearchClickListener
		// opens the modify keyboard for it.
		modifyInput.setOnClickListener(clickListener);
		floatController.setEditTextDisable(modifyInput);
		selectAllView.setClickable(true);
		deleteAllView.setClickable(true);
		selectAllView.setOnClickListener(clickListener);
		deleteAllView.setOnClickListener(clickListener);
		resultsList.setAdapter(resultAdapter);
		modifyKeyboard = (InputKeyboard) contentView.findViewById(R.id.fl_input_modifymange);
		modifyKeyboard.showOkIcon();
		modifyKeyboard.setCallback(modifyListener);

		prepGoonButton = (Button) contentView.findViewById(R.id.btn_prepgoon_search);
		prepGoonButton.setOnClickListener(clickListener);
		searchingTip = (TextView) contentView.findViewById(R.id.tv_searching_tip);
		searchingIcon = (ImageView) contentView.findViewById(R.id.iv_searching);

		locateSuccessTip = (TextView) contentView.findViewById(R.id.tv_locate_s_tip);
		locateFailTip = (TextView) contentView.findViewById(R.id.tv_locate_f_tip);
		locateSuccessTip.setText(Html.fromHtml(String.format(resources.getString(R.string.cm_fw_locates_tip))));
		locateFailTip.setText(Html.fromHtml(String.format(resources.getString(R.string.cm_fw_locatef_tip))));
		modifyOneKeyboard = (InputKeyboard) contentView.findViewById(R.id.fl_input_modifyone);
		// modifyOneKeyboard shares ModifyKeyboardListener, so input from either keyboard lands in
		// modifyInput and modifyValue.
		modifyOneKeyboard.setCallback(modifyListener);
		locateFailStartButton = (Button) contentView.findViewById(R.id.btn_locate_f_start);
		locateFailTryButton = (Button) contentView.findViewById(R.id.btn_locate_f_try);
		locateFailStartButton.setOnClickListener(clickListener);
		locateFailTryButton.setOnClickListener(clickListener);

		modifySuccessTip = (TextView) contentView.findViewById(R.id.tv_modify_s_tip);
		modifyFailTip = (TextView) contentView.findViewById(R.id.tv_modify_f_tip);
		modifySuccessTip.setText(Html.fromHtml(String.format(resources.getString(R.string.cm_fw_modify_success))));
		modifyFailTip.setText(Html.fromHtml(String.format(resources.getString(R.string.cm_fw_modify_fail))));
		modifySuccessOkButton = (Button) contentView.findViewById(R.id.btn_modify_s_ok);
		modifySuccessGoonButton = (Button) contentView.findViewById(R.id.btn_modify_s_goon);
		modifyFailOkButton = (Button) contentView.findViewById(R.id.btn_modify_f_ok);
		modifyFailGoonButton = (Button) contentView.findViewById(R.id.btn_modify_f_goon);
		modifySuccessOkButton.setOnClickListener(clickListener);
		modifySuccessGoonButton.setOnClickListener(clickListener);
		modifyFailOkButton.setOnClickListener(clickListener);
		modifyFailGoonButton.setOnClickListener(clickListener);

	}

	/** 没有结果时恢复宽度状态 -1 并返回 false */
	final boolean checkResultsNotEmpty() {
		boolean notEmpty;
		if (this.resultList.size() <= 0) {
			this.floatController.setResultCode(-1);
			notEmpty = false;
		} else {
			notEmpty = true;
		}
		return notEmpty;
	}

	/**
	 * Paints all four tabs in the normal colours, then highlights the tab for compareMode. With -1
	 * or any other value, all four stay normal.
	 */
	final void updateTabColors(){
		Resources res = appContext.getResources();
		int selectedColor = res.getColor(R.color.cm_tvbg_selected);
		int selectedTextColor = res.getColor(R.color.WHITE);
		int normalColor = res.getColor(R.color.cm_tvbg_normal);
		int normalTextColor = res.getColor(R.color.BLACK);

		biggerTab.setBackgroundColor(normalColor);
		biggerTab.setTextColor(normalTextColor);
		smallerTab.setBackgroundColor(normalColor);
		smallerTab.setTextColor(normalTextColor);
		sameTab.setBackgroundColor(normalColor);
		sameTab.setTextColor(normalTextColor);
		differentTab.setBackgroundColor(normalColor);
		differentTab.setTextColor(normalTextColor);

		switch (this.compareMode) {
		case 0:
			biggerTab.setBackgroundColor(selectedColor);
			biggerTab.setTextColor(selectedTextColor);
			break;
		case 1:
			smallerTab.setBackgroundColor(selectedColor);
			smallerTab.setTextColor(selectedTextColor);
			break;
		case 2:
			differentTab.setBackgroundColor(selectedColor);
			differentTab.setTextColor(selectedTextColor);
			break;
		case 3:
			sameTab.setBackgroundColor(selectedColor);
			sameTab.setTextColor(selectedTextColor);
			break;
		}
	}

	private void hideStateViews(){
		this.prepareView.setVisibility(View.GONE);
		this.searchingView.setVisibility(View.GONE);
		this.locateSuccessView.setVisibility(View.GONE);
		this.locateFailView.setVisibility(View.GONE);
		this.modifySuccessView.setVisibility(View.GONE);
		this.modifyFailView.setVisibility(View.GONE);
	}

	/**
	 * Callers run this first because showGoonPanel and the start and end branches each make only
	 * their own panel visible.
	 */
	final void hideEndPanels() {
		this.startContent.setVisibility(View.GONE);
		this.goonContent.setVisibility(View.GONE);
		this.endContent.setVisibility(View.GONE);
	}

	/**
	 * Shows the continue panel with searchResult.value in its tip, puts the stored bounds back
	 * into the fields and closes the range keyboard. It leaves the other panels alone, which is
	 * why both callers run hideEndPanels first.
	 */
	final void showGoonPanel() {
		updateTabColors();

		this.goonContent.setVisibility(View.VISIBLE);
		String tipsString = resources.getString(R.string.cm_fw_goon_tip,
				String.valueOf(this.searchResult.value));
		this.goonSearchTip.setText(Html.fromHtml(String.format(tipsString)));

		this.maxInput.setText(this.maxValue);
		this.minInput.setText(this.minValue);
		this.searchRangeKeyboard.setVisibility(View.GONE);
	}

	@Override
	public final void onInit()
	{
		this.compareMode = -1;
		this.minValue = "";
		this.maxValue = "";

		// searchResult is reset in place and resultList is emptied before super.onInit runs.
		this.searchResult.reset();
		this.resultList.clear();
		this.modifyValue = "";
		this.minValue = "";
		this.maxValue = "";
		super.onInit();
	}

	@Override
	public final void onFloatEvent(UiEvent event)
	{
		// Modify success and failure events are posted to resultHandler instead of handled inline:
		// type 1 posts message 4, type 2 posts message 5.
		super.onFloatEvent(event);
		switch (event.type) {
			case 2:
				final Message modifyFailMsg = this.resultHandler.obtainMessage(5);
				this.resultHandler.sendMessage(modifyFailMsg);
				break;
			case 1:
				final Message modifySuccessMsg = this.resultHandler.obtainMessage(4);
				this.resultHandler.sendMessage(modifySuccessMsg);
				break;
			default:
				break;
		}
	}

	/** 搜索结束回调<br>
	 *  type 结果类型<br>
	 *  items 结果列表<br>
	 *  value 目标数量<br>
	 */
	@Override
	public final void onFloatCallback(UiState result)
	{
		super.onFloatCallback(result);
		// With the flag cleared, the next onResume chooses the panel by result count alone, unless
		// continue is pressed again.
		this.goonRequested = false;
		this.searchResult = result;

		if (debugEnabled) {
			Log.d(TAG, "onSearchFinished:" + result.type + ",resultNum:"
					+ result.items.size());
		}

		// Result types become handler messages: type 2 sends 0, type 3 sends 1, and type 1 sends
		// 3. Other types send nothing. onResume later reads the stored searchResult's value and
		// items.
		switch (this.searchResult.type) {
			case 2:
				final Message foundMsg = this.resultHandler.obtainMessage(0);
				this.resultHandler.sendMessage(foundMsg);
				break;
			case 3:
				final Message notFoundMsg = this.resultHandler.obtainMessage(1);
				this.resultHandler.sendMessage(notFoundMsg);
				break;
			case 1:
				final Message resultsMsg = this.resultHandler.obtainMessage(3);
				this.resultHandler.sendMessage(resultsMsg);
				break;
			default:
				break;
		}
	}

	@Override
	public final void onResume() {
		// Stops any running loading animation first; state 2 below starts it again.
		this.searchingIcon.clearAnimation();

		/** 窗口状态恢复 */
		this.openStatus = this.floatController.getResultCode();
		boolean openFailed = false;
		// Result code -3 shows the prepare screen with only the start panel and skips both the
		// state handling and super.onResume. SearchClickListener also checks -3 and refuses to
		// start.
		switch (this.openStatus) { // 宽度状态
		case -3:
			openFailed = true;
			this.hideStateViews();
			this.prepareView.setVisibility(View.VISIBLE);
			this.hideEndPanels();
			this.startContent.setVisibility(View.VISIBLE);
			break;
		}
		/** 没有进入宽度状态处理时，读取窗口高度对应的执行 */
		if (!openFailed) {
			this.hideStateViews();
			this.state = this.floatController.getState();
			switch (this.state) { // 高度状态
			// Prepare screen with both keyboards closed.
			case 1:
				this.prepareView.setVisibility(View.VISIBLE);
				this.searchRangeKeyboard.setVisibility(View.GONE);
				this.modifyKeyboard.setVisibility(View.GONE);
				break;
			case 2:
				this.searchingView.setVisibility(View.VISIBLE);
				break;
			case 3:
				this.locateSuccessView.setVisibility(View.VISIBLE);
				break;
			case 4:
				this.locateFailView.setVisibility(View.VISIBLE);
				break;
			// State 5 uses the same locate-success screen as state 3.
			case 5:
				this.locateSuccessView.setVisibility(View.VISIBLE);
				break;
			case 6:
				this.modifySuccessView.setVisibility(View.VISIBLE);
				break;
			case 7:
				this.modifyFailView.setVisibility(View.VISIBLE);
				break;
			}
			switch (this.state) { // 高度状态【特殊】
			case 1:
				this.hideEndPanels();
				// A positive value means an earlier search left results; 0 or less shows the start
				// panel for a first search.
				if (this.searchResult.value > 0) { // 搜索过后有结果的
					// Example: a value of 250 shows the continue panel so the user can narrow the
					// search. A value of 12 lists the results for modifying, unless continue was
					// pressed.
					if (this.goonRequested
							|| this.searchResult.value > 100) {
						this.showGoonPanel();
					} else {
						// Reports the attempt count once and zeroes it, so the next resume does
						// not report it again and continue stops incrementing it.
						if (this.searchAttempts > 0) {
							StatsReporter.reportSearchResult(
									appContext, true, "Fuzzy",
									this.searchAttempts,
									this.floatController.getAppLabel());
							this.searchAttempts = 0;
						}
						this.endContent.setVisibility(View.VISIBLE);
						// searchResult is rebuilt through createWithHistory with the current item
						// count before loadResults refreshes the adapter. The tip then shows
						// resultList's size.
						this.searchResult = UiState.createWithHistory(
								appContext, true,
								false, this.searchResult.items.size(), -1);
						ResultAdapter.loadResults(this.resultAdapter);
						String resultCount = String.valueOf(this.resultList
								.size());
						Spanned tipSpanned = Html
								.fromHtml(String
										.format(resources
												.getString(
														R.string.cm_fw_end_tip,
														resultCount)));
						this.endSearchTip.setText(tipSpanned);
						// The modify field starts empty and shows a hint, so an earlier
						// replacement value is not carried over.
						this.modifyValue = "";
						this.modifyInput.setText("");
						this.modifyInput.setHint(R.string.cm_fw_end_edit_hint);
					}
				}
				else { // 初始化的
					this.startContent.setVisibility(View.VISIBLE);
				}
				break;

			case 2:
				// The tip differs between a first search (value 0 or less) and a search that
				// narrows earlier results.
				if (this.searchResult.value <= 0) {
					this.searchingTip
							.setText(R.string.cm_fw_init_searching_tip);
				}
				else {
					this.searchingTip.setText(R.string.cm_fw_searching_tip);
				}
				AnimationSet loading_set = (AnimationSet) AnimationUtils
						.loadAnimation(appContext,
								R.anim.loading);
				this.searchingIcon.startAnimation(loading_set);
				break;
			}

			// Reached only when the result code was not -3.
			super.onResume(); // 调用父类中的onResume()方法
		}
	}

	@Override
	public final void onPause()
	{
		super.onPause();
		if (debugEnabled) {
			Log.e(TAG, "search,original:min=" + this.minValue + ",max="
					+ this.maxValue);
		}
		this.minValue = NumberValidator.stripFraction(this.minValue);
		this.maxValue = NumberValidator.stripFraction(this.maxValue);

		// Both bounds empty passes a null range. A single bound is paired with Long.MIN_VALUE or
		// Long.MAX_VALUE. The range's upper end is exclusive, so a typed maximum is raised by one.
		LongRange range = null;
		if (TextUtils.isEmpty(this.minValue) && TextUtils.isEmpty(this.maxValue))
		{
			range = null;
		}
		else if (TextUtils.isEmpty(this.minValue)) {
			// Example: only max "20" gives LongRange(Long.MIN_VALUE, 21).
			long max = 1 + Long.parseLong(this.maxValue);
			range = new LongRange(Long.MIN_VALUE, max);
		}
		else if (TextUtils.isEmpty(this.maxValue)) {
			// Example: only min "10" gives LongRange(10, Long.MAX_VALUE), so the upper end is not
			// raised.
			long min = Long.parseLong(this.minValue);
			range = new LongRange(min, Long.MAX_VALUE);
		}
		else {
			long min = Long.parseLong(this.minValue);
			// Example: min "10", max "20" gives LongRange(10, 21).
			long max = 1 + Long.parseLong(this.maxValue);
			range = new LongRange(min, max);
		}
		// compareMode is passed as it is, including -1 when no tab was chosen, together with a
		// range that may be null.
		this.floatController.requestSearch(this.compareMode, range);

		// Bounds and mode are cleared after the request, so the fields shown by showGoonPanel
		// start empty and the mode must be chosen again.
		this.minValue = "";
		this.maxValue = "";
		this.compareMode = -1;
	}

	@Override
	public final void onDestroy()
	{
		// Collects the key of every checked row in list order and passes the keys with modifyValue
		// to requestModify, then calls super.onDestroy. With no checked rows, the request is still
		// made with an empty list.
		ArrayList lockedItems = new ArrayList();
		Iterator iterator = this.resultList.iterator();

		while (true) {
			ResultItem resultItem = null;

			if (iterator.hasNext()) {
				resultItem = (ResultItem) iterator.next();

			} else {
				this.floatController.requestModify(lockedItems, this.modifyValue);
				super.onDestroy();
				return;
			}

			if (resultItem.checked) {
				// Only the key of each checked row's KeyValue is sent, not the whole row.
				lockedItems.add(resultItem.searchItem.key);
			}
		}
	}

}
