/*
 * Supplies the primary access-point addresses to the AddressReferee base. A shuffled seed list is
 * built once at class load, and the host name, persistence and cache hooks are backed by
 * DomainConfig and PhotonPrefs. The seed list is DomainConfig's pre-built list if one is set;
 * otherwise it holds twelve built-in addresses across two hosts and six ports. The static block
 * also fills the inherited ports collection with the six ports in random order.
 */
package com.galravan.photon.im;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class ApPool extends AddressReferee {
  /**
   * Static, so one seed list is shared across the process and built before any instance exists.
   */
  static final LinkedList<ApAddress> addresses = new LinkedList<>();
  private static volatile ApPool instance;
  private boolean started = false;
  /**
   * Both timing values are read from preferences once, when the single instance is created.
   */
  private volatile long refereeLastUpdateTime = PhotonPrefs.getRefereeLastUpdateTime();
  private volatile long refereeUpdateInterval = PhotonPrefs.getRefereeUpdateInterval();

  static {
    // Runs on first class load, so a pre-built list must already be applied to DomainConfig by
    // then.
    LinkedList<ApAddress> statics = DomainConfig.getInstance().preBuiltApList;
    if (statics != null) {
      addresses.addAll(statics);
    } else {
      // built-in fallback addresses
      addresses.add(new ApAddress("203.0.113.10", 8001));
      addresses.add(new ApAddress("203.0.113.10", 8002));
      addresses.add(new ApAddress("203.0.113.10", 8003));
      addresses.add(new ApAddress("203.0.113.10", 8004));
      addresses.add(new ApAddress("203.0.113.10", 8005));
      addresses.add(new ApAddress("203.0.113.10", 8006));
      addresses.add(new ApAddress("203.0.113.11", 8001));
      addresses.add(new ApAddress("203.0.113.11", 8002));
      addresses.add(new ApAddress("203.0.113.11", 8003));
      addresses.add(new ApAddress("203.0.113.11", 8004));
      addresses.add(new ApAddress("203.0.113.11", 8005));
      addresses.add(new ApAddress("203.0.113.11", 8006));
    }
    // The random order means separate processes do not all start from the same first address.
    Collections.shuffle(addresses);
    ports.add(Integer.valueOf(8001));
    ports.add(Integer.valueOf(8002));
    ports.add(Integer.valueOf(8003));
    ports.add(Integer.valueOf(8004));
    ports.add(Integer.valueOf(8005));
    ports.add(Integer.valueOf(8006));
    Collections.shuffle(ports);
  }
  
  private ApPool() {
  }

  public static ApPool getInstance() {
    if (instance == null) {
      synchronized(ApPool.class) {
        if (instance == null) {
          instance = new ApPool();
        }
      }
    }
    return instance;
  }

  @Override
  protected final void persistAddresses(List<ApAddress> addresses) {
    PhotonPrefs.saveApAddressList(addresses);
  }

  @Override
  protected final String getHostName() {
    return DomainConfig.getInstance().apHost;
  }

  @Override
  protected final LinkedList<ApAddress> loadBackupAddresses() {
    return addresses;
  }

  @Override
  protected final void onBackupLoaded() {
    // Empties the very list that loadBackupAddresses returns, so any caller holding it now sees it
    // empty.
    addresses.clear();
  }

  @Override
  protected final List<ApAddress> loadCachedAddresses() {
    return PhotonPrefs.loadApAddressList();
  }

  @Override
  protected final void downloadReferee() {
    // Only deletes the cached list, so the next loadCachedAddresses returns an empty list.
    PhotonPrefs.clearApAddressList();
  }
}
