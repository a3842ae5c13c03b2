package com.talvetra.vchat_banner.listener;

/**
 * Told which banner item was tapped, with its data position.
 */
public interface ItemClickListener<T> {
    void onClick(T data, int position);
}
