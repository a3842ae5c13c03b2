package com.dorviria.justicecenter.callback;

import com.talvetra.justice.Justice;

import java.util.List;

/**
 * Stand-in callback of the vendor's JusticeCenter SDK (not served by any registry): the detector
 * created for a scene with the labels it knows, or the reason none was created.
 */
public interface OnAsyncJusticeCallback {
    void onCreated(Justice justice, List<String> labels);

    void onFailed(String errmsg);
}
