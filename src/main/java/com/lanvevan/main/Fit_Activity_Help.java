/*
 * Shows a help page from the app's assets in a WebView, loading the Chinese file when the locale
 * language ends with "zh" and the other file otherwise. onClick picks a dialog by view id: a
 * message dialog, a device-settings dialog, or an action sheet with two items.
 */
package com.lanvevan.main;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.lanvevan.view.ActionSheetDialog;
import com.lanvevan.view.CustomDialogEvent;
import com.lanvevan.view.ShowDialog_DeviceSet;
import com.lanvevan.view.ShowDialog_Message;
import com.lanvevan.view.TopTitleBar;

import java.util.Locale;

//	功能	: 帮助管理
public class Fit_Activity_Help extends BaseActivity implements View.OnClickListener {

	private TopTitleBar mTopTitleBar;
	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fit_activity_help);
		initView();
	}

	private void initView() {
		initTopTitleBar();
		webView = (WebView) findViewById(R.id.webView);
		// The help page is chosen once, when the activity is created, from the locale in the
		// current configuration.
		if (isZh()) {
			webView.loadUrl("file:///android_asset/de_zh.html");
		} else {
			webView.loadUrl("file:///android_asset/de.html");
		}

	}

	/**
	 * Compares only the language code, so any locale with language "zh" gives true whatever its
	 * country.
	 */
	public boolean isZh() {
		Locale locale = getResources().getConfiguration().locale;
		String language = locale.getLanguage();
		if (language.endsWith("zh"))
			return true;
		else
			return false;
	}

	private void initTopTitleBar() {
		mTopTitleBar = (TopTitleBar) findViewById(R.id.top_title_bar);
		mTopTitleBar.initTitle(R.string.fit_help);
	} 

	@Override
	public void onClick(View v) {
		// Each case builds and shows its own dialog; the callbacks passed in take no action, so
		// the dialogs only present their text or choices.
		switch (v.getId()) {
		case R.id.frame_finddevice:
			// Shown with fit_finddevice as its text, and it cannot be dismissed by tapping outside
			// it.
			ShowDialog_Message message = new ShowDialog_Message(this,
					getString(R.string.fit_finddevice).toString(),
					getResources().getString(R.string.fit_notice), true,
					R.style.messagedialog, new CustomDialogEvent() {

						@Override
						public void confirm() {
						}

						@Override
						public void cancel() {

						}

						@Override
						public void ok() {

						}

					});
			message.setCanceledOnTouchOutside(false);
			message.show();
			
			break;
			case R.id.frame_peidai:
				// Action sheet that offers the fit_zuoshou and fit_youshou items; it can be
				// dismissed by the cancel action or by tapping outside.
				new ActionSheetDialog(this)
				.builder()
				.setCancelable(true)
				.setCanceledOnTouchOutside(true)
				.addSheetItem(getString(R.string.fit_zuoshou),
						ActionSheetDialog.SheetItemColor.MAIN, new ActionSheetDialog.OnSheetItemClickListener() {
							@Override
							public void onClick(int which) {
								
							}
						})
				.addSheetItem(getString(R.string.fit_youshou),
						ActionSheetDialog.SheetItemColor.MAIN, new ActionSheetDialog.OnSheetItemClickListener() {
							@Override
							public void onClick(int which) {
								
							}
				}).show();
				
				break;
			case R.id.frame_devicesetting:
				// Device-settings dialog created with an empty message string, and it can be
				// dismissed by tapping outside.
				ShowDialog_DeviceSet message_setting = new ShowDialog_DeviceSet(this, "",
						R.style.messagedialog, new CustomDialogEvent() {

							@Override
							public void confirm() {
							}

							@Override
							public void cancel() {

							}

							@Override
							public void ok() {

							}

						});
				message_setting.setCanceledOnTouchOutside(true);
				message_setting.show();
				break;
			case R.id.frame_timeyangshi:
				new ActionSheetDialog(this)
				.builder()
				.setCancelable(true)
				.setCanceledOnTouchOutside(true)
				.addSheetItem(getString(R.string.fit_yangshi1),
						ActionSheetDialog.SheetItemColor.MAIN, new ActionSheetDialog.OnSheetItemClickListener() {
							@Override
							public void onClick(int which) {
								
							}
						})
				.addSheetItem(getString(R.string.fit_yangshi2),
						ActionSheetDialog.SheetItemColor.MAIN, new ActionSheetDialog.OnSheetItemClickListener() {
							@Override
							public void onClick(int which) {
								
							}
				}).show();
				
				break;
			case R.id.btn_unbing:
				// Shows the fit_unbingsuccess text, and like the find-device dialog it cannot be
				// dismissed by tapping outside.
				ShowDialog_Message messageunbing = new ShowDialog_Message(this,
						getString(R.string.fit_unbingsuccess).toString(),
						getResources().getString(R.string.fit_notice), true,
						R.style.messagedialog, new CustomDialogEvent() {

							@Override
							public void confirm() {
							}

							@Override
							public void cancel() {

							}

							@Override
							public void ok() {

							}

						});
				messageunbing.setCanceledOnTouchOutside(false);
				messageunbing.show();
				break;
		}
	}

}
