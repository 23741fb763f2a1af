/*
 * Four-option dialog. Each option view, when tapped, dismisses the dialog and then forwards the
 * choice to the CustomDialogEventTwo held in event. The three-argument constructor sets that
 * listener. With the one-argument constructor, event must be assigned through the public field
 * before any tap, since onClick calls it without checking for null.
 */
package com.custom.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.custom.imp.CustomDialogEventTwo;
import com.lanvevan.main.R;

public class MyPhoneShowDialog extends Dialog implements View.OnClickListener {


    private TextView level;
    private TextView carmar;
    private TextView photo;
    private TextView cancel;
    public CustomDialogEventTwo event;

    public MyPhoneShowDialog(Context context) {
        super(context);
    }

    public static void getDialog(){

    }

    public MyPhoneShowDialog(Context context, int theme, CustomDialogEventTwo event) {
        super(context, theme);

        this.event = event;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_two);
        initView();
    }


    private void initView() {
        level = (TextView) findViewById(R.id.level);
        level.setOnClickListener(this);
        // The view kept as carmar has id carmal and triggers event.camal(); the one kept as cancel
        // has id camal and triggers event.cancel().
        carmar = (TextView) findViewById(R.id.carmal);
        carmar.setOnClickListener(this);
        photo = (TextView) findViewById(R.id.photo);
        photo.setOnClickListener(this);
        cancel = (TextView) findViewById(R.id.camal);
        cancel.setOnClickListener(this);
    }


    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.level:
                // Dismissal is requested before the callback runs, and each of the four options
                // follows the same order.
                this.dismiss();
                event.level();
                break;
            case R.id.carmal:
                this.dismiss();
                event.camal();
                break;
            case R.id.photo:
                this.dismiss();
                event.photo();
                break;
            case R.id.camal:
                this.dismiss();
                event.cancel();
                break;
            default:
                break;
        }
    }

}
