package com.scwang.smartrefresh.layout.api;

/**
 * Stand-in for SmartRefreshLayout's layout type, handed to its listeners (see SmartRefreshLayout).
 */
public interface RefreshLayout {
}
