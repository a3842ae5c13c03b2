/*
 * Coordinates a sync thread that fetches missing messages. Threads coordinate through one lock
 * with two conditions: pushWaiter wakes processPushList, and syncWaiter is signalled when a sync
 * times out or the synchronizer is destroyed. timeoutListen arms a one-shot Timer task that counts
 * sync timeouts, and destroy stops the timer and signals both conditions so waiting threads can
 * leave.
 */
package com.talvetra.im.client.sync;

import com.talvetra.im.client.AbsConnection;
import com.talvetra.im.client.packet.Packet;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 数据移动检测线程，主要用于缺失消息的拉取过程
 *
 */
public class Synchronizer implements Runnable {

	public static ChangeQuickRedirect changeQuickRedirect;
	/**
	 * 该状态代表同步过程结束
	 */
	private final int STATUS_END = -1;
	/**
	 * 同步模块锁
	 */
	private final Lock lock = new ReentrantLock();
	/**
	 * 同步等待 object
	 */
	private final Condition syncWaiter = lock.newCondition();

	/**
	 * 推送通知监听 object
	 */
	private final Condition pushWaiter = lock.newCondition();
	/**
	 * Set means a push awaits handling; processPushList clears it under the lock before each sync.
	 */
	private boolean hasPush = false;
	private SyncProperties syncProperties = null;
	private SyncNetWorkMonitor netWorkMonitor = null;
	private AbsConnection connection = null;
	private boolean hasNewsNoty;
	private TimerTask timerTask = null;
	private Timer timer = new Timer();
	/**
	 * While true, processPushList starts no new round; destroy clears it and the timeout task may.
	 */
	private boolean syncing = false;
	private boolean remained = false;
	private boolean destroyed = false;
	private boolean runing = true;
	boolean hasSyncData = false;
	/**
	 * Timer expiries during syncing: expiries 1 to 3 set remained true and syncing false; the
	 * fourth and later set remained false and syncing true. destroy resets it to 0.
	 */
	private int syncTimeoutCount = 0;

	public Synchronizer(AbsConnection connection, SyncProperties syncProperties) {
		this.connection = connection;
		this.syncProperties = syncProperties;
	}

	@Override
	public void run() {
		if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 588, new Class[0], void.class).isSupported) return;

		try {
			syncing = true;
			this.startSynchronize();
		} catch (Exception e) {
			connection.onError("Synchronizer error", e);
		}finally{
			// Cleared in finally so isRuning turns false after a normal or failed run.
			runing = false;
		}
	}
	
	/**
	 * Destroy the synchronizer
	 */
	public void destroy() {
		if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 589, new Class[0], void.class).isSupported) return;

		lock.lock();
		try {
			syncTimeoutCount = 0;

			// Set before signalling so each woken waiter sees it and leaves its loop.
			destroyed = true;
			timeoutListen(STATUS_END);
			// 退出，必须提前退出
			pushWaiter.signalAll();
			if (syncing) {
				syncing = false;
				remained = false;
				syncWaiter.signalAll();
			}

		} catch (Exception e) {
		} finally {
			lock.unlock();
		}
	}

	/**
	 * 监听push通道消息
	 * 
	 * @throws Exception
	 */
	public void processPushList() throws Exception {
		if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 590, new Class[0], void.class).isSupported) return;


		// Each round waits for a push, clears hasPush, then unlocks before startSynchronize so
		// other threads can take the lock during the sync; destroyed is re-read after unlocking
		// since destroy may run meanwhile.
		while (!destroyed) {
			lock.lock();
			try {
				// 等待新版本的通知
				while (!destroyed && (syncing || !hasPush)) {
					// Exceptions from await, interruption included, are ignored and the loop
					// re-checks its condition.
					try {
						pushWaiter.await();
					} catch (Exception e) {
					}
				}
				// 重置(不论是return出去还是执行到后面同步接口，都会将pushed置为false)
				hasPush = false;
			} finally {
				// 获取了最新有效版本或者已经禁用该同步线程，则释放锁，否则一直等待
				lock.unlock();
			}
			// 退出同步循环
			if (destroyed)
				break;
			// 执行同步
			startSynchronize();
		}

	}

	/**
	 * 同步 timeout 检测
	 * 
	 * @param milliseconds
	 *            超时时间(单位是毫秒)
	 */
	private void timeoutListen(long milliseconds) {
		if (PatchProxy.proxy(new Object[]{new Long(milliseconds)}, this, changeQuickRedirect, false, 591, new Class[]{long.class}, void.class).isSupported) return;

		// 重置清空
		if (timerTask != null) {
			// Cancelling first keeps at most one timeout armed; purge drops cancelled tasks from
			// the timer's queue.
			timerTask.cancel();
			timerTask = null;
			timer.purge();
		}
		// 如果时间大于0，需要等待进行超时处理
		if (milliseconds > 0) {
			timerTask = new TimerTask() {

				@Override
				public void run() {
					if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 592, new Class[0], void.class).isSupported) return;

					try {
						lock.lock();
						// An expiry outside an active sync changes nothing.
						if (syncing) {
							syncTimeoutCount++;
							remained = syncTimeoutCount < 4;
							syncing = syncTimeoutCount >= 4;
							syncWaiter.signal();
						}
						lock.unlock();
					} catch (Exception e) {
						connection.onError(" send list version failed ", e);
					}

				}
			};
			timer.schedule(timerTask, milliseconds);
		} else if (milliseconds == STATUS_END) {
			// STATUS_END (-1) shuts the Timer down for good; 0 or other negative values only clear
			// the pending task.
			if (timer != null) {
				timer.cancel();
				timer.purge();
				timer = null;
			}
		}

	}

	/**
	 * 开始同步
	 * 
	 * @throws Exception
	 */
	public void startSynchronize() throws Exception {
	}

	public void setSyncParameter(SyncProperties syncProperties) {
		this.syncProperties = syncProperties;
	}

	public void setNetWorkMonitor(SyncNetWorkMonitor netWorkMonitor) {
		this.netWorkMonitor = netWorkMonitor;
	}

	public SyncNetWorkMonitor getNetWorkMonitor() {
		return netWorkMonitor;
	}

	public boolean isRuning() {
		return runing;
	}

	/**
	 * 是否有消息推送过来
	 * 
	 * @param packet
	 * @throws Exception
	 */
	public boolean receiveMessage(Packet packet) throws Exception {
		return false;
	}

	/**
	 * 发送结束整个同步过程的数据包,无返回结果
	 * 
	 * @param sequence
	 * @throws Exception
	 */
	private void sendFinishPacket(long sequence) throws Exception {
	}

}
