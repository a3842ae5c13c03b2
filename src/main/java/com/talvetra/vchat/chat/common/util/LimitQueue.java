/*
 * Holds a bounded list of distinct elements in a LinkedList, capped at maxSize. Tail insertion
 * evicts the oldest head entry to make room, while head insertion refuses new entries once the
 * queue is full. Bulk methods first trim by the combined size, then pass each element through add
 * or addFirst, so the duplicate and capacity checks still run per element. Each method except the
 * constructor and getQueue first lets PatchProxy, via changeQuickRedirect, supply a patched result
 * in place of its body.
 */
package com.talvetra.vchat.chat.common.util;

import com.talvetra.vchat.framework.log.VLog;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.security.InvalidParameterException;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

public class LimitQueue<E> {

	static public ChangeQuickRedirect changeQuickRedirect;
	private int maxSize = Integer.MAX_VALUE;// 队列的最大容量
	private LinkedList<E> queue;// 队列

	/**
	 * Throws InvalidParameterException for zero or less, so the MAX_VALUE field default is
	 * replaced whenever construction succeeds.
	 */
	public LimitQueue(int maxSize) {
		queue = new LinkedList<>();
		if(maxSize <= 0) {
			throw new InvalidParameterException("LimitQueue's max size should >0");
		}
		this.maxSize = maxSize;
	}

	public int size() {
		PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18945, new Class[0], Integer.TYPE);
		if (proxy.isSupported) {
			return ((Integer) proxy.result).intValue();
		}
		return queue.size();
	}

	public boolean isEmpty() {
		PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18946, new Class[0], Boolean.TYPE);
		if (proxy.isSupported) {
			return ((Boolean) proxy.result).booleanValue();
		}
		return queue.isEmpty();
	}

	public void clear() {
		PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18950, new Class[0], Void.TYPE);
		if (proxy.isSupported) {
			return;
		}
		queue.clear();
	}

	/**
	 * Polls the oldest head entries by the amount the combined size overshoots, then appends each
	 * element through add. Example: maxSize 5, 4 queued and 3 incoming gives totalSize 7, so 2
	 * entries are polled and the appends leave 5. Returns false only for a null or empty
	 * collection.
	 */
	public synchronized boolean addAll(Collection<? extends E> collection) {
		PatchProxyResult proxy = PatchProxy.proxy(new Object[]{collection}, this, changeQuickRedirect, false, 18951, new Class[]{Collection.class}, Boolean.TYPE);
		if (proxy.isSupported) {
			return ((Boolean) proxy.result).booleanValue();
		}
		if (collection != null && !collection.isEmpty()) {
			// 检测超出
			int totalSize = queue.size() + collection.size();
			if (totalSize > maxSize) {
				// 从头部开始移除
				int removeSize = totalSize - maxSize;
				for (int i = 0; i < removeSize; i++) {
					queue.poll();
				}
			}
			for (E e : collection) {
				add(e);
			}
			return true;
		}
		return false;
	}

	/**
	 * Trims the head as addAll does, then pushes each element to the front in iteration order, so
	 * the batch ends up reversed at the head. An argument whose static type is List selects the
	 * List overload below instead.
	 */
	public synchronized boolean addAllFirst(Collection<? extends E> collection) {
		PatchProxyResult proxy = PatchProxy.proxy(new Object[]{collection}, this, changeQuickRedirect, false, 18952, new Class[]{Collection.class}, Boolean.TYPE);
		if (proxy.isSupported) {
			return ((Boolean) proxy.result).booleanValue();
		}
		if (collection != null && !collection.isEmpty()) {
			// 检测超出
			int totalSize = queue.size() + collection.size();
			if (totalSize > maxSize) {
				// 从头部开始移除
				int removeSize = totalSize - maxSize;
				for (int i = 0; i < removeSize; i++) {
					queue.poll();
				}
			}
			for (E e : collection) {
				addFirst(e);
			}
			return true;
		}
		return false;
	}

	/**
	 * Returns false for an element already present by equals. When the queue is full it polls the
	 * oldest head entry before appending, so this path keeps the size at or below maxSize.
	 */
	public synchronized boolean add(E e) {
		PatchProxyResult proxy = PatchProxy.proxy(new Object[]{e}, this, changeQuickRedirect, false, 18953, new Class[]{Object.class}, Boolean.TYPE);
		if (proxy.isSupported) {
			return ((Boolean) proxy.result).booleanValue();
		}
		if(queue.contains(e)){
			VLog.info("------\u6536\u5230\u65b0\u6d88\u606f\uff0c\u5f00\u59cb\u52a0\u5165\u7f13\u5b58 \u91cd\u590d");
			return false;
		}
		if (queue.size() >= maxSize) {
			E e1 = queue.poll();
			VLog.info("------\u961f\u5217\u8d85\u8fc7\uff0c\u9700\u8981\u79fb\u9664 " + e1.toString());
		}
		return queue.offer(e);
	}

	/**
	 * Trims the overshoot from the front of the argument list itself, a change the caller sees,
	 * then pushes from the last index down so the list keeps its order at the head. Example: queue
	 * [c], maxSize 3, list [x, y, z]: totalSize 4 removes x, then z and then y are pushed, giving
	 * [y, z, c].
	 */
	public synchronized boolean addAllFirst(List<? extends E> collection) {
		PatchProxyResult proxy = PatchProxy.proxy(new Object[]{collection}, this, changeQuickRedirect, false, 18954, new Class[]{List.class}, Boolean.TYPE);
		if (proxy.isSupported) {
			return ((Boolean) proxy.result).booleanValue();
		}
		if (collection != null && !collection.isEmpty()) {
			// 检测超出
			int totalSize = queue.size() + collection.size();
			if (totalSize > maxSize) {
				// 从列表头部开始移除
				int removeSize = totalSize - maxSize;
				for (int i = 0; i < removeSize; i++) {
					collection.remove(0);
				}
			}
			for (int i = collection.size() - 1; i >= 0; i--) {
				addFirst(collection.get(i));
			}
			return true;
		}
		return false;
	}

	/**
	 * Unlike add, a full queue refuses the element rather than evicting one, and a duplicate is
	 * also refused with false.
	 */
	public synchronized boolean addFirst(E e) {
		PatchProxyResult proxy = PatchProxy.proxy(new Object[]{e}, this, changeQuickRedirect, false, 18955, new Class[]{Object.class}, Boolean.TYPE);
		if (proxy.isSupported) {
			return ((Boolean) proxy.result).booleanValue();
		}
		if(queue.contains(e)){
			VLog.info("------\u5934\u90e8\u6dfb\u52a0\u65b0\u6d88\u606f\uff0c\u5f00\u59cb\u52a0\u5165\u7f13\u5b58 \u91cd\u590d");
			return false;
		}
		if (queue.size() >= maxSize) {
			VLog.info("------\u8d85\u8fc7\u6700\u5927\u7f13\u5b58\u6570\u91cf\uff0c\u4e0d\u518d\u6dfb\u52a0");
			return false;
		}
		return queue.offerFirst(e);
	}

	public synchronized E poll() {
		PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18956, new Class[0], Object.class);
		if (proxy.isSupported) {
			return (E) proxy.result;
		}
		return queue.poll();
	}

	public synchronized E pollLast() {
		PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18957, new Class[0], Object.class);
		if (proxy.isSupported) {
			return (E) proxy.result;
		}
		return queue.pollLast();
	}

	public boolean remove(E object) {
		PatchProxyResult proxy = PatchProxy.proxy(new Object[]{object}, this, changeQuickRedirect, false, 18961, new Class[]{Object.class}, Boolean.TYPE);
		if (proxy.isSupported) {
			return ((Boolean) proxy.result).booleanValue();
		}
		return queue.remove(object);
	}

	/**
	 * Returns the live backing list, not a copy; changes made through it skip the duplicate and
	 * size checks.
	 */
	public LinkedList<E> getQueue() {
		return queue;
	}
}
