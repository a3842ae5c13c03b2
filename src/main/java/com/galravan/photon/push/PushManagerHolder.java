/*
 * Holds the single PhotonPushManager, created when this class initializes.
 */
package com.galravan.photon.push;

public class PushManagerHolder {
    static final PhotonPushManager instance = new PhotonPushManager(null);
}
