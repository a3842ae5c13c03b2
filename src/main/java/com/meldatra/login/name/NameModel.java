/*
 * Marker for the nickname screen's model; it adds nothing to MvpMarker.
 */
package com.meldatra.login.name;

import com.talvetra.vchat.framework.basemvp.MvpMarker;

public interface NameModel extends MvpMarker {
}
