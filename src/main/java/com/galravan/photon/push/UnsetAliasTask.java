/*
 * Runnable that sends an "unset_alias" action to the current channel with a bundle holding the
 * alias and this app's package name; without a channel it does nothing.
 */
package com.galravan.photon.push;

import android.os.Bundle;

import com.galravan.photon.push.channel.ChannelHandle;
import com.galravan.photon.push.util.AppInfo;

public class UnsetAliasTask implements Runnable {
    /**
     * Set at construction and read once when run builds the bundle.
     */
    final String alias;

    UnsetAliasTask(String alias) {
        this.alias = alias;
    }

    @Override
    public void run() {
        ChannelHandle handle = ((ChannelProvider) PushStorage.provider).getChannel();
        if (handle != null) {
            Bundle bundle = new Bundle();
            bundle.putString("key_alias", alias);
            bundle.putString("key_pkg", AppInfo.getPackageName());
            ((ActionRouter) handle).executeAction(bundle, "unset_alias");
        }
    }
}
