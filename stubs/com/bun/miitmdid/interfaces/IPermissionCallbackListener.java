package com.bun.miitmdid.interfaces;

import java.util.List;

/**
 * Stand-in for the MSA OAID SDK's listener of an OAID permission request (the SDK is not served by
 * any registry).
 */
public interface IPermissionCallbackListener {
    void onGranted(String[] permissions);

    void onDenied(List<String> permissions);

    void onAskAgain(List<String> permissions);
}
