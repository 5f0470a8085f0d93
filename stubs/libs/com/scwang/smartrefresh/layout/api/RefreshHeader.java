package com.scwang.smartrefresh.layout.api;

/**
 * Stand-in for SmartRefreshLayout 1.x, which no registry here serves: marks a view usable as a
 * header.
 */
public interface RefreshHeader {
}
