/*
 * Shows the settings layout with its title bar hidden and routes clicks by view id: the back image
 * finishes the activity, and the help entry opens HelpActivity on top of it. The version line is
 * filled once in onCreate from the installed package's version name. Resume and pause are passed
 * to StatService before super, as in the help page.
 */
package com.lanvolix.gameassistant.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lanvolix.gameassistant.R;
import com.lanvolix.gameassistant.dialog.DialogHelper;
import com.lanvolix.gameassistant.utils.AppUtils;

/**
 * Settings screen of the main page: back, the app's version and an entry to the help page.
 */
public class SettingActivity extends Activity implements View.OnClickListener {

    @Override
    public void onClick(View v) {
        // Ids other than the two registered in onCreate fall through and do nothing.
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_setting_help:
                startActivity(new Intent(this, HelpActivity.class));
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new DialogHelper().hideTitleBar(this);
        setContentView(R.layout.setting_activity);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.tv_setting_help).setOnClickListener(this);
        TextView versionText = (TextView) findViewById(R.id.tv_version);
        // setting_version is used as a format string whose argument is the version name, so a name
        // of 1.0 fills its placeholder.
        versionText.setText(getString(R.string.setting_version, AppUtils.getVersionName(this, getPackageName())));
    }

    @Override
    protected void onPause() {
        com.baidu.mobstat.StatService.onPause(this);
        super.onPause();
    }

    @Override
    protected void onResume() {
        com.baidu.mobstat.StatService.onResume(this);
        super.onResume();
    }
}
