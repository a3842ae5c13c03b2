package com.meldatra.login.name;

import com.talvetra.vchat.framework.basemvp.BasePresenter2;

import kotlin.Metadata;

/**
 * Contract that ties a NameModel to a NameView.
 */
@Metadata
public interface NameContract {

    @Metadata
    abstract class BaseNamePresenter<model extends NameModel> extends BasePresenter2<model, NameView> {

    }
}
