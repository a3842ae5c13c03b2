/*
 * Serializable holder, not a BaseEvent, for a replaceable list of OtherUserProfileBean entries or
 * a subtype of them.
 */
package com.talvetra.vchat.module_room.eventcenter.event;

import com.talvetra.vchat.bb.common.entity.OtherUserProfileBean;
import com.meituan.robust.ChangeQuickRedirect;

import java.io.Serializable;
import java.util.List;

public final class RelationWithAll implements Serializable {
    public static ChangeQuickRedirect changeQuickRedirect;

    private List<? extends OtherUserProfileBean> mBeanList;

    public RelationWithAll(List<? extends OtherUserProfileBean> otherUserProfileBeans) {
        mBeanList = otherUserProfileBeans;
    }

    /**
     * Unchecked cast from the wildcard type; it returns the stored list itself, so adding another
     * subtype through it can pollute a list built for a narrower type.
     */
    public final List<OtherUserProfileBean> getMBeanList() {
        return (List<OtherUserProfileBean>) mBeanList;
    }

    /**
     * Replaces only the reference; the previous list is left untouched.
     */
    public final void setMBeanList(List<? extends OtherUserProfileBean> set) {
        mBeanList = set;
    }

}
