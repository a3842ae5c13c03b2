package com.mm.rifle;

import android.app.Activity;

/**
 * Names the page an activity shows, for crash and page-speed reports.
 */
public interface IPageNameProvider {
    String getPageName(Activity activity);

    /**
     * A second-level page name for the same activity, beside getPageName.
     */
    String getSecondaryPageName(Activity activity);
}
