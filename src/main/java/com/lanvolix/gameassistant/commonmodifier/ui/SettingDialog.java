package com.lanvolix.gameassistant.commonmodifier.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvolix.gameassistant.R;
import com.lanvolix.gameassistant.commonmodifier.CMFloatDlgController;
import com.lanvolix.gameassistant.commonmodifier.CMModifierManager;
import com.lanvolix.gameassistant.singlegame.ui.OneKeyActivity;
import com.lanvolix.gameassistant.ui.HelpActivity;

/**
 * Floating window settings: pick the search type, open the one-key or help screens, or close the
 * floating dialog.
 */
public final class SettingDialog extends Dialog implements View.OnClickListener {
    private ImageView titleImage;
    private TextView normalButton;
    private TextView fuzzyButton;
    private TextView bindButton;
    private TextView onekeyButton;
    private TextView helpButton;
    private TextView closeButton;

    public SettingDialog(FloatDialogActivity activity, Context context) {
        super(context, R.style.CustomDialogTheme);
        this.activity = activity;
        this.context = context;
    }

    @Override
    public final void onClick(View view) {
        // Handled ids break out to dismiss() below, so the title image only dismisses. Unknown ids
        // return without dismissing.
        switch(view.getId()) {
            case R.id.dialog_title_image:
                break;
            case R.id.bt_type_normal:
                // Type codes 1 normal, 2 fuzzy and 3 bind match the values onCreate uses to
                // highlight the current button.
                this.activity.floatController.switchSearchType(1);
                break;
            case R.id.bt_type_fuzzy:
                this.activity.floatController.switchSearchType(2);
                break;
            case R.id.bt_type_bind:
                this.activity.floatController.switchSearchType(3);
                break;
            case R.id.tv_onekey:
                Intent oneKeyIntent = new Intent(this.activity, OneKeyActivity.class);
                this.activity.startActivity(oneKeyIntent);
                break;
            case R.id.tv_setting_help:
                Intent helpIntent = new Intent(this.activity, HelpActivity.class);
                this.activity.startActivity(helpIntent);
                break;
            // Close dismisses and returns early so dismiss() is not called twice. Event 6 then
            // goes to the modifier manager.
            case R.id.tv_close_float_dlg:
                this.dismiss();
                CMModifierManager.getInstance(this.context).handleEvent(6);
                return;
            default:
                return;
        }

        this.dismiss();
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        // It must be requested before setContentView, or the window throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.setting_dialog);
        this.normalButton = (TextView)this.findViewById(R.id.bt_type_normal);
        this.fuzzyButton = (TextView)this.findViewById(R.id.bt_type_fuzzy);
        this.bindButton = (TextView)this.findViewById(R.id.bt_type_bind);
        this.onekeyButton = (TextView)this.findViewById(R.id.tv_onekey);
        this.helpButton = (TextView)this.findViewById(R.id.tv_setting_help);
        this.closeButton = (TextView)this.findViewById(R.id.tv_close_float_dlg);
        this.normalButton.setOnClickListener(this);
        this.fuzzyButton.setOnClickListener(this);
        this.bindButton.setOnClickListener(this);
        this.onekeyButton.setOnClickListener(this);
        this.helpButton.setOnClickListener(this);
        this.closeButton.setOnClickListener(this);
        // Only values 1 to 3 highlight a button. Any other status leaves all three buttons in
        // their layout colours.
        int searchType = CMFloatDlgController.getSearchType();
        int selectedColor = this.context.getResources().getColor(R.color.cm_tvbg_selected);
        int whiteColor = this.context.getResources().getColor(R.color.WHITE);
        switch(searchType) {
            case 1:
                this.normalButton.setBackgroundColor(selectedColor);
                this.normalButton.setTextColor(whiteColor);
                break;
            case 2:
                this.fuzzyButton.setBackgroundColor(selectedColor);
                this.fuzzyButton.setTextColor(whiteColor);
                break;
            case 3:
                this.bindButton.setBackgroundColor(selectedColor);
                this.bindButton.setTextColor(whiteColor);
        }

        // The title image is made clickable so tapping it dismisses the dialog.
        this.titleImage = (ImageView)this.findViewById(R.id.dialog_title_image);
        this.titleImage.setClickable(true);
        this.titleImage.setOnClickListener(this);
        super.onCreate(savedInstanceState);
    }

    final FloatDialogActivity activity;
    private Context context;
}
