/*
 * Floating panel for a value "bind" search. The user types one or more values on a custom
 * keyboard, onPause starts a text search through SearchManager, and results arrive in
 * onFloatCallback. onResume then shows either the entry view or a list of found address/value
 * pairs that can be given a new value. Controller callbacks and events pass through BindHandler,
 * which turns them into controller transitions. The click and input listeners read and write this
 * panel's package-private fields. onResume chooses the view from floatController.getState(),
 * searchResult.value and pendingAction.
 */
package com.lanvolix.gameassistant.commonmodifier.ui;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanvolix.gameassistant.R;
import com.lanvolix.gameassistant.commonmodifier.KeyValue;
import com.lanvolix.gameassistant.commonmodifier.UiEvent;
import com.lanvolix.gameassistant.commonmodifier.UiState;
import com.lanvolix.gameassistant.commonmodifier.widget.InputKeyboard;
import com.lanvolix.gameassistant.commonmodifier.widget.KeyboardCallback;
import com.lanvolix.gameassistant.commonmodifier.widget.SearchResultAdapter;
import com.lanvolix.gameassistant.commonmodifier.widget.SearchResultListView;
import com.lanvolix.gameassistant.data.SearchManager;

import java.util.HashMap;

public final class BindSearchPanel extends FloatPanel {
    final String validChars = "./,";
    final String decimalPoint = ".";
    final String listSeparator = ",";
    /**
     * Set by BindClickListener: -1 means none, 1 means show the list, 2 means show the entry view.
     * It is read and cleared only in onResume for state 1.
     */
    int pendingAction = -1;
    /**
     * Incremented by each onPause, reset on every float event and reported with the search result
     * by BindHandler.
     */
    int searchCount = 0;

    private final int modeOne = 1;
    private final int modeTwo = 2;

    /**
     * value holds the result count and items holds the rows. A negative value makes onResume show
     * the first-entry view.
     */
    private UiState searchResult;
    SearchResultAdapter resultAdapter;
    private boolean logEnabled = false;
    private String logTag = "XMX_GAMEASST_CM";

    private View.OnClickListener clickListener;
    private KeyboardCallback inputListener;
    private ViewGroup searchContentLayout;
    private ViewGroup tipsInputLayout;
    private ViewGroup keyboardLayout;
    private ViewGroup searchResultLayout;
    private ViewGroup modifyResultLayout;
    ViewGroup resultListLayout;
    private TextView tipsText;
    private TextView searchResultTip;
    private TextView modifyResultTip;
    InputKeyboard keyboard;
    private Button goonSearchButton;
    private Button showResultsButton;
    private Button startSearchButton;
    private Button tryOtherWaysButton;
    private Button modifyOkButton;
    private Button modifyGoonButton;
    private ProgressBar searchProgress;
    EditText searchInput;
    private ImageView inputResetIcon;
    private SearchResultListView searchResultListView;


    private BindHandler handler;


    /**
     * The view lookups depend on inflateLayout running first, because they all search contentView.
     */
    public BindSearchPanel(Activity app, ViewGroup searchOverlayLayout) {
        super(app, searchOverlayLayout);

        if (logEnabled) {
            Log.d(logTag, "display normal view");
        }
        this.inflateLayout(R.layout.float_dialog_view_bind);

        // Created with no Looper, so the handler is bound to the looper of the thread that builds
        // the panel.
        handler = new BindHandler(this);
        eventType = 3;
        this.searchResult = new UiState();
        this.resultAdapter = new SearchResultAdapter(appContext);
        this.clickListener = new BindClickListener(this);
        this.inputListener = new BindInputListener(this);

        this.searchContentLayout = (ViewGroup) contentView.findViewById(R.id.ll_bind_search_content);
        this.tipsInputLayout = (ViewGroup) contentView.findViewById(R.id.rl_tips_and_input);
        this.keyboardLayout = (ViewGroup) contentView.findViewById(R.id.fl_keyboard_or_resuls);
        this.searchResultLayout = (ViewGroup) contentView.findViewById(R.id.rl_search_result);
        this.modifyResultLayout = (ViewGroup) contentView.findViewById(R.id.rl_modify_result);
        this.resultListLayout = (ViewGroup) contentView.findViewById(R.id.ll_search_result_list);
        this.tipsText = (TextView) contentView.findViewById(R.id.tv_tips);
        this.searchResultTip = (TextView) contentView.findViewById(R.id.tv_search_result_tip);
        this.modifyResultTip = (TextView) contentView.findViewById(R.id.tv_modify_result_tip);
        this.keyboard = (InputKeyboard) contentView.findViewById(R.id.input_keyboard);
        this.goonSearchButton = (Button) contentView.findViewById(R.id.bt_goon_search);
        this.showResultsButton = (Button) contentView.findViewById(R.id.bt_show_results);
        this.startSearchButton = (Button) contentView.findViewById(R.id.bt_start_search);
        this.tryOtherWaysButton = (Button) contentView.findViewById(R.id.bt_try_other_ways);
        this.modifyOkButton = (Button) contentView.findViewById(R.id.bt_modify_ok);
        this.modifyGoonButton = (Button) contentView.findViewById(R.id.bt_modify_goon);
        this.searchProgress = (ProgressBar) contentView.findViewById(R.id.pb_search_progess);
        this.searchInput = (EditText) contentView.findViewById(R.id.et_search);
        this.inputResetIcon = (ImageView) contentView.findViewById(R.id.iv_inputreset);

        this.goonSearchButton.setOnClickListener(clickListener);
        this.showResultsButton.setOnClickListener(clickListener);
        this.startSearchButton.setOnClickListener(clickListener);
        this.tryOtherWaysButton.setOnClickListener(clickListener);
        this.modifyOkButton.setOnClickListener(clickListener);
        this.modifyGoonButton.setOnClickListener(clickListener);
        this.searchInput.setOnClickListener(clickListener);
        this.inputResetIcon.setOnClickListener(clickListener);

        this.floatController.setEditTextDisable(searchInput);

        // Keyboard input flows back through inputListener, which validates keys and submissions
        // and copies the text into searchInput.
        keyboard.setCallback(inputListener);
        keyboard.addHistoryItem(listSeparator);

        searchResultListView = (SearchResultListView) contentView.findViewById(R.id.search_result_list_view);
        searchResultListView.setAdapter(resultAdapter);
    }

    private void showModifyResult(boolean isOK) {
        modifyResultLayout.setVisibility(View.VISIBLE);
        if (isOK) {
            modifyResultTip.setText(R.string.cm_fw_modify_succeed);
        } else {
            modifyResultTip.setText(R.string.cm_fw_modify_fail);
        }
    }

    private void showBindStart() {
        searchContentLayout.setVisibility(View.VISIBLE);
        keyboardLayout.setVisibility(View.VISIBLE);
        keyboard.setVisibility(View.VISIBLE);
        resultListLayout.setVisibility(View.GONE);
        // The show-results button appears only when there are at most 100 results, the same limit
        // at which onResume reloads the rows. For example, with 250 results the entry view has no
        // such button.
        if (searchResult.value <= 100) {
            showResultsButton.setVisibility(View.VISIBLE);
        }

        // The result count is formatted into an HTML tip, so markup in the string resource is
        // rendered.
        Spanned rspan = Html.fromHtml(String.format(resources.getString(R.string.cm_fw_bind_goon_tip),searchResult.value));
        tipsText.setText(rspan);
        searchInput.setText("");
        searchInput.setHint(R.string.cm_fw_bind_input_start_tip);
        keyboard.clearInput();

    }

    private void showBindEnd() {
        searchContentLayout.setVisibility(View.VISIBLE);
        keyboardLayout.setVisibility(View.VISIBLE);
        resultListLayout.setVisibility(View.VISIBLE);
        goonSearchButton.setVisibility(View.VISIBLE);

        // The list view keeps the keyboard visible, so a typed value can be submitted for the
        // selected rows.
        Spanned rspan = Html.fromHtml(String.format(resources.getString(R.string.cm_fw_end_tip),searchResult.value));
        tipsText.setText(rspan);

        searchInput.setText("");
        searchInput.setHint(R.string.cm_fw_end_edit_hint);
        keyboard.clearInput();

        // The adapter gets the whole state, including the rows that onResume rebuilt from
        // SearchManager.
        resultAdapter.setData(searchResult);
    }

    @Override
    public final void onInit() {
        // Drops earlier results and any pending click so that the next session does not start from
        // stale data.
        searchResult.reset();
        pendingAction = -1;
        super.onInit();
    }

    @Override
    public final void onFloatEvent(UiEvent event) {
        // Event types 1 and 2 become messages 4 and 5, which BindHandler turns into transitions 6
        // and 7. onResume draws those states as modify success and modify failure.
        switch (event.type) {
            case 1:
                handler.sendMessage(handler.obtainMessage(4));
                break;
            case 2:
                handler.sendMessage(handler.obtainMessage(5));
                break;
        }
        // The search counter restarts on every float event, whatever its type.
        searchCount = 0;

        super.onFloatEvent(event);
    }

    @Override
    public final void onFloatCallback(UiState result) {
        // The state is stored before dispatch so that a later onResume reads these results.
        searchResult = result;
        if (logEnabled) {
            Log.d(logTag, "onSearchFinished:" + result.type + ",resultNum:" + result.items.size());
        }

        // Type 1 becomes message 3 (transition 2), type 2 becomes message 0 (found, transition 3)
        // and type 3 becomes message 1 (failed, transition 4).
        switch (searchResult.type) {
            case 1:
                handler.sendMessage(handler.obtainMessage(3));
                break;
            case 2:
                handler.sendMessage(handler.obtainMessage(0));
                break;
            case 3:
                handler.sendMessage(handler.obtainMessage(1));
                break;
        }

        super.onFloatCallback(result);
    }

    @Override
    public final void onResume() {
        // Everything is hidden first, so each state below only turns on the views it needs.
        searchContentLayout.setVisibility(View.GONE);
        searchProgress.setVisibility(View.GONE);
        goonSearchButton.setVisibility(View.GONE);
        showResultsButton.setVisibility(View.GONE);
        keyboardLayout.setVisibility(View.GONE);
        keyboard.setVisibility(View.GONE);
        resultListLayout.setVisibility(View.GONE);
        searchResultLayout.setVisibility(View.GONE);
        modifyResultLayout.setVisibility(View.GONE);

        state = floatController.getState();
        switch (state) {
            case 1:
                // A negative count means no search has finished yet, so the first-entry view is
                // shown and any pending click is dropped.
                if (searchResult.value < 0) {
                    pendingAction = -1;
                    searchContentLayout.setVisibility(View.VISIBLE);
                    keyboardLayout.setVisibility(View.VISIBLE);
                    keyboard.setVisibility(View.VISIBLE);
                    tipsText.setText(R.string.cm_fw_bind_start_tip);
                    searchInput.setText("");
                    searchInput.setHint(R.string.cm_fw_bind_input_start_tip);
                    keyboard.clearInput();
                    break;
                }
                // with at most 100 results, reload the current address/value pairs for the list
                if (searchResult.value <= 100) {
                    // If SearchManager returns an empty map, the count stays 0 and
                    // showBindEnd shows an empty list.
                    searchResult.items.clear();
                    // The count is rebuilt from the map size. For example, a map with 3 entries
                    // gives value 3 and three KeyValue rows.
                    searchResult.value = 0;
                    Context ctx = appContext;
                    HashMap<String, String> results = SearchManager.getInstance(ctx).getResults();
                    if (results != null && results.size() > 0) {
                        searchResult.value = results.size();
                        for (final String key : results.keySet()) {
                            KeyValue tmp = new KeyValue();
                            tmp.key = key;
                            tmp.value = results.get(tmp.key);
                            searchResult.items.add(tmp);
                        }
                    }
                }

                // With no pending click, more than 100 results shows the entry view and otherwise
                // the list. A click forces the list (1) or the entry view (2) and is consumed.
                if (pendingAction == -1) {
                    if (searchResult.value > 100) {
                        showBindStart();
                    } else {
                        showBindEnd();
                    }
                } else if (pendingAction == 1) {
                    pendingAction = -1;
                    showBindEnd();
                } else if (pendingAction == 2) {
                    pendingAction = -1;
                    showBindStart();
                }
                break;
            case 2:
                searchContentLayout.setVisibility(View.VISIBLE);
                searchProgress.setVisibility(View.VISIBLE);
                keyboard.setVisibility(View.VISIBLE);
                // While searching, the tip shows the text being searched for, taken from the
                // field.
                Spanned span = Html.fromHtml(String.format(resources.getString(R.string.cm_fw_tip_search), searchInput.getText().toString()));
                tipsText.setText(span);
                break;
            case 4:
                // State 4 is the one BindHandler requests with transition(4) after a failed
                // search.
                searchResultLayout.setVisibility(View.VISIBLE);
                break;
            case 6:
                showModifyResult(true);
                break;
            case 7:
                showModifyResult(false);
                break;
        }

        super.onResume();
    }

    @Override
    public final void onPause() {
        Context ctx = appContext;
        // Every pause starts a text search for the controller's app with the field's text. Each
        // one is counted, so the statistics show how many searches were made.
        SearchManager.getInstance(ctx).startTextSearch(floatController.getAppId(), searchInput.getText().toString());
        searchCount++;
    }

    @Override
    public final void onDestroy() {
        // The field's text is applied to the selected rows before the base panel is destroyed.
        resultAdapter.applyToSelected(searchInput.getText().toString());
        super.onDestroy();
    }

}
