/*
 * Abstract subscriber for WithdrawModel events that adds no members to EventSubscriber.
 */
package com.talvetra.vchat.module.payment.model;

import com.talvetra.vchat.framework.event.EventSubscriber;

import kotlin.Metadata;

@Metadata
public abstract class WithdrawModelFetcher extends EventSubscriber<WithdrawModel> {
}
