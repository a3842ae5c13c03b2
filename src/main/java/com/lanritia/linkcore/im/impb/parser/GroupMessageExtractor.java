package com.lanritia.linkcore.im.impb.parser;

import com.lanritia.linkcore.im.impb.bean.DownUnit;
import com.lanritia.linkcore.im.impb.bean.Group;
import com.lanritia.linkcore.im.model.GroupMessageItem;

import java.util.List;

/** Splits a GROUPS packet into its down messages, in packet order. */
public final class GroupMessageExtractor {
    /**
     * Appends to items without clearing them; a null group or unit list adds nothing, and null
     * units are skipped.
     */
    public static void extract(Group group, List<GroupMessageItem> items) {
        if (group == null || group.units == null) {
            return;
        }
        for (DownUnit unit : group.units) {
            if (unit != null) {
                items.add(new GroupMessageItem(unit));
            }
        }
    }
}
