/*
 * Shows an edit box filled with a given text, plus two buttons: the first calls the event's
 * back(), the second its yes(), and each then dismisses the dialog. The box is published in the
 * static dialog_editview from onCreate and onStart and cleared in onStop, so other code can read
 * the typed text while the dialog is showing.
 */
package com.custom.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.custom.imp.CustomDialogEvent;
import com.lanvevan.main.R;

/**
 * 用于显示 EditText，用于输入一些文字在上面
 *
 */
public class ShowDialog extends Dialog implements android.view.View.OnClickListener {
    /**
     * Static, so it holds the edit box of the dialog on screen; it is cleared when that dialog
     * closes, so a closed dialog does not keep its screen alive.
     */
    public static EditText dialog_editview;
    private Button dialog_button_one;
    private Button dialog_button_two;
    public CustomDialogEvent event;
    private String defaultText = "";

    public static void getDialog() {
    	
    }
    public ShowDialog(Context context) {
        super(context);
    }

    /**
     * event receives the button callbacks; strEdit is put into the edit box when onCreate builds
     * the view.
     */
    public ShowDialog(Context context, int theme, final CustomDialogEvent event, String strEdit) {
        super(context, theme);
        this.event = event;
        defaultText = strEdit;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_one);
        initView();
    }
    
    private void initView() {
        dialog_editview = (EditText)findViewById(R.id.dialog_editview);
        dialog_button_one = (Button)findViewById(R.id.dialog_button_one);
        dialog_button_one.setOnClickListener(this);
        dialog_button_two = (Button)findViewById(R.id.dialog_button_two);
        dialog_button_two.setOnClickListener(this);
        dialog_editview.setText(defaultText);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Looks the box up again on each start, since onStop cleared the static field when the
        // dialog was last hidden.
        dialog_editview = (EditText)findViewById(R.id.dialog_editview);
    }

    @Override
    protected void onStop() {
        super.onStop();
        dialog_editview = null;
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.dialog_button_one:
            // The callback runs before dismiss, so dialog_editview is still set while it runs.
            event.back();
            ShowDialog.this.dismiss();
            break;
        case R.id.dialog_button_two:
            event.yes();
            ShowDialog.this.dismiss();
            break;
        }
    }
}
