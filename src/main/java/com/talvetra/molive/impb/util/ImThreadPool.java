/*
 * Thread pool whose tasks wait on an unbounded LinkedBlockingQueue and whose rejected tasks
 * DiscardHandler drops without notice. ThreadPoolExecutor adds threads beyond the core size only
 * when the queue refuses a task, and this queue never refuses. The pool therefore stays at its
 * core size, 2 by default, and rejection happens only after shutdown. Idle threads above core
 * would time out after 2 seconds.
 */
package com.talvetra.molive.impb.util;

import com.meituan.robust.ChangeQuickRedirect;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ImThreadPool extends ThreadPoolExecutor {
	public static ChangeQuickRedirect changeQuickRedirect;
	private static final TimeUnit keepAliveUnit = TimeUnit.SECONDS;
	private static ThreadPoolExecutor rpcPool = null;
	private static ThreadPoolExecutor pushPool = null;
	private static ThreadPoolExecutor pollPool = null;
	private static ThreadPoolExecutor logPool = null;
	private static ThreadPoolExecutor imagePool = null;
	private static ThreadPoolExecutor sendPool = null;
	private static ThreadPoolExecutor recvPool = null;

	private static ExecutorService singleExecutor = null;

	private static ThreadPoolExecutor timerPool = null;
	private static ThreadPoolExecutor backgroundPool = null;

	private ImThreadPool() {
		super(2, 10, 2, keepAliveUnit, new LinkedBlockingQueue<Runnable>(), new DiscardHandler());
	}

	public ImThreadPool(int coreNum, int maxNum) {
		super(coreNum, maxNum, 2, keepAliveUnit, new LinkedBlockingQueue<Runnable>(), new DiscardHandler());
	}

	/** Silently drops rejected tasks. */
	public static class DiscardHandler implements RejectedExecutionHandler {
		public static ChangeQuickRedirect changeQuickRedirect;

		/**
		 * Private, so only ImThreadPool can create the handler.
		 */
		private DiscardHandler() {
		}

		@Override
		public void rejectedExecution(Runnable runnable, ThreadPoolExecutor executor) {

		}
	}
}
