/*
 * Concrete nickname presenter bound to NameModelImpl, adding nothing to its base.
 */
package com.meldatra.login.name;

import kotlin.Metadata;

@Metadata
public final class NamePresenter extends NameContract.BaseNamePresenter<NameModelImpl> {
}
