/*
 * A title bar view that inflates its own layout, shows a title and a left button inside a
 * clickable frame, and finishes the host Activity by default when that frame is tapped. After
 * construction, callers set the title with initTitle and can replace or remove the frame's click
 * behaviour with initLeftBtn.
 */
package com.lanvevan.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvevan.main.R;

public class TopTitleBar extends RelativeLayout {
	private TextView mTitleTv;
	private Button mLeftBtn;
	/**
	 * This frame is the click target for the left button, so listeners are attached here and not
	 * to mLeftBtn.
	 */
	private View frame_LeftBtn;
	
	public TopTitleBar(Context context) {
		super(context);
		init();
	}
	
	public TopTitleBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	public TopTitleBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	/**
	 * Every constructor calls this, so the children exist whether the view is built in code or
	 * from XML. The default listener casts the context, so a tap throws ClassCastException unless
	 * the bar sits in an Activity.
	 */
	private void init() {
		LayoutInflater.from(getContext())
					  .inflate(R.layout.top_title_bar, this);
		
		frame_LeftBtn = findViewById(R.id.frame_LeftBtn);
		mLeftBtn = (Button) findViewById(R.id.left_btn);
		mTitleTv = (TextView) findViewById(R.id.title_tv);
		
		frame_LeftBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				((Activity) getContext()).finish();
			}
		});
	}
	
	public void initTitle(int titleResId) {
		mTitleTv.setText(getContext().getString(titleResId));
	}
	
	public void initTitle(String title) {
		mTitleTv.setText(title);
	}
	
	public void initLeftBtn(int visibility, int styleRsId, 
			OnClickListener clickListener) {
		mLeftBtn.setVisibility(visibility);
		
		// Any visibility but GONE, including INVISIBLE, keeps the frame tappable with the given
		// listener. GONE clears the listener, which also drops the default finish, and leaves the
		// background untouched.
		if (!(visibility == View.GONE)) {
			mLeftBtn.setBackgroundResource(styleRsId);
			frame_LeftBtn.setOnClickListener(clickListener);
		} else {
			frame_LeftBtn.setOnClickListener(null);
		}
	}
	
	public void initLeftBtn(int visibility, String textStr, 
			OnClickListener clickListener) {
		mLeftBtn.setVisibility(visibility);
		
		if (!(visibility == View.GONE)) {
			mLeftBtn.setText(textStr);
			frame_LeftBtn.setOnClickListener(clickListener);
		} else {
			frame_LeftBtn.setOnClickListener(null);
		}
	}
	
	public void setLeftBtnStyle(int styleRsId) {
		mLeftBtn.setBackgroundResource(styleRsId);
	}
	
}
