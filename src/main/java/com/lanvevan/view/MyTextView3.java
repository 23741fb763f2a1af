package com.lanvevan.view;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Title: MyTextView3.java Description: 数值后接较小字号的附加部分 (如 st:lb 的分数)
 */
public class MyTextView3 extends TextView {

	public MyTextView3(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * @param text 主文字
	 * @param small 接在后面、字号较小的部分, null 时只显示主文字
	 */
	public void setTexts(String text, String small) {
		if (small == null) {
			setText(text);
			return;
		}
		SpannableString span = new SpannableString(text + small);
		span.setSpan(new RelativeSizeSpan(0.6f), text.length(), span.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		setText(span);
	}
}
