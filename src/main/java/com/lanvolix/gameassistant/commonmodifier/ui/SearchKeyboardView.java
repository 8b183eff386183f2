/*
 * Drives a floating numeric keypad panel for entering search values: a pending input buffer holds
 * the value being entered, committed values build up in a history list, and both are rendered as
 * an HTML trail. Events and callbacks from the float controller store the search index and pass
 * message codes to a NormalSearchHandler. onResume reads the controller's result code and state
 * number, then sets tips, hints, keyboard enablement and the search button icon for states 1
 * through 7. onPause submits the history plus the pending input as one normal search, and
 * onDestroy submits the pending input as a modify request; static helpers validate and undo input.
 */
package com.lanvolix.gameassistant.commonmodifier.ui;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvolix.gameassistant.R;
import com.lanvolix.gameassistant.commonmodifier.UiEvent;
import com.lanvolix.gameassistant.commonmodifier.UiState;

import java.util.ArrayList;

/**
 * 搜索键盘面板。<br> 可供搜索float view使用。<br>
 */
public final class SearchKeyboardView extends FloatPanel
{
    /**
     * 数字键
     */
    final String[] digitKeys = new String[] { "1", "2", "3", "4", "5", "6", "7", "8", "9", "0", "." };
    /**
     * Debug标志
     */
    boolean debug = false;
    /**
     * 日志TAG
     */
    String logTag = "XMX_GAMEASST_CM";
    /**
     * 历史输入
     */
    ArrayList<String> historyList;
    /**
     * 键盘面板
     */
    ViewGroup keyboardView;
    /**
     * 输入框
     */
    EditText searchInput;
    /**
     * 搜索关键字
     */
    String searchKeyword;
    /**
     * 搜索序号
     */
    int searchIndex;
    /**
     * 输入缓存
     */
    String inputBuffer;
    /**
     * 数值进制
     */
    private final int radix = 10;
    /**
     * 是否跳过历史记录提示
     */
    private boolean skipHistory = false;
    /**
     * 是否隐藏了键盘
     */
    private boolean keyboardHidden = false;
    /**
     * 正号
     */
    private final String plusSign = "+";
    /**
     * 负号
     */
    private final String minusSign = "-";
    /**
     * 小数点
     */
    private final String decimalPoint = ".";
    /**
     * 延时毫秒数
     */
    private final Long timeoutMillis = 800L;
    /**
     * 最大搜索值
     */
    final double maxSearchValue = Math.pow(2, 32) - 1;
    /**
     * 校验结果：有效
     */
    private final int resultValid = 0;
    /**
     * 校验结果：无效
     */
    private final int resultInvalid = -1;
    /**
     * 校验结果：需要小数
     */
    private final int resultExpectDecimal = 1;
    /**
     * 校验结果：需要整数
     */
    private final int resultExpectInteger = 2;
    /**
     * 搜索内容面板
     */
    private ViewGroup searchContentView;
    /**
     * 修改完成面板
     */
    private ViewGroup modifyDoneView;
    /**
     * 搜索提示
     */
    private TextView searchTipView;
    /**
     * 搜索历史记录容器
     */
    private ViewGroup searchHistoryView;
    /**
     * 历史值文本框
     */
    private TextView historyValueView;
    /**
     * 搜索中标志
     */
    private ImageView searchingIcon;
    /**
     * 清除按钮
     */
    private TextView cleanButton;
    /**
     * 重置输入按钮
     */
    private ImageView inputResetButton;
    /**
     * 数字按钮1
     */
    private TextView button1;
    /**
     * 数字按钮2
     */
    private TextView button2;
    /**
     * 数字按钮3
     */
    private TextView button3;
    /**
     * 数字按钮4
     */
    private TextView button4;
    /**
     * 数字按钮5
     */
    private TextView button5;
    /**
     * 数字按钮6
     */
    private TextView button6;
    /**
     * 数字按钮7
     */
    private TextView button7;
    /**
     * 数字按钮8
     */
    private TextView button8;
    /**
     * 数字按钮9
     */
    private TextView button9;
    /**
     * 数字按钮0
     */
    private TextView button0;
    /**
     * 正负切换按钮
     */
    private TextView posNegButton;
    /**
     * 搜索控制按钮
     */
    private ImageView searchToggleButton;
    /**
     * 删除按钮
     */
    private ImageView deleteButton;
    /**
     * 搜索确定按钮
     */
    private ImageView okButton;
    /**
     * 修改结果信息
     */
    private TextView modifyResultView;
    /**
     * 修改结果提示
     */
    private TextView modifyResultTipView;
    /**
     * 修改完成确定按钮
     */
    private Button modifyDoneButton;
    /**
     * UI消息处理
     */
    private NormalSearchHandler handler;
    /**
     * 按钮处理监听器
     */
    private View.OnClickListener clickListener;

    /**
     * Builds the panel once: inflates the layout, creates the handler and empty history and
     * buffer, then looks up every view and attaches a single shared click listener to the
     * clickable ones.
     */
    public SearchKeyboardView(Activity context, ViewGroup container)
    {
        super(context, container);

        if (debug)
        {
            Log.d(logTag, "display normal view");
        }
        // The findViewById lookups below all read from contentView, so they must come after the
        // layout has been inflated.
        inflateLayout(R.layout.float_dialog_view_normal);

        // Created before any listener is attached, so onFloatEvent and onFloatCallback always have
        // a handler to send to.
        handler = new NormalSearchHandler(this);
        // 基本属性初始化
        searchKeyword = "";
        historyList = new ArrayList<String>();
        inputBuffer = "";
        eventType = 1;
        // A single listener instance serves every button, so it has to tell buttons apart by the
        // view it receives.
        clickListener = new ButtonClickListener(this);

        // UI窗体初始化
        searchContentView = (ViewGroup)contentView.findViewById(R.id.ll_searchcontent);
        modifyDoneView = (ViewGroup)contentView.findViewById(R.id.ll_modifydone_content);
        searchTipView = (TextView)contentView.findViewById(R.id.tv_search_tip);
        searchHistoryView = (ViewGroup)contentView.findViewById(R.id.rl_searchhistory);
        historyValueView = (TextView)contentView.findViewById(R.id.tv_historyvalue);
        searchingIcon = (ImageView)contentView.findViewById(R.id.iv_searching);
        cleanButton = (TextView)contentView.findViewById(R.id.iv_clean);
        cleanButton.setOnClickListener(clickListener);
        searchInput = (EditText)contentView.findViewById(R.id.et_search);
        searchInput.setOnClickListener(clickListener);
        // 禁用输入框获取焦点，这样输入框失去光标
        floatController.setEditTextDisable(searchInput);
        // 重置输入按钮
        inputResetButton = (ImageView)contentView.findViewById(R.id.iv_inputreset);
        // ImageViews are made clickable explicitly before the listener is attached, unlike the
        // TextView buttons above.
        inputResetButton.setClickable(true);
        inputResetButton.setOnClickListener(clickListener);
        // 键盘部分
        keyboardView = (ViewGroup)contentView.findViewById(R.id.ll_keyboard);
        button1 = (TextView)contentView.findViewById(R.id.btn_1);
        button2 = (TextView)contentView.findViewById(R.id.btn_2);
        button3 = (TextView)contentView.findViewById(R.id.btn_3);
        button4 = (TextView)contentView.findViewById(R.id.btn_4);
        button5 = (TextView)contentView.findViewById(R.id.btn_5);
        button6 = (TextView)contentView.findViewById(R.id.btn_6);
        button7 = (TextView)contentView.findViewById(R.id.btn_7);
        button8 = (TextView)contentView.findViewById(R.id.btn_8);
        button9 = (TextView)contentView.findViewById(R.id.btn_9);
        button0 = (TextView)contentView.findViewById(R.id.btn_0);
        posNegButton = (TextView)contentView.findViewById(R.id.btn_pos_or_neg);
        searchToggleButton = (ImageView)contentView.findViewById(R.id.btn_searchcontrol);
        deleteButton = (ImageView)contentView.findViewById(R.id.btn_delete);
        okButton = (ImageView)contentView.findViewById(R.id.btn_ok);

        // The ten digit keys and the sign key share the listener; setKeyboardEnabled later toggles
        // exactly these along with the image buttons.
        button1.setOnClickListener(clickListener);
        button2.setOnClickListener(clickListener);
        button3.setOnClickListener(clickListener);
        button4.setOnClickListener(clickListener);
        button5.setOnClickListener(clickListener);
        button6.setOnClickListener(clickListener);
        button7.setOnClickListener(clickListener);
        button8.setOnClickListener(clickListener);
        button9.setOnClickListener(clickListener);
        button0.setOnClickListener(clickListener);
        posNegButton.setOnClickListener(clickListener);
        // The three image buttons are marked clickable first, as the reset button was.
        searchToggleButton.setClickable(true);
        deleteButton.setClickable(true);
        okButton.setClickable(true);
        searchToggleButton.setOnClickListener(clickListener);
        deleteButton.setOnClickListener(clickListener);
        okButton.setOnClickListener(clickListener);

        modifyResultView = (TextView)contentView.findViewById(R.id.tv_modify_result);
        modifyResultTipView = (TextView)contentView.findViewById(R.id.tv_modify_result_tip);
        modifyDoneButton = (Button)contentView.findViewById(R.id.btn_modify_done);
        // The modify-done button lives in the panel that onResume shows for states 6 and 7.
        modifyDoneButton.setOnClickListener(clickListener);
    }

    /**
     * 校验追加一个字符后的显示值，有效返回0，无效返回-1
     */
    static int checkShowValueValid(SearchKeyboardView view, String text, String nextChar)
    {
        // Starts at -1, the invalid result, and only reaches 0 when neither decimal-point rule nor
        // the range check rejects the combined value; each rejection shows a short toast before
        // returning.
        int result = -1;
        if (view.debug)
        {
            Log.e(view.logTag, "MAX_SEARCH_VALUE = " + view.maxSearchValue);
            Log.e(view.logTag, "checkShowValueValid:string=" + text + ",nextchar=" + nextChar);
        }
        // A decimal point cannot be the first character, and a second point is refused once the
        // text already contains one.
        if (text.equals("") && ".".contains(nextChar))
        {
            Toast.makeText(view.appContext, R.string.cm_fw_search_invalidnum_spot, Toast.LENGTH_SHORT).show();
        }
        else if (text.contains(".") && ".".contains(nextChar))
        {
            Toast.makeText(view.appContext, R.string.cm_fw_search_invalidnum_spot, Toast.LENGTH_SHORT).show();
        }
        else
        {
            // The candidate is the current text with the new character appended, checked against
            // maxSearchValue, which is 2^32 - 1 = 4294967295.
            String value = text + nextChar;
            // Values containing a point are compared as doubles, others as longs. For example
            // "429496729" plus "5" gives 4294967295, which is not greater and passes; plus "6"
            // gives 4294967296 and is rejected.
            if (value.contains("."))
            {
                if (Double.parseDouble(value) > view.maxSearchValue)
                {
                    Toast.makeText(view.appContext, R.string.cm_fw_search_invalidnum_great, Toast.LENGTH_SHORT).show();
                    return result;
                }
            }
            else if (Long.parseLong(value) > view.maxSearchValue)
            {
                Toast.makeText(view.appContext, R.string.cm_fw_search_invalidnum_great, Toast.LENGTH_SHORT).show();
                return result;
            }
            // Reached only when the combined value fits under the ceiling.
            result = 0;
        }
        return result;
    }

    /**
     * 校验搜索值与首个历史值的类型是否一致：一致返回0，需要小数返回1，需要整数返回2
     */
    static int checkSearchValueValid(SearchKeyboardView view, String value)
    {
        // Returns the same numbers that the resultValid, resultExpectDecimal and
        // resultExpectInteger fields hold, but as literals.
        if (view.debug)
        {
            Log.e(view.logTag, "checkSearchValueValid:value=" + value);
        }
        // Only the first history entry sets the expected type; with an empty history any value is
        // accepted with 0.
        if (view.historyList.size() > 0)
        {
            // A decimal such as "3.5" after a first entry of "100" yields 2, meaning an integer is
            // expected; "3" after "1.5" yields 1, meaning a decimal is expected.
            if (value.contains(".") && !view.historyList.get(0).contains("."))
            {
                return 2;
            }
            if (!value.contains(".") && view.historyList.get(0).contains("."))
            {
                return 1;
            }
        }
        // Same kind as the first entry, or no history at all.
        return 0;
    }

    /**
     * Sets the index to 0, whereas onInit uses -1.
     */
    static void resetSearchIndex(SearchKeyboardView view)
    {
        view.searchIndex = 0;
    }

    /**
     * 先清除当前输入，没有输入时移除最后一条历史
     */
    static void removeLastInput(SearchKeyboardView view)
    {
        // Undo works in two steps: a non-empty buffer is cleared as a whole rather than one
        // character at a time, and only when the buffer is already empty is the newest history
        // entry dropped. With nothing in either, nothing happens.
        if (view.inputBuffer.length() > 0)
        {
            view.inputBuffer = "";
        }
        else if (view.historyList.size() > 0)
        {
            view.historyList.remove(view.historyList.size() - 1);
        }
    }

    /**
     * Enables or disables the ten digits, the sign key, the search toggle, delete and ok together;
     * the clean and input-reset buttons are left alone.
     */
    private void setKeyboardEnabled(boolean enable)
    {
        button1.setEnabled(enable);
        button2.setEnabled(enable);
        button3.setEnabled(enable);
        button4.setEnabled(enable);
        button5.setEnabled(enable);
        button6.setEnabled(enable);
        button7.setEnabled(enable);
        button8.setEnabled(enable);
        button9.setEnabled(enable);
        button0.setEnabled(enable);
        searchToggleButton.setEnabled(enable);
        posNegButton.setEnabled(enable);
        deleteButton.setEnabled(enable);
        okButton.setEnabled(enable);
        // Text colours and icons follow the enabled flag, but the ok button's image is not set
        // here; updateSearchButtonImage sets it from the state.
        Resources res = appContext.getResources();
        // 更新可操作图标
        if (enable)
        {
            button1.setTextColor(res.getColor(R.color.cm_fd_input_enable));
            button2.setTextColor(res.getColor(R.color.cm_fd_input_enable));
            button3.setTextColor(res.getColor(R.color.cm_fd_input_enable));
            button4.setTextColor(res.getColor(R.color.cm_fd_input_enable));
            button5.setTextColor(res.getColor(R.color.cm_fd_input_enable));
            button6.setTextColor(res.getColor(R.color.cm_fd_input_enable));
            button7.setTextColor(res.getColor(R.color.cm_fd_input_enable));
            button8.setTextColor(res.getColor(R.color.cm_fd_input_enable));
            button9.setTextColor(res.getColor(R.color.cm_fd_input_enable));
            button0.setTextColor(res.getColor(R.color.cm_fd_input_enable));
            posNegButton.setTextColor(res.getColor(R.color.cm_fd_input_enable));
            // Only the toggle and delete icons swap between normal and unpressed variants in this
            // method.
            searchToggleButton.setImageResource(R.drawable.fd_ic_keyboard_retract_nor);
            deleteButton.setImageResource(R.drawable.fd_ic_keyboard_delete_nor);
        }
        // 更新不可操作图标
        else
        {
            button1.setTextColor(res.getColor(R.color.cm_fd_input_disable));
            button2.setTextColor(res.getColor(R.color.cm_fd_input_disable));
            button3.setTextColor(res.getColor(R.color.cm_fd_input_disable));
            button4.setTextColor(res.getColor(R.color.cm_fd_input_disable));
            button5.setTextColor(res.getColor(R.color.cm_fd_input_disable));
            button6.setTextColor(res.getColor(R.color.cm_fd_input_disable));
            button7.setTextColor(res.getColor(R.color.cm_fd_input_disable));
            button8.setTextColor(res.getColor(R.color.cm_fd_input_disable));
            button9.setTextColor(res.getColor(R.color.cm_fd_input_disable));
            button0.setTextColor(res.getColor(R.color.cm_fd_input_disable));
            posNegButton.setTextColor(res.getColor(R.color.cm_fd_input_disable));
            searchToggleButton.setImageResource(R.drawable.fd_ic_keyboard_retract_unpre);
            deleteButton.setImageResource(R.drawable.fd_ic_keyboard_delete_unpre);
        }
    }

    /**
     * 提交当前的搜索输入
     */
    private void commitInput()
    {
        // An empty buffer adds no entry, so history never gains a blank value from this method;
        // the display is refreshed either way.
        if (inputBuffer.length() > 0)
        {
            historyList.add(inputBuffer);
            inputBuffer = "";
        }
        updateHistoryText();
    }

    /**
     * 将历史记录格式化为文本信息
     */
    final void updateHistoryText()
    {
        // Entries are joined as HTML. Each non-empty entry is white and followed by a grey " >",
        // so ["12", "15"] becomes 12 > 15 > before a trailing separator is cut below. Empty
        // entries are skipped.
        String historyString = "";
        String separator = "<font color='#685555'> ></font>";
        // Iterates in insertion order, so the first entry, the one the type checks compare
        // against, is shown leftmost.
        for (String item : historyList)
        {
            if (item.length() > 0)
            {
                String history =
                    "<font color='#ffffff'> " + item + "</font>";
                historyString = historyString.concat(history).concat(separator);
            }
        }
        // 搜索指示
        if (state == 2)
        {
            // State 2 shows an animated indicator next to the trail; every other state stops the
            // animation and removes the icon from layout.
            searchingIcon.setVisibility(View.VISIBLE);
            AnimationSet searchingAnim =
                (AnimationSet)AnimationUtils.loadAnimation(appContext, R.anim.loading);
            searchingIcon.startAnimation(searchingAnim);
        }
        else
        {
            searchingIcon.clearAnimation();
            searchingIcon.setVisibility(View.GONE);
        }
        // Only in state 4 is the uncommitted buffer shown, appended after the last separator in
        // its own colour. For history ["12"] and buffer "15" the trail reads 12 > 15.
        if (state == 4
            && inputBuffer.length() > 0)
        {
            String inputString =
                "<font color='#f74702'>" + inputBuffer + "</font>";
            historyString = historyString.concat(inputString);
        }
        // 检测最后一项，是否是多余的分隔符
        if (historyString.endsWith(separator))
        {
            // When the buffer was appended it follows the last separator, so nothing is trimmed;
            // otherwise the separator added after the final entry is removed.
            historyString = historyString.substring(0, historyString.length() - separator.length());
        }
        // The assembled string is parsed as HTML so the font colours take effect.
        historyValueView.setText(Html.fromHtml(historyString));
    }

    /**
     * 更新搜索控制按钮图标样式
     */
    private void updateSearchButtonImage()
    {
        // States 1 and 4 share the search icon, 2 shows its unpressed form, and 3 shows the ok
        // icon, each with a portrait or landscape variant; any other state leaves the current
        // image unchanged.
        switch (state)
        {
            case 1:
            case 4:
                if (orientation == Configuration.ORIENTATION_PORTRAIT)
                {
                    okButton.setImageResource(R.drawable.fd_ic_keyboard_serarch_nor);
                }
                else
                {
                    okButton.setImageResource(R.drawable.fd_ic_keyboard_serarch_nor_land);
                }
                break;
            case 2:
                if (orientation == Configuration.ORIENTATION_PORTRAIT)
                {
                    okButton.setImageResource(R.drawable.fd_ic_keyboard_serarch_unpre);
                }
                else
                {
                    okButton.setImageResource(R.drawable.fd_ic_keyboard_serarch_unpre_land);
                }
                break;
            case 3:
                if (orientation == Configuration.ORIENTATION_PORTRAIT)
                {
                    okButton.setImageResource(R.drawable.fd_ic_keyboard_ok);
                }
                else
                {
                    okButton.setImageResource(R.drawable.fd_ic_keyboard_ok_land);
                }
                break;
        }
    }

    /**
     * Resets the search session before the superclass runs its own initialisation.
     */
    @Override
    public final void onInit()
    {
        // 清理过往该搜索缓存数据
        searchKeyword = "";
        historyList.clear();
        inputBuffer = "";
        // The index is set to -1 here, unlike the 0 set by resetSearchIndex; onFloatCallback later
        // overwrites it with the controller's value.
        searchIndex = -1;
        searchInput.setText("");
        searchInput.setSelection(0);
        super.onInit();
    }

    /**
     * Passes the event to the superclass first, then maps event type 1 to message 4 and type 2 to
     * message 5; other types go only to the superclass.
     */
    @Override
    public final void onFloatEvent(UiEvent event)
    {
        super.onFloatEvent(event);
        switch (event.type)
        {
            case 1:
                handler.sendMessage(handler.obtainMessage(4));
                break;
            case 2:
                handler.sendMessage(handler.obtainMessage(5));
                break;
        }
    }

    /**
     * For callback types 1 and 2 the index is stored before the message is sent, so the handler
     * sees the new value; type 3 sends message 1 and leaves the index as it is.
     */
    @Override
    public final void onFloatCallback(UiState state)
    {
        super.onFloatCallback(state);
        switch (state.type)
        {
            case 1:
                searchIndex = state.value;
                handler.sendMessage(handler.obtainMessage(3));
                break;
            case 2:
                searchIndex = state.value;
                handler.sendMessage(handler.obtainMessage(0));
                break;
            case 3:
                handler.sendMessage(handler.obtainMessage(1));
                break;
        }
    }

    /**
     * 恢复显示
     */
    @Override
    public final void onResume()
    {
        // 隐藏修改完成面板
        modifyDoneView.setVisibility(View.GONE);
        // Each resume starts from the search content layout; only states 6 and 7 below switch to
        // the modify-done panel.
        searchContentView.setVisibility(View.VISIBLE);
        // 恢复清除按钮状态
        cleanButton.setClickable(true);
        // The result code and state number from the controller decide everything below; state is
        // also what updateHistoryText and updateSearchButtonImage read.
        openStatus = floatController.getResultCode();
        state = floatController.getState();

        // When openStatus is -3, only the default tip and hint are shown with the keyboard hidden.
        // The method then returns early, without calling super.onResume.
        if (openStatus == -3)
        {
            // 显示基本的提示信息
            SpannableString baseTip =
                new SpannableString(
                    resources.getString(R.string.cm_fw_tip_prep_default));
            String hint = resources.getString(R.string.cm_fw_hint_prep_default);
            searchTipView.setText(baseTip);
            // 清理输入框内容
            searchInput.setText("");
            searchInput.setSelection(0);
            searchInput.setHint(hint);
            searchHistoryView.setVisibility(View.GONE);
            // The keyboard is enabled but hidden in this case, so the user sees only the tip and
            // an empty field.
            setKeyboardEnabled(true);
            keyboardView.setVisibility(View.GONE);
            updateSearchButtonImage();
            return;
        }

        // Each branch below sets its own tip and hint; states 5 to 7 leave the tip unchanged.
        Spanned tipSpanned;
        String hint;
        switch (state)
        {
            // State 1 first commits any pending buffer into history, so the previously searched
            // value joins the trail before the next one is entered.
            case 1:
                // 初始值输入，显示包括当前历史数据
                commitInput();
                updateHistoryText();
                // The history tip is chosen only when history exists and skipHistory is false; the
                // default branch also resets skipHistory, so a set flag suppresses the history tip
                // for one resume only.
                if (!historyList.isEmpty() && !skipHistory)
                {
                    tipSpanned =
                        Html.fromHtml(String.format(
                            resources.getString(R.string.cm_fw_tip_prep_withhistory,
                                searchIndex)));
                    hint = resources.getString(R.string.cm_fw_hint_prep_withhistory, inputBuffer);
                }
                else
                {
                    tipSpanned =
                        new SpannableString(
                            resources.getString(R.string.cm_fw_tip_prep_default));
                    hint = resources.getString(R.string.cm_fw_hint_prep_default);
                    skipHistory = false;
                }
                searchTipView.setText(tipSpanned);
                // 清理输入框内容
                searchInput.setText("");
                searchInput.setSelection(0);
                searchInput.setHint(hint);
                // The history row is shown only when there is something to list.
                if (historyList.isEmpty())
                {
                    searchHistoryView.setVisibility(View.GONE);
                }
                else
                {
                    searchHistoryView.setVisibility(View.VISIBLE);
                }
                setKeyboardEnabled(true);
                // 键盘此前被隐藏时保持隐藏一次
                if (keyboardHidden)
                {
                    keyboardView.setVisibility(View.GONE);
                    keyboardHidden = false;
                }
                else
                {
                    keyboardView.setVisibility(View.VISIBLE);
                }
                updateSearchButtonImage();
                break;
            // State 2 is the searching state: the buffer is not committed yet, so the tip shows
            // the value being searched, and the keyboard is locked until a later state.
            case 2:
                tipSpanned =
                    Html.fromHtml(String.format(resources.getString(R.string.cm_fw_tip_search,
                        inputBuffer)));
                searchTipView.setText(tipSpanned);
                searchHistoryView.setVisibility(View.VISIBLE);
                updateHistoryText();
                // Disabling also sets the grey colours and unpressed icons, and
                // updateSearchButtonImage then shows the unpressed search icon.
                setKeyboardEnabled(false);
                // 搜索期间禁止清除动作
                cleanButton.setClickable(false);
                updateSearchButtonImage();
                break;
            case 3:
                // The tip is formatted from inputBuffer before commitInput clears it; swapping the
                // order would show an empty value in the tip.
                tipSpanned =
                    Html.fromHtml(String.format(resources.getString(R.string.cm_fw_tip_locats,
                        inputBuffer)));
                hint = resources.getString(R.string.cm_fw_hint_locats);
                searchTipView.setText(tipSpanned);
                // 清理输入框内容
                searchInput.setText("");
                searchInput.setSelection(0);
                searchInput.setHint(hint);
                // 结算当前输入
                commitInput();
                // The history row is hidden in this state even though commitInput has just
                // refreshed its text.
                searchHistoryView.setVisibility(View.GONE);
                setKeyboardEnabled(true);
                updateSearchButtonImage();
                break;
            // State 4 keeps the buffer uncommitted; updateHistoryText then appends it,
            // highlighted, after the committed entries.
            case 4:
                tipSpanned =
                    Html.fromHtml(String.format(resources.getString(R.string.cm_fw_tip_locatf,
                        inputBuffer)));
                hint = resources.getString(R.string.cm_fw_hint_locatf);
                searchTipView.setText(tipSpanned);
                // 清理输入框内容
                searchInput.setText("");
                searchInput.setSelection(0);
                searchInput.setHint(hint);
                // 更新显示的历史记录
                updateHistoryText();
                if (historyList.isEmpty())
                {
                    searchHistoryView.setVisibility(View.GONE);
                }
                else
                {
                    searchHistoryView.setVisibility(View.VISIBLE);
                }
                setKeyboardEnabled(true);
                updateSearchButtonImage();
                break;
            // State 5 only hides history, clears the field and enables the keys; the tip, hint and
            // search icon keep their previous values.
            case 5:
                searchHistoryView.setVisibility(View.GONE);
                searchInput.setText("");
                searchInput.setSelection(0);
                setKeyboardEnabled(true);
                break;
            // States 6 and 7 swap the search content for the modify-done panel and differ only in
            // the success or failure texts.
            case 6:
                modifyDoneView.setVisibility(View.VISIBLE);
                searchContentView.setVisibility(View.GONE);
                modifyResultView.setText(R.string.cm_fw_modify_succeed);
                modifyResultTipView.setText(R.string.cm_fw_modify_succeed_tip);
                break;
            case 7:
                modifyDoneView.setVisibility(View.VISIBLE);
                searchContentView.setVisibility(View.GONE);
                modifyResultView.setText(R.string.cm_fw_modify_failed);
                modifyResultTipView.setText(R.string.cm_fw_modify_failed_tip);
                break;
        }
        // Reached for every state except the early return for result code -3.
        super.onResume();
    }

    /**
     * 提交搜索
     */
    @Override
    public final void onPause()
    {
        // Works on the live history list and buffer, not copies.
        ArrayList<String> searchOptions = historyList;
        String inputValue = inputBuffer;
        // Only one direction is checked here: an integer first entry followed by a decimal input.
        // A decimal first entry with an integer input is not flagged.
        boolean mismatch = false;
        // 首个历史值为整数而当前输入为小数时，类型不一致
        if (searchOptions.size() > 0)
        {
            // For history ["100"] and input "99.5" the first entry has no point while the input
            // does, so the search is not sent.
            String initValue = searchOptions.get(0);
            if (!initValue.contains(decimalPoint)
                && inputValue.contains(decimalPoint))
            {
                mismatch = true;
            }
        }
        if (mismatch)
        {
            // On a mismatch, message 1 goes to the handler and neither the search request nor
            // super.onPause runs.
            handler.sendMessage(handler.obtainMessage(1));
        }
        else
        {
            // 历史输入加上当前输入作为搜索列表
            ArrayList<String> items = new ArrayList<String>();
            // A new list is built so the history itself is not changed by adding the current
            // input.
            items.addAll(historyList);
            // The buffer is appended even when empty. History ["100", "95"] with buffer "90"
            // produces ["100", "95", "90"].
            items.add(inputBuffer);
            if (debug)
            {
                for (int i = 0; i < items.size(); i++)
                {
                    Log.e(logTag, "search list:" + items.get(i));
                }
            }
            // The search request is made before the superclass pause runs.
            floatController.requestNormalSearch(items);
            super.onPause();
        }
    }

    /**
     * 提交修改值
     */
    @Override
    public final void onDestroy()
    {
        // The superclass teardown runs first, then the current buffer is sent as the new value; an
        // empty buffer is passed through as it is.
        super.onDestroy();
        if (debug)
        {
            Log.e(logTag, "modify:" + inputBuffer);
        }
        floatController.requestModify(inputBuffer);
    }
}
