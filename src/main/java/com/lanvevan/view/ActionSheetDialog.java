package com.lanvevan.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lanvevan.main.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Title: ActionSheetDialog.java Description: 底部弹出的选项菜单
 * 
 * Use: new ActionSheetDialog(ctx).builder() first, then the chained setters and addSheetItem, then
 * show(). Items are listed in the order they were added, with a cancel row below them.
 */
public class ActionSheetDialog {

	private Context context;
	private Dialog dialog;
	private ScrollView sLayout_content;
	private LinearLayout lLayout_content;
	private List<SheetItem> sheetItemList = new ArrayList<SheetItem>();
	private DisplayMetrics display;

	public ActionSheetDialog(Context context) {
		this.context = context;
		WindowManager windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		display = new DisplayMetrics();
		windowManager.getDefaultDisplay().getMetrics(display);
	}

	public ActionSheetDialog builder() {
		View view = LayoutInflater.from(context).inflate(R.layout.view_actionsheet, null);
		// 宽度占满屏幕
		view.setMinimumWidth(display.widthPixels);
		sLayout_content = (ScrollView) view.findViewById(R.id.sLayout_content);
		lLayout_content = (LinearLayout) view.findViewById(R.id.lLayout_content);
		view.findViewById(R.id.txt_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
		dialog.setContentView(view);
		// 显示在屏幕底部
		Window dialogWindow = dialog.getWindow();
		dialogWindow.setGravity(Gravity.LEFT | Gravity.BOTTOM);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.x = 0;
		lp.y = 0;
		lp.width = display.widthPixels;
		dialogWindow.setAttributes(lp);
		return this;
	}

	public ActionSheetDialog setCancelable(boolean cancel) {
		dialog.setCancelable(cancel);
		return this;
	}

	public ActionSheetDialog setCanceledOnTouchOutside(boolean cancel) {
		dialog.setCanceledOnTouchOutside(cancel);
		return this;
	}

	/**
	 * @param strItem 选项文字
	 * @param color 文字颜色
	 * @param listener 点击回调, which 从1开始, 第一个选项为1
	 */
	public ActionSheetDialog addSheetItem(String strItem, SheetItemColor color,
			OnSheetItemClickListener listener) {
		sheetItemList.add(new SheetItem(strItem, color, listener));
		return this;
	}

	/**
	 * Builds one row per item. A long list (the debug sheet has about 17) scrolls within half the
	 * screen height.
	 */
	private void setSheetItems() {
		int size = sheetItemList.size();
		if (size >= 7) {
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) sLayout_content
					.getLayoutParams();
			params.height = display.heightPixels / 2;
			sLayout_content.setLayoutParams(params);
		}
		int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 45,
				display);
		for (int i = 1; i <= size; i++) {
			final int index = i;
			final SheetItem sheetItem = sheetItemList.get(i - 1);

			TextView textView = new TextView(context);
			textView.setText(sheetItem.name);
			textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			textView.setGravity(Gravity.CENTER);
			textView.setBackgroundColor(Color.WHITE);
			if (sheetItem.color == SheetItemColor.Blue) {
				textView.setTextColor(context.getResources().getColor(R.color.actionsheet_blue));
			} else {
				textView.setTextColor(Color.BLACK);
			}
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, height);
			// 1px 间隔作为分割线
			if (i > 1) {
				lp.topMargin = 1;
			}
			textView.setLayoutParams(lp);
			textView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					sheetItem.itemClickListener.onClick(index);
					dialog.dismiss();
				}
			});
			lLayout_content.addView(textView);
		}
	}

	public void show() {
		setSheetItems();
		dialog.show();
	}

	public interface OnSheetItemClickListener {
		void onClick(int which);
	}

	private class SheetItem {
		String name;
		OnSheetItemClickListener itemClickListener;
		SheetItemColor color;

		SheetItem(String name, SheetItemColor color, OnSheetItemClickListener itemClickListener) {
			this.name = name;
			this.color = color;
			this.itemClickListener = itemClickListener;
		}
	}

	/**
	 * MAIN is black text, Blue is actionsheet_blue.
	 */
	public enum SheetItemColor {
		MAIN, Blue
	}
}
