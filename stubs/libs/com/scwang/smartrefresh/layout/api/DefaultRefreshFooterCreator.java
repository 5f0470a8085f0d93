package com.scwang.smartrefresh.layout.api;

import android.content.Context;

/**
 * Stand-in for SmartRefreshLayout 1.x, which no registry here serves: builds the default footer of
 * a layout.
 */
public interface DefaultRefreshFooterCreator {
    RefreshFooter createRefreshFooter(Context context, RefreshLayout layout);
}
