/*
 * A full-screen dialog with two option texts and a cancel button, all routed through this class's
 * onClick. Each option tags the tapped view with 1 or 2, forwards it to the listener given at
 * construction so one listener can tell the options apart, and then closes the dialog. Cancel only
 * closes it.
 */
package com.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lanvevan.main.R;

/**
 * 描述：三个按钮的选择Dialog
 */
public class ECTipsDialog extends Dialog implements android.view.View.OnClickListener {
    public static final String TAG = "ECTipsDialog";
    /**
     * These fields are public, so callers can reach the option views directly after construction.
     */
    public TextView txt_clear_bound_data;
    public TextView txt_clear_app_data;
    public Button btn_cancel;

    private View.OnClickListener clickListener;

    public ECTipsDialog(Context context, View.OnClickListener listener) {
        super(context, R.style.Theme_Light_FullScreenDialogAct);
        clickListener = listener;
        initView();
    }

    private void initView() {
        this.setContentView(R.layout.item_dialog_deal_sure);

        txt_clear_bound_data = (TextView) findViewById(R.id.txt_clear_bound_data);
        txt_clear_app_data = (TextView) findViewById(R.id.txt_clear_app_data);
        btn_cancel = (Button) findViewById(R.id.btn_cancel);
        txt_clear_bound_data.setOnClickListener(this);
        txt_clear_app_data.setOnClickListener(this);
        btn_cancel.setOnClickListener(this);
    }

    /**
     * Looks up the same three views under any given root view and attaches no listeners.
     */
    public static class ViewHolder {
        public View rootView;
        public TextView txt_clear_bound_data;
        public TextView txt_clear_app_data;
        public Button btn_cancel;

        public ViewHolder(View rootView) {
            this.rootView = rootView;
            this.txt_clear_bound_data = (TextView) rootView.findViewById(R.id.txt_clear_bound_data);
            this.txt_clear_app_data = (TextView) rootView.findViewById(R.id.txt_clear_app_data);
            this.btn_cancel = (Button) rootView.findViewById(R.id.btn_cancel);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.txt_clear_bound_data:
                // With a null listener, an option tap does nothing and the dialog stays open; only
                // cancel closes it then.
                if (null != clickListener) {
                    // 1 and 2 are the only tag values this dialog sets, so a listener can switch
                    // on the tag of the view it receives.
                    view.setTag(1);
                    clickListener.onClick(view);
                    this.dismiss();
                }
                break;
            case R.id.txt_clear_app_data:
                if (null != clickListener) {
                    view.setTag(2);
                    clickListener.onClick(view);
                    this.dismiss();
                }
                break;
            case R.id.btn_cancel:
                this.dismiss();
                break;

            default:
                break;
        }
    }
}
