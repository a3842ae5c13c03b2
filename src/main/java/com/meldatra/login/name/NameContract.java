/*
 * Groups the nickname screen's MVP types; BaseNamePresenter ties a NameModel to a NameView through
 * BasePresenter.
 */
package com.meldatra.login.name;

import com.talvetra.vchat.framework.basemvp.BasePresenter;

import kotlin.Metadata;

@Metadata
public interface NameContract {

    @Metadata
    abstract class BaseNamePresenter<model extends NameModel> extends BasePresenter<model, NameView> {

    }
}
