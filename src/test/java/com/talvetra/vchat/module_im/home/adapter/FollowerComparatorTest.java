package com.talvetra.vchat.module_im.home.adapter;

import static org.junit.Assert.assertSame;

import com.talvetra.vchat.bb.common.entity.FollowerEntity;
import com.talvetra.vchat.module_im.home.view.UnreadCounter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Test;

/** The follower list's sort: with the "online" order picked, online followers first, nulls last. */
public class FollowerComparatorTest {

    @After
    public void resetOrder() {
        // The count is static and it picks the sort order, so it goes back to 0 after each test.
        UnreadCounter.setCount(0);
    }

    @Test
    public void onlineOrderPutsOnlineFollowersFirstAndNullsLast() {
        FollowerEntity offline = new FollowerEntity();
        FollowerEntity online = new FollowerEntity();
        online.online = true;
        // Null starts first and the online follower last, so the sort has to move both ends.
        List<FollowerEntity> list = new ArrayList<>(Arrays.asList(null, offline, online));

        // A count of 1 picks the online order.
        UnreadCounter.setCount(1);
        Collections.sort(list, new FollowerComparator() {});

        assertSame(online, list.get(0));
        assertSame(offline, list.get(1));
        assertSame(null, list.get(2));
    }
}
