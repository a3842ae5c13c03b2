package com.talvetra.vchat.bb.common.callback;

public interface ListDataSource {
    /**
     * Footer height in pixels, kept separate from the header height.
     */
    int getFooterHeight();

    int getHeaderHeight();

    void reset();
}
