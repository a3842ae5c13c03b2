/*
 * Marker type for the birthday model, used as the bound on BirthdayBasePresenter's model
 * parameter.
 */
package com.meldatra.login.birthday;

import com.talvetra.vchat.framework.basemvp.MvpMarker;

public interface BirthdayModel extends MvpMarker {
}
