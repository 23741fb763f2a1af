/*
 * Shows the about screen: it sets the title bar text and fills a text view with the app's
 * installed version name. onClick maps several view ids to dialogs: message dialogs for finding
 * the device and for unbinding, a device settings dialog, and two action sheets with two choices
 * each. Every dialog callback shown has an empty body, so each dialog only displays and closes.
 */
package com.lanvevan.main;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lanvevan.view.ActionSheetDialog;
import com.lanvevan.view.CustomDialogEvent;
import com.lanvevan.view.ShowDialog_DeviceSet;
import com.lanvevan.view.ShowDialog_Message;
import com.lanvevan.view.TopTitleBar;

public class Fit_Activity_About extends BaseActivity implements View.OnClickListener {

	private TopTitleBar mTopTitleBar;
	private TextView txt_version;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fit_activity_about);
		initView();
	}

	private void initView() {
		initTopTitleBar();
		txt_version = (TextView) findViewById(R.id.txt_version);
		String local_versionname = null;
		// getVersionName gives an empty string when the package lookup fails, so the text view is
		// never passed a caught lookup error.
		local_versionname = getVersionName(this);
		txt_version.setText(local_versionname);
	}

	private void initTopTitleBar() {
		mTopTitleBar = (TopTitleBar) findViewById(R.id.top_title_bar);
		mTopTitleBar.initTitle(R.string.fit_about);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.frame_finddevice:
			ShowDialog_Message message = new ShowDialog_Message(Fit_Activity_About.this, getString(R.string.fit_finddevice).toString(),
					getResources().getString(R.string.fit_notice), true, R.style.messagedialog, new CustomDialogEvent() {

						@Override
						public void ok() {

						}

						@Override
						public void confirm() {

						}

						@Override
						public void cancel() {

						}
					});
			// Message dialogs can't be closed by touching outside them, unlike the action sheets
			// and the settings dialog.
			message.setCanceledOnTouchOutside(false);

			message.show();

			break;

		case R.id.frame_peidai:
			ActionSheetDialog dialog = new ActionSheetDialog(Fit_Activity_About.this).builder().setCancelable(true).setCanceledOnTouchOutside(true)
					.addSheetItem(getString(R.string.fit_zuoshou), ActionSheetDialog.SheetItemColor.MAIN, new ActionSheetDialog.OnSheetItemClickListener() {
						@Override
						public void onClick(int which) {
						}
					}).addSheetItem(getString(R.string.fit_youshou), ActionSheetDialog.SheetItemColor.MAIN, new ActionSheetDialog.OnSheetItemClickListener() {
						@Override
						public void onClick(int which) {
						}
					});
			dialog.show();
			break;
		case R.id.frame_devicesetting:

			ShowDialog_DeviceSet message_setting = new ShowDialog_DeviceSet(Fit_Activity_About.this, "", R.style.messagedialog, new CustomDialogEvent() {

				@Override
				public void ok() {

				}

				@Override
				public void confirm() {

				}

				@Override
				public void cancel() {

				}
			});
			message_setting.setCanceledOnTouchOutside(true);

			message_setting.show();

			break;

		case R.id.frame_timeyangshi:
			ActionSheetDialog dialog2 = new ActionSheetDialog(Fit_Activity_About.this).builder().setCancelable(true).setCanceledOnTouchOutside(true)
					.addSheetItem(getString(R.string.fit_yangshi1), ActionSheetDialog.SheetItemColor.MAIN, new ActionSheetDialog.OnSheetItemClickListener() {
						@Override
						public void onClick(int which) {
						}
					}).addSheetItem(getString(R.string.fit_yangshi2), ActionSheetDialog.SheetItemColor.MAIN, new ActionSheetDialog.OnSheetItemClickListener() {
						@Override
						public void onClick(int which) {
						}
					});
			dialog2.show();
			break;
		case R.id.btn_unbing:
			// Reuses the message variable declared in the frame_finddevice case, which is legal
			// because all cases share the switch block's scope.
			message = new ShowDialog_Message(Fit_Activity_About.this, getString(R.string.fit_unbingsuccess).toString(),
					getResources().getString(R.string.fit_notice), true, R.style.messagedialog, new CustomDialogEvent() {

						@Override
						public void ok() {

						}

						@Override
						public void confirm() {

						}

						@Override
						public void cancel() {

						}
					});
			message.setCanceledOnTouchOutside(false);
			message.show();
			break;

		default:
			break;
		}
	}

	/**
	 * Looks up this app's own package with flags 0 and reads its versionName. A
	 * NameNotFoundException leaves the starting empty string as the result.
	 */
	private static String getVersionName(Context ctx) {
		String versionName = "";
		PackageManager pm = ctx.getApplicationContext().getPackageManager();

		try {
			PackageInfo pi = pm.getPackageInfo(ctx.getPackageName(), 0);
			versionName = pi.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// 获取失败时返回空字符串
		}
		return versionName;
	}
}
