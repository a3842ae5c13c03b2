/*
 * Hands out the IM access-point address to connect to and reorders a cached address list from
 * connect results. getAddress picks its source in a fixed order. A non-empty connect host from
 * PhotonIMHelper always wins. When getIMServerType returns 1, the order is the in-memory list,
 * then loadCachedAddresses, then loadBackupAddresses after enough failures, then the host name
 * with a shuffled port. Any other server type uses a one-shot saved address, else a HostResolver
 * lookup with a random default port. onConnectSuccess and onConnectFailed move addresses to the
 * front or tail, persist the list and keep the failure counter that getAddress reads; all of these
 * are synchronized on the instance.
 */
package com.galravan.photon.im;

import android.text.TextUtils;
import android.util.Log;

import com.galravan.photon.im.util.Logger;
import com.galravan.photon.im.util.NetworkUtil2;
import com.talvetra.referee.resolver.HostResolver;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

public abstract class AddressReferee {

	/**
	 * Shared by every instance. getAddress shuffles it in place and takes its first element, so
	 * successive calls may yield different ports.
	 */
	static final LinkedList<Integer> ports = new LinkedList<>();
	protected static int defaultPort = 8001;

	private static final int[] defaultPorts = {8001, 8002, 8003, 8004, 8005, 8006};

	/**
	 * addressCount is the list size recorded at the last fill or reorder, and failedCount counts
	 * failures since the last success or backup load. Clearing the list in onConnectFailed does
	 * not reset addressCount.
	 */
	protected volatile int addressCount;
	protected volatile int failedCount;

	final LinkedList<ApAddress> addressList = new LinkedList<>();
	/**
	 * Filled by setCurrentAddress; outside server type 1, getAddress returns it once and then
	 * clears it.
	 */
	private ApAddress currentAddress;

	AddressReferee() {
	}

	public static AddressReferee getInstance() {
		if (PhotonIMHelper.getIMServerType() != 1) {
			return ApPool.getInstance();
		}
		return HwApPool.getInstance();
	}

	public synchronized final void onConnectSuccess(ApAddress address) {
		if (address == null) {
			return;
		}

		HostResolver.getInstance("").reportSuccess(getHostName(), address.host);
		failedCount = 0;
		Logger.warn("PIM_REFEREE", "im address success : %s", address.toString());

		// A success on the configured host name itself is not stored or moved, only reported and
		// counted as a reset.
		if (TextUtils.equals(getHostName(), address.host)) {
			return;
		}

		setCurrentAddress(address);
	}

	public synchronized final ApAddress getAddress() {
		final String host = PhotonIMHelper.getConnectHost();
		if (!TextUtils.isEmpty(host)) {
			// The port is the head of the freshly shuffled shared list.
			Collections.shuffle(ports);
			Logger.debug("PIM_REFEREE", "[biz] host: %s,port :%d", host, ports.getFirst());
			return new ApAddress(host, ports.getFirst());
		}
		if (PhotonIMHelper.getIMServerType() == 1) {
			if (!addressList.isEmpty()) {
				Logger.info("PIM_REFEREE", "[memory cache] get im address : %s in %s", addressList.peekFirst(), Arrays.toString(addressList.toArray()));
				return addressList.peekFirst();
			}
			List<ApAddress> appAddrList = loadCachedAddresses();
			if (appAddrList != null && !appAddrList.isEmpty()) {
				addressList.addAll(appAddrList);
				addressCount = addressList.size();
				Logger.info("PIM_REFEREE", "[local cache] get im address : %s in %s", addressList.peekFirst(), Arrays.toString(addressList.toArray()));
				return addressList.peekFirst();
			}

			// Reached only with an empty list. Example: after a clear with addressCount 3,
			// failures on the empty list keep counting; once failedCount reaches 6 the backup list
			// replaces it and the counter restarts at 0. An empty backup falls through to the
			// default host.
			if (failedCount >= addressCount + 3 && addressList.isEmpty()) {
				if (!loadBackupAddresses().isEmpty()){
					addressList.addAll(loadBackupAddresses());
					onBackupLoaded();
					failedCount = 0;
					addressCount = addressList.size();
					return addressList.peekFirst();
				}
			}
			// defaultPort keeps the last shuffled value, so it stays the fallback port.
			if (!ports.isEmpty()) {
				Collections.shuffle(ports);
				defaultPort = ports.getFirst();
			}
			ApAddress address = new ApAddress(getHostName(), defaultPort);
			Logger.info("PIM_REFEREE", "[default] get im address : %s", address);
			return address;
		} else {
			// One-shot: the next call after this goes through HostResolver again.
			if (currentAddress != null) {
				ApAddress result = currentAddress;
				currentAddress = null;
				return result;
			} else {
				final String addr = HostResolver.getInstance("").resolve(getHostName());
				Log.e("ApResolve", getHostName() + " -> " + addr);
				return new ApAddress(
						addr,
						defaultPorts[new Random().nextInt(defaultPorts.length)]);
			}
		}

	}

	protected abstract String getHostName();

	public synchronized final void setCurrentAddress(ApAddress address) {
		if (address == null) {
			return;
		}
		currentAddress = address;
		Logger.warn("PIM_REFEREE", "save ap : %s", address.toString());
		// Move-to-front. Index 0 leaves the order unchanged, a later index is moved, and an
		// unknown address is prepended; the new order is then persisted.
		int index = addressList.indexOf(address);
		if (index > 0) {
			addressList.remove(index);
			addressList.addFirst(address);
		} else if (index < 0) {
			addressList.addFirst(address);
		}
		addressCount = addressList.size();
		persistAddresses(addressList);
		Logger.info("PIM_REFEREE", "[memory cache] setCurrentAddress : %s in %s", addressList.peekFirst(), Arrays.toString(addressList.toArray()));
	}

	protected abstract void persistAddresses(List<ApAddress> apAddressList);

	protected abstract void onBackupLoaded();

	protected abstract List<ApAddress> loadCachedAddresses();

	protected abstract LinkedList<ApAddress> loadBackupAddresses();

	public synchronized final void onConnectFailed(ApAddress address) {
		if (address == null) {
			return;
		}

		if (!NetworkUtil2.isNetworkAvailable()) {
			Logger.warn("PIM_REFEREE", "im address failed : %s network unavailable", address.toString());
			return;
		}

		HostResolver.getInstance("").reportFailure(getHostName(), address.host);

		// Only a failure of the head, or any failure while the list is empty, counts toward the
		// limit. Example: with addressCount 0 and an empty list, the first failure already meets
		// failedCount >= addressCount and triggers downloadReferee.
		if (addressList.isEmpty() || address.equals(addressList.peekFirst())) {
			failedCount++;
			Logger.debug("PIM_REFEREE", "im address failed %d : %s", failedCount, address.toString());

			if (failedCount >= addressCount) {
				Logger.warn("PIM_REFEREE", "[download referee] apCurrFailedCount(%d) >= AP_MAX_FAILED_COUNT(%d)", failedCount, addressCount);
				addressList.clear();
				downloadReferee();
				return;
			}
			int index = addressList.indexOf(address);
			if (index < 0) {
				return;
			}
			// Rotating the failed head to the tail makes the next candidate the head for the
			// following getAddress.
			if (index != addressList.size() - 1) {
				addressList.remove(index);
				addressList.addLast(address);
			}
			persistAddresses(addressList);
		} else {
			// A non-head address is counted only if present, then moved to the tail without the
			// clear-and-download check.
			int index = addressList.indexOf(address);
			if (index < 0) {
				return;
			}
			failedCount++;
			if (index != addressList.size() - 1) {
				addressList.remove(index);
				addressList.addLast(address);
			}
			persistAddresses(addressList);
		}
	}

	protected abstract void downloadReferee();
}
