/*
 * Empty marker interface that types the model of the entice presenter contract.
 */
package com.talvetra.vchat.match.soulmatch;

import com.talvetra.vchat.framework.basemvp.MvpMarker;

public interface SoulMatchEnticeModel extends MvpMarker {
}
