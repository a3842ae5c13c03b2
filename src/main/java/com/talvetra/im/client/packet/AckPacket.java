/*
 * Sends a wrapped ImPacket and blocks the caller until a reply with the same id arrives, resending
 * after each timed-out wait while attempts remain. send registers the wrapper with the connection
 * as interruptable and id handler, sends, then waitResult sleeps on a condition that matchReceive
 * (reply stored) and interrupt (flag set) signal under one lock. The Packet accessors delegate to
 * the wrapped packet, so the wrapper's id is the message id.
 */
package com.talvetra.im.client.packet;

import com.talvetra.im.client.AbsConnection;
import com.talvetra.im.client.IInterruptable;
import com.talvetra.im.client.IMessageHandler;
import com.talvetra.im.client.exception.ResponseTimeoutException;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 含ack信息的packet
 *
 */
public class AckPacket<T extends ImPacket> implements IInterruptable, IMessageHandler, Packet {
	
	/**
	 * When PatchProxy reports a call supported, the methods that consult it return its result
	 * instead of running their own body.
	 */
	public static ChangeQuickRedirect changeQuickRedirect;
	private AbsConnection absConnection;
	
	/**
	 * 用于等待返回结果的lock
	 */
	private Lock lock = null;
	/**
	 *  wait object
	 */
	private Condition waiter = null;
	private T resultPacket;
	/**
	 * Counts waits, not resends; waitResult decrements it as it runs, so a send consumes it.
	 */
	private int retryCount = 1;
	/**
	 * Seconds per wait; 0 or less makes needWait false, so send returns null without waiting.
	 */
	private int waitTimeout = 30;
	private boolean resultReturned = false;
	private boolean interrupted = false;
	private T msgPacket;
	
	
	public AckPacket(AbsConnection absConnection, T msgPacket) {
		this.msgPacket = msgPacket;
		this.absConnection = absConnection;
		lock = new ReentrantLock();
		waiter = lock.newCondition();
	}
	

	/**
	 * 获取等待重发的次数
	 * 
	 * @return
	 */
	public int getResendCount() {
		return retryCount;
	}

	/**
	 * 设置等待重发的次数
	 * 
	 * @param retryCount
	 */
	public void setResendCount(int retryCount) {
		this.retryCount = retryCount;
	}

	/**
	 * 获取重发的间隔（单位秒），0表示不等待
	 * @return
	 */
	public int getResendInterval() {
		return waitTimeout;
	}

	/**
	 * 设置重发的间隔（单位秒），0表示不等待
	 * @param resendInterval
	 */
	public void setResendInterval(int resendInterval) {
		this.waitTimeout = resendInterval;
	}
	
	public AbsConnection getConnection() {
		return absConnection;
	}

	public boolean isResultReturned() {
		return resultReturned;
	}
	
	/**
	 * 发送消息，在需要的情况下，等待返回结果
	 * 
	 * @return
	 * @throws Exception
	 */
	public T send() throws Exception {
		PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 575, new Class[0], ImPacket.class);
		if (result.isSupported) return (T) result.result;

		try {
			// Registering before sendPacket lets a reply that arrives before waitResult starts
			// still reach matchReceive; the wait loop then sees resultReturned and never awaits.
			absConnection.addInterruptable(getId(), this);
			absConnection.registerIdHandler(getId(), this);
			absConnection.sendPacket(msgPacket);
			
			if (needWait()) {
				this.waitResult();
				return resultPacket;
			}
		} finally {
			// Runs on every exit, timeouts and interrupts included, so the id does not stay
			// registered.
			absConnection.removeInterruptable(getId());
			absConnection.removeIdHandler(getId());
		}

		return null;
	}
	
	/**
	 * 等待返回结果，如果需要重发，则重发
	 * @throws Exception
	 */
	public void waitResult() throws Exception {
		if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 576, new Class[0], void.class).isSupported) return;

		// Post-decrement means retryCount 3 gives three waits and two resends: 3→2 wait, resend;
		// 2→1 wait, resend; 1→0 wait, no resend; then 0 > 0 ends the loop.
		while ((retryCount--) > 0) {
			try {
				// 加锁并最多等待指定秒后退出
				lock.lock();
				long nanosTimeout = TimeUnit.SECONDS.toNanos(waitTimeout);
				// awaitNanos returns the time left, so a spurious wakeup only waits out the
				// remainder, for example of the 30,000,000,000 ns that 30 seconds gives.
				while (!interrupted && !resultReturned && nanosTimeout > 0)
					nanosTimeout = waiter.awaitNanos(nanosTimeout);
				if (interrupted) // 如果是主动中断的则抛出中断异常
					throw new InterruptedException(msgPacket.toString());
				if (resultReturned) // 如果返回了结果则不需要重发了
					break;
				if (retryCount > 0) // 如果还需要重发且不是已经返回或者主动终止的
					absConnection.sendPacket(msgPacket);
			} catch (Exception e) {
				throw e;
			} finally {
				lock.unlock();
			}
		}
		
		if (!resultReturned)
			throw new ResponseTimeoutException("response timeout by [ " + msgPacket.toString() + " ]");
	}

	@Override
	public boolean matchReceive(Packet packet) throws Exception {
		PatchProxyResult result = PatchProxy.proxy(new Object[]{packet}, this, changeQuickRedirect, false, 577, new Class[]{Packet.class}, boolean.class);
		if (result.isSupported) return (Boolean) result.result;

		// Storing and signalling under the lock keeps a waiter from checking resultReturned,
		// missing the signal and sleeping the full timeout.
		lock.lock();
		try {
			// 接收映射的返回包
			resultPacket = (T)packet;
			// 其他配置项可在packet类型中自定
			resultReturned = true;
			waiter.signal();
		} catch (Exception e) {
			
		} finally {
			lock.unlock();
		}
		
		return true;
	}
	
	@Override
	public void registerHandler(Object value, IMessageHandler handler) {}
	
	/**
	 * 判断该Packet是否需要等待返回
	 * 
	 * @return
	 */
	public boolean needWait() {
		return (retryCount > 0 && waitTimeout > 0);
	}


	@Override
	public void interrupt() {
		if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 578, new Class[0], void.class).isSupported) return;

		lock.lock();
		try {
			// waitResult checks this flag before resultReturned, so it throws InterruptedException
			// even if a reply was also stored.
			interrupted = true;
			waiter.signal();
		} catch (Exception e) {
			
		} finally {
			lock.unlock();
		}
		
	}

	public boolean hasBody() throws Exception {
		PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 579, new Class[0], boolean.class);
		if (result.isSupported) return (Boolean) result.result;

		// A null or zero-length body counts as none.
		return getBody() != null && getBody().length > 0;
	}
	
	@Override
	public byte[] getBody() throws Exception {
		PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 580, new Class[0], byte[].class);
		if (result.isSupported) return (byte[]) result.result;

		return msgPacket.getBody();
	}


	@Override
	public byte[] getData() throws Exception {
		PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 581, new Class[0], byte[].class);
		if (result.isSupported) return (byte[]) result.result;

		return msgPacket.getData();
	}

	@Override
	public String getId() {
		PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 582, new Class[0], String.class);
		if (result.isSupported) return (String) result.result;

		return msgPacket.getId();
	}

	@Override
	public String getPacketType() {
		PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 583, new Class[0], String.class);
		if (result.isSupported) return (String) result.result;

		return msgPacket.getPacketType();
	}

	
}
