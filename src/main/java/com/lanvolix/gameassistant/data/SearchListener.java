package com.lanvolix.gameassistant.data;

/**
 * Receives results, state changes, errors and resets from SearchManager and the searches.
 */
public interface SearchListener {

	/***
	 * 搜索结果回调
	 * @param found
	 * @param results
	 */
	void onResult(boolean found, int results);
	
	/***
	 * 搜索状态改变
	 * @param state
	 */
	void onStateChange(int state);
	
	/***
	 * 提醒操作错误的回调
	 * @param where
	 */
	void onError(int where);
	
	/***
	 * 提醒复位的回调
	 */
	void onReset();
	
}
