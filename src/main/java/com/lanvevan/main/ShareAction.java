/*
 * Each button press inserts the cached bitmap into the media store and shares the returned content
 * Uri with ACTION_SEND; the intent is pinned to the button's package only when an installed
 * activity of that package accepts it, and either way it is shown through a chooser titled
 * "Select".
 */
package com.lanvevan.main;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import com.lanvevan.constants.UtilConstants;

/**
 * Shows the run picture that RunPage left in UtilConstants.cachebitmap and shares it as an image.
 * The four buttons aim at the same apps as ShareDialog (sina weibo, tencent weibo, email, mms);
 * when that app is missing the system chooser offers every app that takes an image.
 */
public class ShareAction extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shareaction);
		ImageView img_share = (ImageView) findViewById(R.id.img_share);
		img_share.setImageBitmap(UtilConstants.cachebitmap);
		findViewById(R.id.shareimg1).setOnClickListener(this);
		findViewById(R.id.shareimg2).setOnClickListener(this);
		findViewById(R.id.shareimg3).setOnClickListener(this);
		findViewById(R.id.shareimg4).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shareimg1:
			shareImage("com.sina.weibo");
			break;
		case R.id.shareimg2:
			shareImage("com.tencent.WBlog");
			break;
		case R.id.shareimg3:
			shareImage("com.android.email");
			break;
		case R.id.shareimg4:
			shareImage("com.android.mms");
			break;
		default:
			break;
		}
	}

	/**
	 * Every press stores another copy in the gallery, since a new image is inserted each time.
	 */
	private void shareImage(String packageName) {
		// 图片先存入相册，再以 content uri 分享
		String url = MediaStore.Images.Media.insertImage(getContentResolver(),
				UtilConstants.cachebitmap, "share", null);
		// insertImage returns null when the image cannot be stored, and then nothing is shared.
		if (url == null) {
			return;
		}
		Intent share = new Intent(Intent.ACTION_SEND);
		share.setType("image/*");
		share.putExtra(Intent.EXTRA_STREAM, Uri.parse(url));
		share.putExtra(Intent.EXTRA_SUBJECT, getText(R.string.share_subjuct));
		for (ResolveInfo info : getPackageManager().queryIntentActivities(share, 0)) {
			if (packageName.equals(info.activityInfo.packageName)) {
				// With the package set, the chooser lists only that app's matching activities.
				share.setPackage(packageName);
				break;
			}
		}
		startActivity(Intent.createChooser(share, "Select"));
	}
}
