/*
 * Shows the help layout with its title bar hidden. onClick ignores which view was clicked, so any
 * view given this listener closes the page; only the back image gets it here.
 */
package com.lanvolix.gameassistant.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.lanvolix.gameassistant.R;
import com.lanvolix.gameassistant.dialog.DialogHelper;

/**
 * Tells how to use the normal, fuzzy and bind searches and one-key.
 */
public class HelpActivity extends Activity implements View.OnClickListener {

    @Override
    public void onClick(View v) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new DialogHelper().hideTitleBar(this);
        setContentView(R.layout.help_activity);
        findViewById(R.id.iv_back).setOnClickListener(this);
    }

    @Override
    protected void onPause() {
        // StatService is told before super runs, in both pause and resume.
        com.baidu.mobstat.StatService.onPause(this);
        super.onPause();
    }

    @Override
    protected void onResume() {
        com.baidu.mobstat.StatService.onResume(this);
        super.onResume();
    }
}
