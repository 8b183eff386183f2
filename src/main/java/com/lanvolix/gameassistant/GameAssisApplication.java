/*
 * When the application process starts, looks up the distribution channel through AppUtils and
 * hands it to Baidu's StatService analytics library.
 */
package com.lanvolix.gameassistant;

import android.app.Application;

import com.baidu.mobstat.StatService;
import com.lanvolix.gameassistant.utils.AppUtils;

public class GameAssisApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        String channel = AppUtils.getChannel(getApplicationContext());
        StatService.setAppChannel(getApplicationContext(), channel, true);
    }

}
