package com.talvetra.vchat.module_gift.panel;

import kotlin.Metadata;

/**
 * 礼物面板回调。
 */
@Metadata
public interface GiftPanelCallback {
}
