package com.veldania.souyue.activity;

/**
 * Asked by a list adapter for the next page when its last row (the "more" footer) is reached.
 */
public interface LoadingDataListener {
    void loadDataMore(long start, String type);
}
