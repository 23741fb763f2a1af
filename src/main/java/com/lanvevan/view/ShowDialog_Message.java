/*
 * Message dialog with a title, body text and either a single OK button or a confirm/cancel pair,
 * reporting the press through a CustomDialogEvent. The constructor stores the strings, the button
 * mode and the event. onCreate inflates the layout, and initView copies the strings into it and
 * shows one button frame while hiding the other. onClick maps each button to ok, confirm or cancel
 * and then closes the dialog.
 */
package com.lanvevan.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lanvevan.main.R;

/**
 * Title: ShowDialog_Message.java Description: 自定义提示框
 */
public class ShowDialog_Message extends Dialog implements
		android.view.View.OnClickListener {

	private Button dialog_button_ok; // 确定
	private Button dialog_button_cancel; // 取消
	private Button dialog_button_confirm; // 是
	private TextView txt_title; // 标题
	private TextView txt_content; // 内容
	private String strContent = "";
	private String strTitle = "";
	private View frame_onebutton; // 一个按钮
	private View frame_twobutton; // 两个按钮
	private boolean isonlyokbutton = false;
	public CustomDialogEvent event;

	/**
	 * Leaves the title and content empty, shows the two-button frame and has no event, so each
	 * button only dismisses.
	 */
	public ShowDialog_Message(Context context) {
		super(context);
	}

	public ShowDialog_Message(Context context, String Content, String Title,
			boolean isOnlyOKButton, int theme, CustomDialogEvent event) {
		super(context, theme);

		this.isonlyokbutton = isOnlyOKButton;
		this.strTitle = Title;
		this.strContent = Content;
		this.event = event;
	}

	public static void getDialog() {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_message);
		initView();
	}

	private void initView() {
		txt_title = (TextView) findViewById(R.id.txt_title);
		txt_title.setText(strTitle);
		txt_content = (TextView) findViewById(R.id.txt_content);
		txt_content.setText(strContent);

		frame_onebutton = findViewById(R.id.frame_onebutton);
		frame_twobutton = findViewById(R.id.frame_twobutton);

		dialog_button_ok = (Button) findViewById(R.id.dialog_button_ok);
		dialog_button_ok.setOnClickListener(this);
		dialog_button_confirm = (Button) findViewById(R.id.dialog_button_confirm);
		dialog_button_confirm.setOnClickListener(this);
		dialog_button_cancel = (Button) findViewById(R.id.dialog_button_cancel);
		dialog_button_cancel.setOnClickListener(this);

		// All three buttons get listeners, but only the buttons in the visible frame can be
		// tapped.
		if (isonlyokbutton) {
			frame_onebutton.setVisibility(View.VISIBLE);
			frame_twobutton.setVisibility(View.GONE);
		} else {
			frame_onebutton.setVisibility(View.GONE);
			frame_twobutton.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Each case calls its callback before dismissing; a null event skips the callback.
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
		case R.id.dialog_button_ok:
			if (event != null)
				event.ok();
			this.dismiss();
			break;
		default:
			break;
		}
	}
}
