package com.scwang.smartrefresh.header;

import android.content.Context;
import android.widget.ProgressBar;

import com.scwang.smartrefresh.layout.api.RefreshHeader;

/**
 * Stand-in for SmartRefreshLayout 1.x, which no registry here serves: a header showing a progress
 * spinner.
 */
public class MaterialHeader extends ProgressBar implements RefreshHeader {
    public MaterialHeader(Context context) {
        super(context);
        setIndeterminate(true);
    }
}
