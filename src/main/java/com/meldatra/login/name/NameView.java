/*
 * View contract the nickname activity implements; it declares no callbacks.
 */
package com.meldatra.login.name;

import com.talvetra.vchat.framework.basemvp.MvpPresenter;

public interface NameView extends MvpPresenter {
}
