/*
 * Full-width confirm/cancel dialog pinned to the bottom of the screen that reports the pressed
 * button through a CustomDialogEvent. onCreate widens the window and moves it to the bottom before
 * inflating the layout. initView wires the two buttons, and onClick passes the press to the event
 * and then closes the dialog.
 */
package com.lanvevan.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.lanvevan.main.R;

/**
 * Title:ShowDialog_DeviceSet.java Description: 自定义确认框(确认，取消)
 */
public class ShowDialog_DeviceSet extends Dialog implements
		android.view.View.OnClickListener {

	private Button dialog_button_cancel; // 取消
	private Button dialog_button_confirm; // 设置
	private TextView txt_title; // 标题
	private TextView txt_content; // 内容

	public String _RetStr = "";
	public CustomDialogEvent event;

	/**
	 * Leaves event null, so both buttons just dismiss the dialog.
	 */
	public ShowDialog_DeviceSet(Context context) {
		super(context);
	}

	public ShowDialog_DeviceSet(Context context, String strRet, int theme,
			CustomDialogEvent event) {
		super(context, theme);

		this._RetStr = strRet;
		this.event = event;
	}

	public static void getDialog() {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Width and gravity are written back to the window before the layout is inflated.
		WindowManager.LayoutParams lp = getWindow().getAttributes();

		lp.width = WindowManager.LayoutParams.FILL_PARENT;
		lp.gravity = Gravity.BOTTOM;

		getWindow().setAttributes(lp);
		setContentView(R.layout.dialog_deviceset);
		initView();
	}

	private void initView() {
		dialog_button_confirm = (Button) findViewById(R.id.dialog_button_confirm);
		dialog_button_confirm.setOnClickListener(this);
		dialog_button_cancel = (Button) findViewById(R.id.dialog_button_cancel);
		dialog_button_cancel.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The callback runs before dismiss, and a null event skips it.
		case R.id.dialog_button_confirm:
			if (event != null)
				event.confirm();
			this.dismiss();
			break;
		case R.id.dialog_button_cancel:
			if (event != null)
			event.cancel();
			this.dismiss();
			break;
		default:
			break;
		}
	}
}
