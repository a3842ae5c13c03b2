/*
 * Abstract EventSubscriber for PhotoExchangeEvent; it declares no members of its own.
 */
package com.talvetra.vchat.module_im.photoexchange;

import com.talvetra.vchat.framework.event.EventSubscriber;

import kotlin.Metadata;

@Metadata
public abstract class PhotoExchangePresenter extends EventSubscriber<PhotoExchangeEvent> {

}
