/*
 * Stand-in for PageIndicatorView (com.rd.PageIndicatorView, romandanylyk): a row (or column) of dots, the
 * one of the ViewPager's current page in the selected colour. With a dynamic count the number of dots
 * follows the pager adapter's count whenever the adapter reports a change; with auto visibility the
 * view is invisible for one dot or none.
 */
package com.rd;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.rd.draw.data.Orientation;

public class PageIndicatorView extends View implements ViewPager.OnPageChangeListener {

    private int mCount = 3;
    private int mSelected;
    private boolean mDynamicCount;
    private boolean mAutoVisibility = true;
    private Orientation mOrientation = Orientation.HORIZONTAL;
    private int mUnselectedColor = Color.parseColor("#33ffffff");
    private int mSelectedColor = Color.parseColor("#ffffff");
    private ViewPager mViewPager;
    private DataSetObserver mObserver;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mRadius;
    private final float mPadding;

    public PageIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mRadius = 6 * density;
        mPadding = 8 * density;
    }

    /** Follows the pager's page changes; the dot count becomes the adapter's count. */
    public void setViewPager(ViewPager pager) {
        mViewPager = pager;
        pager.addOnPageChangeListener(this);
        if (pager.getAdapter() != null) {
            setCount(pager.getAdapter().getCount());
        }
        mSelected = pager.getCurrentItem();
        setDynamicCount(mDynamicCount);
        invalidate();
    }

    public void setCount(int count) {
        mCount = count;
        updateVisibility();
        requestLayout();
        invalidate();
    }

    public void setDynamicCount(boolean dynamicCount) {
        mDynamicCount = dynamicCount;
        if (mViewPager == null || mViewPager.getAdapter() == null) {
            return;
        }
        if (dynamicCount && mObserver == null) {
            mObserver = new DataSetObserver() {
                @Override
                public void onChanged() {
                    setCount(mViewPager.getAdapter().getCount());
                }
            };
            mViewPager.getAdapter().registerDataSetObserver(mObserver);
        } else if (!dynamicCount && mObserver != null) {
            mViewPager.getAdapter().unregisterDataSetObserver(mObserver);
            mObserver = null;
        }
    }

    public void setAutoVisibility(boolean autoVisibility) {
        mAutoVisibility = autoVisibility;
        updateVisibility();
    }

    public void setOrientation(Orientation orientation) {
        mOrientation = orientation;
        requestLayout();
        invalidate();
    }

    public void setUnselectedColor(int color) {
        mUnselectedColor = color;
        invalidate();
    }

    public void setSelectedColor(int color) {
        mSelectedColor = color;
        invalidate();
    }

    private void updateVisibility() {
        if (mAutoVisibility) {
            setVisibility(mCount > 1 ? VISIBLE : INVISIBLE);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int along = (int) (mCount * 2 * mRadius + Math.max(0, mCount - 1) * mPadding);
        int across = (int) (2 * mRadius);
        boolean horizontal = mOrientation == Orientation.HORIZONTAL;
        setMeasuredDimension(
                resolveSize((horizontal ? along : across) + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize((horizontal ? across : along) + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (int i = 0; i < mCount; i++) {
            float along = mRadius + i * (2 * mRadius + mPadding);
            boolean horizontal = mOrientation == Orientation.HORIZONTAL;
            mPaint.setColor(i == mSelected ? mSelectedColor : mUnselectedColor);
            canvas.drawCircle(getPaddingLeft() + (horizontal ? along : mRadius),
                    getPaddingTop() + (horizontal ? mRadius : along), mRadius, mPaint);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        mSelected = position;
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
