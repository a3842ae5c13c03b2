/*
 * Model with no members, attached to NamePresenter in PortraitAndNickNameActivity.
 */
package com.meldatra.login.name;

import kotlin.Metadata;

@Metadata
public final class NameModelImpl implements NameModel {
}
