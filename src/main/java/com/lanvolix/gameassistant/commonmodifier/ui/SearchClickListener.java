/*
 * Routes clicks from the buttons, tabs and modify field of SearchModifierView by view id, reading
 * and writing that view's package-visible state. Start and continue check their input first and
 * then call floatController.transition(1). The compare tabs set compareMode and repaint the tabs.
 * The locate and modify result buttons hand result codes or transitions to floatController.
 * SearchModifierView.onPause later reads the compareMode and the min/max strings set here when it
 * builds the search request.
 */
package com.lanvolix.gameassistant.commonmodifier.ui;

import android.view.View;
import android.widget.Toast;

import com.lanvolix.gameassistant.R;
import com.lanvolix.gameassistant.commonmodifier.UiState;

final class SearchClickListener
		implements View.OnClickListener
{
	final SearchModifierView outer;

	SearchClickListener(SearchModifierView modifierView)
	{
		this.outer = modifierView;
	}

	@Override
	public final void onClick(View v)
	{
		int clickId = v.getId();
		switch (clickId) { // 点击事件分发

		case R.id.btn_start_search: // 开始搜索按钮
			// openStatus -3 comes from onResume when the controller's result code reports a failed
			// open. Instead of searching, a toast names the excluded app or reports the self-open
			// error.
			if (this.outer.openStatus == -3) {
				if (this.outer.floatController.isAppExcluded()) {
					Toast.makeText(
							this.outer.appContext,
							this.outer.resources
									.getString(
											R.string.cm_fw_system_open_error,
											this.outer.floatController.getAppLabel()),
							Toast.LENGTH_SHORT).show();
				}
				else {
					Toast.makeText(this.outer.appContext,
							R.string.cm_fw_self_open_error, Toast.LENGTH_SHORT)
							.show();
				}
				return;
			}
			// onInit clears earlier results and bounds, so a fresh start has no compare mode and
			// no range. searchAttempts starts counting at 1.
			this.outer.onInit();
			this.outer.compareMode = -1;
			this.outer.searchAttempts = 1;
			this.outer.floatController.transition(1);
			break;


		// Compare tab codes are 0 bigger, 1 smaller, 2 different and 3 same; -1 means none is
		// chosen. updateTabColors highlights the tab that matches the code.
		case R.id.tv_smaller:
			this.outer.compareMode = 1; //改变底色
			this.outer.updateTabColors();
			break;
		case R.id.tv_same:
			this.outer.compareMode = 3; //改变底色
			this.outer.updateTabColors();
			break;
		case R.id.tv_deleteall:
			this.outer.resultAdapter.removeChecked(); //底部删除
			break;
		case R.id.tv_selectall:
			this.outer.resultAdapter.selectAll(); //底部全选
			break;



		case R.id.tv_different:
			this.outer.compareMode = 2; //改变底色
			this.outer.updateTabColors();
			break;
		case R.id.tv_bigger:
			this.outer.compareMode = 0; //改变底色
			this.outer.updateTabColors();
			break;
		case R.id.btn_prepgoon_search: //点击继续搜索
			this.outer.minValue = this.outer.minInput.getText().toString();
			this.outer.maxValue = this.outer.maxInput.getText().toString();

			/** 非法的搜索【校验输入的范围】 */
			boolean illegal_search = false;
			// A missing bound defaults to roughly plus or minus 9.22e18 as a float, so an empty
			// field never trips the max-below-min check.
			Float maxNumber = 9.223372E18F;
			boolean hasMax = false;
			Float minNumber = -9.223372E18F;
			boolean hasMin = false;

			try {
				if (this.outer.maxValue.length() > 0) {
					// Float.valueOf throws NumberFormatException on text it cannot parse, such as a
					// lone point typed into the field on a hardware keyboard.
					maxNumber = Float.valueOf(this.outer.maxValue);
					hasMax = true;
				}
				if (this.outer.minValue.length() > 0) {
					minNumber = Float.valueOf(this.outer.minValue);
					hasMin = true;
				}
			} catch (NumberFormatException e) {
				Toast.makeText(this.outer.appContext,
						R.string.cm_fw_search_invalidnum_spot, Toast.LENGTH_SHORT).show();
				// This break leaves the switch, so an unparsable bound ends the click after the
				// toast and no search starts.
				break;
			}

			// Example: min 50 and max 10 gives 10 < 50, so the range toast shows and the search
			// does not proceed.
			if (maxNumber < minNumber) { // 非法范围
				illegal_search = true;
				Toast.makeText(this.outer.appContext,
						R.string.cm_fw_search_invalidnum_range, Toast.LENGTH_SHORT).show();
			}
			else {
				if (this.outer.compareMode == -1) { // 没有选择比较方式的
					// When no compare mode is chosen, at least one bound is required; both empty
					// is rejected.
					if ((!hasMin) && (!hasMax)) {
						illegal_search = true;
						Toast.makeText(this.outer.appContext,
								R.string.cm_fw_search_invalid_fuzzy, Toast.LENGTH_SHORT).show();
					}
				}
			}

			if (!illegal_search) { // 没有非法的
				// onResume sets searchAttempts to 0 once it reports the results, so only a run
				// that has not been reported keeps counting.
				if (this.outer.searchAttempts > 0) { // 次数
					this.outer.searchAttempts += 1;
				}
				this.outer.floatController.transition(1);
			}
			break;
		case R.id.btn_end_goonsearch: // 点击继续搜索
			// goonRequested makes onResume show the continue panel even when the result count is
			// 100 or less.
			this.outer.goonRequested = true;
			this.outer.hideEndPanels();
			this.outer.showGoonPanel();
			break;
		// Opens the modify keyboard loaded with the current modifyValue and puts the cursor at the
		// end of the text.
		case R.id.et_modify_input: // 点击弹出数字键盘
			this.outer.modifyKeyboard.setVisibility(View.VISIBLE);
			this.outer.modifyKeyboard.setInputText(this.outer.modifyValue);
			this.outer.modifyInput.setSelection(this.outer.modifyValue.length());
			break;

		case R.id.btn_locate_f_start: // 点击重新查找
			this.outer.floatController.setResultCode(-1);
			break;
		case R.id.btn_locate_f_try: // 查找失败继续试一试
			this.outer.floatController.setResultCode(-4);
			break;

		case R.id.btn_modify_f_ok: // 修改失败OK按钮
			// Rebuilds searchResult through createWithHistory with the current item count and
			// reloads the adapter, the same steps onResume uses for the end panel, then sets
			// result code -1.
			this.outer.searchResult = UiState.createWithHistory(
					this.outer.appContext, true, false, this.outer.searchResult.items.size(), -1);
			ResultAdapter.loadResults(this.outer.resultAdapter);
			this.outer.floatController.setResultCode(-1);
			break;
		case R.id.btn_modify_f_goon: // 修改失败继续试一试
			this.outer.floatController.transition(10);
			break;
		case R.id.btn_modify_s_ok: // 修改完成OK按钮

			this.outer.floatController.closeDialog();

			this.outer.floatManager.showIfNeeded();
			this.outer.floatController.setResultCode(-1);
			break;
		case R.id.btn_modify_s_goon: // 修改完成继续修改按钮
			this.outer.floatController.transition(10);
			break;

		default:
			break;
		}

	}
}
