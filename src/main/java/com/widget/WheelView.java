package com.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import com.widget.adpter.ArrayWheelAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 滑轮选择控件: 显示 5 项, 中间一项为选中项, 上下拖动或快速滑动切换, 松手后回到整项位置.
 * 
 * The selection stays within the adapter's items (no wrap). Every change of the selected index,
 * whether from a drag or from setCurrentItem, calls the changing listeners.
 */
public class WheelView extends View {

    private static final int VISIBLE_ITEMS = 5;

    private ArrayWheelAdapter<?> adapter;
    private int currentItem = 0;
    private List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();

    private Paint textPaint;
    private Paint linePaint;
    private int itemHeight;
    /** 拖动中相对选中项的偏移 (像素), 向下为正 */
    private float scrollOffset = 0;
    private float lastY;
    private VelocityTracker velocityTracker;
    private Scroller scroller;
    private int lastScrollerY;
    private int minFlingVelocity;

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18,
                getResources().getDisplayMetrics());
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(textSize);
        textPaint.setTextAlign(Paint.Align.CENTER);
        linePaint = new Paint();
        linePaint.setColor(Color.LTGRAY);
        linePaint.setStrokeWidth(2);
        itemHeight = (int) (textSize * 2);
        scroller = new Scroller(context);
        minFlingVelocity = ViewConfiguration.get(context).getScaledMinimumFlingVelocity();
    }

    public void setViewAdapter(ArrayWheelAdapter<?> adapter) {
        this.adapter = adapter;
        scrollOffset = 0;
        if (currentItem >= adapter.getItemsCount()) {
            currentItem = Math.max(0, adapter.getItemsCount() - 1);
        }
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * 设置选中项, 超出范围时取最近的一项
     */
    public void setCurrentItem(int index) {
        if (adapter == null || adapter.getItemsCount() == 0) {
            return;
        }
        index = Math.max(0, Math.min(adapter.getItemsCount() - 1, index));
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            for (OnWheelChangedListener listener : changingListeners) {
                listener.onChanged(this, old, currentItem);
            }
        }
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.EXACTLY) {
            int textWidth = 0;
            if (adapter != null) {
                for (int i = 0; i < adapter.getItemsCount(); i++) {
                    textWidth = Math.max(textWidth, (int) textPaint.measureText(adapter.getItemText(i).toString()));
                }
            }
            int wanted = textWidth + itemHeight + getPaddingLeft() + getPaddingRight();
            width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.AT_MOST ? Math.min(wanted, width) : wanted;
        }
        int height = MeasureSpec.getSize(heightMeasureSpec);
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            int wanted = itemHeight * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
            height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST ? Math.min(wanted, height) : wanted;
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerY = getHeight() / 2f;
        float centerX = getWidth() / 2f;
        // 选中框的上下两条线
        canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, linePaint);
        canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, linePaint);
        if (adapter == null) {
            return;
        }
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        float baseline = -(fm.ascent + fm.descent) / 2;
        int half = getHeight() / itemHeight / 2 + 1;
        for (int i = currentItem - half; i <= currentItem + half; i++) {
            if (i < 0 || i >= adapter.getItemsCount()) {
                continue;
            }
            float y = centerY + (i - currentItem) * itemHeight + scrollOffset;
            // 离中心越远颜色越浅
            float distance = Math.min(1f, Math.abs(y - centerY) / (itemHeight * 2.5f));
            int gray = (int) (distance * 0xAA);
            textPaint.setColor(Color.rgb(gray, gray, gray));
            canvas.drawText(adapter.getItemText(i).toString(), centerX, y + baseline, textPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (adapter == null) {
            return false;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            scroller.forceFinished(true);
            lastY = event.getY();
            getParent().requestDisallowInterceptTouchEvent(true);
            break;
        case MotionEvent.ACTION_MOVE:
            moveBy(event.getY() - lastY);
            lastY = event.getY();
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            velocityTracker.computeCurrentVelocity(1000);
            int velocity = (int) velocityTracker.getYVelocity();
            velocityTracker.recycle();
            velocityTracker = null;
            if (Math.abs(velocity) > minFlingVelocity) {
                lastScrollerY = 0;
                scroller.fling(0, 0, 0, velocity, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
            } else {
                scrollOffset = 0;
            }
            invalidate();
            break;
        }
        return true;
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            moveBy(scroller.getCurrY() - lastScrollerY);
            lastScrollerY = scroller.getCurrY();
            if (scroller.isFinished()) {
                scrollOffset = 0;
            }
            invalidate();
        }
    }

    /**
     * 移动 dy 像素, 每满半项切换一次选中项; 两端不能再移动.
     */
    private void moveBy(float dy) {
        scrollOffset += dy;
        int count = adapter.getItemsCount();
        while (scrollOffset > itemHeight / 2f && currentItem > 0) {
            scrollOffset -= itemHeight;
            setCurrentItem(currentItem - 1);
        }
        while (scrollOffset < -itemHeight / 2f && currentItem < count - 1) {
            scrollOffset += itemHeight;
            setCurrentItem(currentItem + 1);
        }
        if ((currentItem == 0 && scrollOffset > 0) || (currentItem == count - 1 && scrollOffset < 0)) {
            scrollOffset = 0;
            scroller.forceFinished(true);
        }
        invalidate();
    }
}
