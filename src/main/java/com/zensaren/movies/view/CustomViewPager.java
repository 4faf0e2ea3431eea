package com.zensaren.movies.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager whose swiping can be switched off and whose page changes never animate.
 */
public class CustomViewPager extends ViewPager {
    private boolean scrollEnabled=true;
    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false when disabled stops the pager from taking or handling drags, so swiping
        // no longer changes pages.
        if (scrollEnabled)return super.onInterceptTouchEvent(ev);
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (scrollEnabled)return super.onTouchEvent(ev);
        return false;
    }

    @Override
    public void setCurrentItem(int item) {
        // Page changes made through this method are always unanimated.
        setCurrentItem(item,false);
    }

    public void setScroll(boolean enabled){
        scrollEnabled=enabled;
    }
}
