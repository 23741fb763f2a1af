/*
 * Shows four share targets and, when one is tapped, sends a text summary of a weight record to the
 * matching app. On creation it reads the record from the "urecord" extra. It then asks the package
 * manager which activities accept plain-text ACTION_SEND, and tags a layout with 1 for each
 * expected package it finds. A tap checks that tag for the first two targets, builds the summary
 * through share, and opens a chooser limited to the matched package. The screen finishes after
 * every tap.
 */
package com.lanvevan.main;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.lanvevan.constants.UtilConstants;
import com.lanvevan.model.UserWeightRecordBean;
import com.lanvevan.util.StringUtils;
import com.lanvevan.util.ToolUtil;
import com.lanvevan.util.UtilTooth;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ShareDialog extends BaseActivity implements View.OnClickListener {

	private RelativeLayout layout1;
	private RelativeLayout layout2;
	private RelativeLayout layout3;
	private RelativeLayout layout4;
	
	/**
	 * Record to share; stays null if the extra is absent, and then share returns an empty string.
	 */
	private UserWeightRecordBean urecord=null;
	 @Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.sharedialog);
			layout1=(RelativeLayout)findViewById(R.id.layout1);
			layout2=(RelativeLayout)findViewById(R.id.layout2);
			layout3=(RelativeLayout)findViewById(R.id.layout3);
			layout4=(RelativeLayout)findViewById(R.id.layout4);
			layout1.setOnClickListener(this);
			layout2.setOnClickListener(this);
			layout3.setOnClickListener(this);
			layout4.setOnClickListener(this);
			urecord=(UserWeightRecordBean)getIntent().getSerializableExtra("urecord");
			// Must run after the four layouts are found, since it sets tags on them.
			getShareAppList(ShareDialog.this);
				
	 }
	 /**
	  * Returns every activity that answers a plain-text ACTION_SEND in the default category; the
	  * empty list made on the first line is replaced by the query result.
	  */
	 private List<ResolveInfo> getShareApps(Context context) {  
		List<ResolveInfo> mApps = new ArrayList<ResolveInfo>(); 
	    Intent intent = new Intent(Intent.ACTION_SEND, null);  
	    intent.addCategory(Intent.CATEGORY_DEFAULT);
	    intent.setType("text/plain");
	    PackageManager pManager = context.getPackageManager();  
	    mApps = pManager.queryIntentActivities(intent, 0);  
	    return mApps;  
	} 
	 
	
	 // Marks each layout whose target app can receive shared text
	 private void getShareAppList(Context context){
		 List<ResolveInfo> mApps=getShareApps(context);
		 if(mApps!=null){
			 Iterator<ResolveInfo> it =mApps.iterator();
			 while(it.hasNext()){
				ResolveInfo shareAppInfos=it.next();
				String packageName = shareAppInfos.activityInfo.packageName;
				// Package names are matched exactly here, unlike the substring match in
				// initShareIntent. layout3 is tagged for the email package and layout4 for
				// messaging, though onClick only reads the tags of layouts 1 and 2.
				if("com.sina.weibo".equals(packageName)){
					layout1.setTag(1);
				}
				if("com.tencent.WBlog".equals(packageName)){
					layout2.setTag(1);
				}
				if("com.android.mms".equals(packageName)){
					layout4.setTag(1);
				}
				if("com.android.email".equals(packageName)){
					layout3.setTag(1);
				}
			}
		}
	}
	 /**
	  * Takes the first plain-text share activity whose lower-cased package or class name contains
	  * type, so type must be lower case to match. For example "com.tencent.wblog" matches the
	  * package "com.tencent.WBlog" once it is lowered. When no activity matches, it returns
	  * without any message.
	  */
	 private void initShareIntent(String type) {
		 boolean found = false; 
		 Intent share =new Intent(Intent.ACTION_SEND);
		 share.setType("text/plain");
		 List<ResolveInfo> resInfo=getPackageManager().queryIntentActivities(share, 0);
		 if(resInfo.isEmpty()){
			 return;
		 }
		 for(ResolveInfo info:resInfo){
			 ActivityInfo activity=info.activityInfo;
			 if(activity.packageName.toLowerCase().contains(type)||activity.name.toLowerCase().contains(type)){
				 share.putExtra(Intent.EXTRA_SUBJECT,getText(R.string.share_subjuct));
				 share.putExtra(Intent.EXTRA_TEXT, share(urecord, this));
				 // Pinning the package limits the chooser to activities from that one app.
				 share.setPackage(activity.packageName);
				 found=true;
				 break;
			 }
		 }
		 if (!found)
				return;
		 startActivity(Intent.createChooser(share, "Select"));
	 }
	
	 /**
	  * Returns an empty string when the record or the current user is null; otherwise it builds
	  * one line each for time, weight, BMI, body fat, water, muscle, bone and BMR. Weight and bone
	  * are shown in kg for the kg unit code and converted to lb for both the lb and st units. Any
	  * other unit leaves an empty line in their place.
	  */
	 public   String share(UserWeightRecordBean lastRecod,Context context){
		StringBuffer str=new StringBuffer();
		if(lastRecod==null||UtilConstants.CURRENT_USER==null){
			return str.toString();
		}
		if(lastRecod!=null){
			str.append(context.getString(R.string.time)+                     
					StringUtils.getDateShareString(lastRecod.getMeasuretime(),5));
		}
		str.append("\n");
		if(UtilConstants.CURRENT_USER.getUnit().equals(UtilConstants.KG_DANWEI_CODE)){
			str.append(context.getString(R.string.weight_colon)+lastRecod.getRweight());
			str.append(context.getText(R.string.kg_danwei));
		}else if(UtilConstants.CURRENT_USER.getUnit().equals(UtilConstants.LB_DANWEI)||
				UtilConstants.CURRENT_USER.getUnit().equals(UtilConstants.ST_DANWEI)){
			// The weight passes through a string to a float, and its sign is dropped before the
			// kg-to-lb conversion.
			str.append( context.getString(R.string.weight_colon)+UtilTooth.kgToLB( Math.abs(Float.parseFloat((lastRecod.getRweight()+"")))));
			str.append(context.getText(R.string.lb_danwei));
		}
		str.append("\n");
		//获取bmi
		float bmi;
		// Height is stored in centimetres and passed in metres, so 175 becomes 1.75.
		bmi=ToolUtil.countBMI2(lastRecod.getRweight(),(float) (UtilConstants.CURRENT_USER.getHeight()*0.01));
		bmi=ToolUtil.changeOnePoint(bmi, 1);
		str.append(context.getResources().getString(R.string.bmi_colon)+bmi);
		str.append("\n");
		str.append(context.getResources().getString(R.string.bodyfat_colon)+lastRecod.getRbodyfat());
		str.append("%");
		str.append("\n");
		str.append(context.getString(R.string.bodywater_colon)+lastRecod.getRbodywater());
		str.append("%");
		str.append("\n");
		str.append(context.getString(R.string.musclemass_colon)+lastRecod.getRmuscale());
		str.append("%");
		str.append("\n");
		if(UtilConstants.CURRENT_USER.getUnit().equals(UtilConstants.KG_DANWEI_CODE)){
			str.append(context.getResources().getString(R.string.bone_colon)+UtilTooth.round1(lastRecod.getRbone()));
			str.append(context.getText(R.string.kg_danwei));
		}else if(UtilConstants.CURRENT_USER.getUnit().equals(UtilConstants.LB_DANWEI)||
				UtilConstants.CURRENT_USER.getUnit().equals(UtilConstants.ST_DANWEI)){
			str.append(context.getResources().getString(R.string.bone_colon)+UtilTooth.kgToLB_new(lastRecod.getRbone()));
			str.append(context.getText(R.string.lb_danwei));
		}
		str.append("\n");
		str.append(context.getResources().getString(R.string.bmr_colon)+lastRecod.getRbmr());
		return str.toString();
	}
	 
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout1:{
			Integer tag=(Integer) layout1.getTag();
			// A null tag means the package was not found at creation, so a toast is shown instead
			// of sharing.
			if(tag!=null&&tag==1){
				initShareIntent("com.sina.weibo");
			}else{
				Toast.makeText(ShareDialog.this, getText(R.string.sinaweibo), Toast.LENGTH_LONG).show();
			}
			// Finishes whether or not a chooser was started.
			this.finish();
			break;
		}
		case R.id.layout2:{
			Integer tag=(Integer) layout2.getTag();
			if(tag!=null&&tag==1){
				initShareIntent("com.tencent.wblog");
			}else{
				Toast.makeText(ShareDialog.this, getText(R.string.tencentweibo), Toast.LENGTH_LONG).show();
			}
			this.finish();
			break;
		}
		case R.id.layout3:{
			// Email and messaging skip the tag check; if no matching app exists, initShareIntent
			// simply returns.
			initShareIntent("com.android.email");
			this.finish();
			break;
		}
		case R.id.layout4:{
			initShareIntent("com.android.mms");
			this.finish();
			break;
		}
		}
		
	}

}
