/*
 * Dialog that displays a title, a subtitle and body text passed to the constructor. onCreate
 * inflates dialog_notice, and initView copies the three strings into its text views.
 */
package com.lanvevan.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lanvevan.main.R;

public class ShowNotice extends Dialog implements
		android.view.View.OnClickListener {

	private String strTitle;
	private String strSubtitle;
	private String strContent;
	private TextView textview_title;
	private TextView textview_subtitle;
	private TextView textview_content;

	public ShowNotice(Context context, String titlestr, String subtitlestr, String contentstr, int theme) {
		super(context, theme);
		this.strTitle = titlestr;
		this.strSubtitle = subtitlestr;
		this.strContent = contentstr;
	}

	/**
	 * Leaves all three strings unset, so initView passes null to each setText.
	 */
	public ShowNotice(Context context) {
		super(context);
	}

	public static void getDialog() {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.dialog_notice);
		initView();
	}

	/**
	 * Must run after setContentView, since findViewById looks up the text views in the inflated
	 * layout.
	 */
	private void initView() {
		textview_title = (TextView)findViewById(R.id.text_title);
		textview_title.setText(strTitle);
		textview_subtitle = (TextView)findViewById(R.id.text_subtitle);
		textview_subtitle.setText(strSubtitle);
		textview_content = (TextView)findViewById(R.id.text_content);
		textview_content.setText(strContent);
	}

	@Override
	public void onClick(View v) {
	}

}
