package com.talvetra.vchat_banner.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class BannerUtilTest {

    @Test
    public void loopingPagesMapToTheItemTheyCopy() {
        // 3 items loop as 5 pages: [copy of last, 0, 1, 2, copy of first]
        assertEquals(2, BannerUtil.computeRealPosition(true, 0, 3));
        // With looping on, page p shows item p - 1, wrapped: page 0 gives 2, and page 4 gives 0.
        assertEquals(0, BannerUtil.computeRealPosition(true, 1, 3));
        assertEquals(2, BannerUtil.computeRealPosition(true, 3, 3));
        assertEquals(0, BannerUtil.computeRealPosition(true, 4, 3));
        // With looping off, the page is the item.
        assertEquals(1, BannerUtil.computeRealPosition(false, 1, 3));
    }
}
