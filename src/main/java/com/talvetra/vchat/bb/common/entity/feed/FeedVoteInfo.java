/*
 * Serializable vote model holding a title, an end time and a list of FeedVoteOptionInfo options,
 * with derived views computed on demand. getTotalCount sums the option votes, and getPercentList
 * uses that total to give one integer share per option. getEndTimeString formats endTime once and
 * caches the result in a private field. Each method first consults PatchProxy and returns the
 * proxy's result whenever isSupported is true.
 */
package com.talvetra.vchat.bb.common.entity.feed;

import android.text.TextUtils;

import com.talvetra.vchat.framework.util.DateUtil;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FeedVoteInfo implements Serializable {

    public static ChangeQuickRedirect changeQuickRedirect;

    public String title;
    public long endTime;
    public List<FeedVoteOptionInfo> optionList;

    /**
     * Lazily filled cache for getEndTimeString; because it is not transient, it is serialized
     * along with the object.
     */
    private String endTimeString;

    public int getTotalCount() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 17211, new Class[0], Integer.TYPE);
        if (result.isSupported) {
            return ((Integer) result.result).intValue();
        }
        int totalCount = 0;
        // Assumes optionList is non-null; an empty list yields a total of 0.
        for (int i = 0; i < this.optionList.size(); i++) {
            totalCount += this.optionList.get(i).voteCount;
        }
        return totalCount;
    }

    public String getEndTimeString() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 17212, new Class[0], String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        // Formats only while the cache is null or empty, so once a string is cached, later changes
        // to endTime are not reflected.
        if (TextUtils.isEmpty(this.endTimeString)) {
            this.endTimeString = DateUtil.formatChineseDate(this.endTime * 1000);
        }
        return this.endTimeString;
    }

    public List<Integer> getPercentList() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 17213, new Class[0], List.class);
        if (result.isSupported) {
            return (List) result.result;
        }
        int totalCount = getTotalCount();
        List<Integer> percentList = new ArrayList<>();
        // When the total is zero the list stays empty rather than holding a zero for each option.
        if (totalCount > 0) {
            int currentCount = 0;
            for (int i = 0; i < this.optionList.size(); i++) {
                if (i == this.optionList.size() - 1) {
                    // the last option takes the remainder so the percentages add up to 100
                    if (this.optionList.get(i).voteCount > 0) {
                        // With votes 1, 1, 1, the first two options get 33 each, currentCount
                        // reaches 66, and this option gets 34.
                        int remainder = 100 - currentCount;
                        percentList.add(remainder);
                    } else {
                        percentList.add(0);
                    }
                } else {
                    // The int cast truncates, so 1 vote out of 3 gives 33; each truncated share is
                    // added to currentCount.
                    int percent = (int) (((double) this.optionList.get(i).voteCount / totalCount) * 100);
                    percentList.add(percent);
                    currentCount = currentCount + percent;
                }
            }
        }
        return percentList;
    }
}
