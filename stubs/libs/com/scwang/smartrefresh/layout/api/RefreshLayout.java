package com.scwang.smartrefresh.layout.api;

/**
 * Stand-in for SmartRefreshLayout 1.x, which no registry here serves: a refresh layout as its
 * creators see it.
 */
public interface RefreshLayout {
    /** Sets the header and footer colours from colour resource ids. */
    void setPrimaryColorsId(int... primaryColorIds);
}
