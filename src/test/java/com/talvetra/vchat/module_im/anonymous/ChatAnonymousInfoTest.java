package com.talvetra.vchat.module_im.anonymous;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** A masked chat lasts 24 hours from its start (in seconds) and only while its status is 1. */
public class ChatAnonymousInfoTest {

    private static long nowSeconds() {
        return System.currentTimeMillis() / 1000;
    }

    @Test
    public void maskedChatEndsAfterTwentyFourHours() {
        // One hour old: 3,600 s into a 86,400 s window, so still masked.
        ChatAnonymousHelper.ChatAnonymousInfo fresh = new ChatAnonymousHelper.ChatAnonymousInfo(1, nowSeconds() - 60 * 60, null);
        assertTrue(fresh.isAnonymous());
        assertFalse(fresh.isAnonymousExpire());

        // 25 hours old: 90,000 s, past 86,400, so expired and no longer masked.
        ChatAnonymousHelper.ChatAnonymousInfo old = new ChatAnonymousHelper.ChatAnonymousInfo(1, nowSeconds() - 25 * 60 * 60, null);
        assertFalse(old.isAnonymous());
        assertTrue(old.isAnonymousExpire());
    }

    @Test
    public void onlyStatusOneWithAStartIsMasked() {
        assertFalse(new ChatAnonymousHelper.ChatAnonymousInfo(0, nowSeconds(), null).isAnonymous());
        // A start of 0 counts as no start, even with status 1.
        assertFalse(new ChatAnonymousHelper.ChatAnonymousInfo(1, 0, null).isAnonymous());
    }
}
