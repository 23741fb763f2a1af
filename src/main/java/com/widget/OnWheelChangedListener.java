package com.widget;

/**
 * 滑轮选中项改变的回调
 */
public interface OnWheelChangedListener {
    /**
     * @param wheel 发生改变的滑轮
     * @param oldValue 原选中项序号
     * @param newValue 新选中项序号
     */
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
