package com.widget.adpter;

import android.content.Context;

import java.util.List;

/**
 * 滑轮的列表数据, 每项以 String.valueOf 显示
 */
public class ArrayWheelAdapter<T> {

    private List<T> items;

    public ArrayWheelAdapter(Context context, List<T> items) {
        this.items = items;
    }

    public int getItemsCount() {
        return items.size();
    }

    public CharSequence getItemText(int index) {
        return String.valueOf(items.get(index));
    }
}
