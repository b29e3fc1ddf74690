package com.renbevia.velderioModule.thirdviews;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The tab pager of the tabbed screens, inflated from their layouts.
 */
public class CustomViewPager extends ViewPager {

    /**
     * Only the layout-inflation constructor exists.
     */
    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
