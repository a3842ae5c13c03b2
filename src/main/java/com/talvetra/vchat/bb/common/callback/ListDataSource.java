package com.talvetra.vchat.bb.common.callback;

public interface ListDataSource {
    /**
     * Header count, kept separate from the count of data items.
     */
    int getHeaderCount();

    int getItemCount();

    void reset();
}
