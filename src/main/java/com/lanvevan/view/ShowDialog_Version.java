/*
 * Dialog inflated from the dialog_version layout, with the same flow as the message dialog. The
 * constructor stores the title, content, button mode and a CustomDialogEvent. initView fills the
 * texts and shows either the single OK frame or the confirm/cancel frame. onClick reports the
 * tapped button to the event before dismissing.
 */
package com.lanvevan.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lanvevan.main.R;

public class ShowDialog_Version extends Dialog implements
		android.view.View.OnClickListener {

	private Button dialog_button_ok;
	private Button dialog_button_cancel;
	private Button dialog_button_confirm;
	private TextView txt_title;
	private TextView txt_content;
	private String strContent = "";
	private String strTitle = "";
	private View frame_onebutton;
	private View frame_twobutton;
	private boolean isonlyokbutton = false;
	public CustomDialogEvent event;

	/**
	 * With this constructor the texts stay empty, the confirm/cancel frame is shown and event is
	 * null, so any button only closes the dialog.
	 */
	public ShowDialog_Version(Context context) {
		super(context);
	}

	public ShowDialog_Version(Context context, String Content, String Title,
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
		this.setContentView(R.layout.dialog_version);
		initView();
	}

	/**
	 * Called from onCreate after setContentView, because the view lookups need the inflated
	 * layout.
	 */
	private void initView() {
		txt_title = (TextView) this.findViewById(R.id.txt_title);
		txt_title.setText(strTitle);
		txt_content = (TextView) this.findViewById(R.id.txt_content);
		txt_content.setText(strContent);

		frame_onebutton = this.findViewById(R.id.frame_onebutton);
		frame_twobutton = this.findViewById(R.id.frame_twobutton);

		dialog_button_ok = (Button) this.findViewById(R.id.dialog_button_ok);
		dialog_button_ok.setOnClickListener(this);
		dialog_button_confirm = (Button) this
				.findViewById(R.id.dialog_button_confirm);
		dialog_button_confirm.setOnClickListener(this);
		dialog_button_cancel = (Button) this
				.findViewById(R.id.dialog_button_cancel);
		dialog_button_cancel.setOnClickListener(this);

		// When isonlyokbutton is true, only the OK frame shows; when false, only the
		// confirm/cancel pair shows.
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
		// The event is told first and the dialog is dismissed afterwards; a null event is skipped.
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
