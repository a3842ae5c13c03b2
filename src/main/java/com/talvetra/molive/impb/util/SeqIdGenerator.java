/*
 * Hands out packet sequence ids from one shared atomic counter, safe across threads.
 */
package com.talvetra.molive.impb.util;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Id=T+1  线程安全
 */
public class SeqIdGenerator {
	public static ChangeQuickRedirect changeQuickRedirect;
	private static final AtomicInteger sequenceCounter = new AtomicInteger(0);

	public static int nextSeqId() {
		if (changeQuickRedirect != null) {
			PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 8066, new Class[0], Integer.TYPE);
			if (patchProxyResult.isSupported) {
				return ((Integer) patchProxyResult.result).intValue();
			}
		}
		// The remainder keeps ids below 10,000,000: the first call gives 1 and the 10,000,000th
		// gives 0; past Integer.MAX_VALUE the counter turns negative, giving values such as
		// -7483648.
		return sequenceCounter.incrementAndGet() % 10000000;
	}
}
