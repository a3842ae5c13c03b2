/*
 * Supplies the hw access-point addresses to AddressReferee, with its own seed list, host name and
 * preference keys. At class load it copies the pre-built list from DomainConfig if one is set.
 * Otherwise it uses eighteen built-in addresses: one named host and two numeric hosts, six ports
 * each. It then shuffles the list and adds the six ports, shuffled, to the inherited ports
 * collection. The hooks send persistence to the hw keys in PhotonPrefs.
 */
package com.galravan.photon.im;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public final class HwApPool extends AddressReferee {
  /**
   * A separate list from ApPool.addresses, so clearing one seed list leaves the other intact.
   */
  static final LinkedList<ApAddress> addresses = new LinkedList<>();
  private static volatile HwApPool instance;
  
  static {
    // Both pools copy the same preBuiltApList, so one pre-built list seeds both the hw pool and
    // the primary pool.
    LinkedList<ApAddress> statics = DomainConfig.getInstance().preBuiltApList;
    if (statics != null) {
      addresses.addAll(statics);
    } else {
      // built-in fallback addresses
      addresses.add(new ApAddress("im-connector.example", 8001));
      addresses.add(new ApAddress("im-connector.example", 8002));
      addresses.add(new ApAddress("im-connector.example", 8003));
      addresses.add(new ApAddress("im-connector.example", 8004));
      addresses.add(new ApAddress("im-connector.example", 8005));
      addresses.add(new ApAddress("im-connector.example", 8006));
      addresses.add(new ApAddress("203.0.113.20", 8001));
      addresses.add(new ApAddress("203.0.113.20", 8002));
      addresses.add(new ApAddress("203.0.113.20", 8003));
      addresses.add(new ApAddress("203.0.113.20", 8004));
      addresses.add(new ApAddress("203.0.113.20", 8005));
      addresses.add(new ApAddress("203.0.113.20", 8006));
      addresses.add(new ApAddress("203.0.113.21", 8001));
      addresses.add(new ApAddress("203.0.113.21", 8002));
      addresses.add(new ApAddress("203.0.113.21", 8003));
      addresses.add(new ApAddress("203.0.113.21", 8004));
      addresses.add(new ApAddress("203.0.113.21", 8005));
      addresses.add(new ApAddress("203.0.113.21", 8006));
    }
    // The random order keeps processes from all trying the same first address.
    Collections.shuffle(addresses);
    ports.add(Integer.valueOf(8001));
    ports.add(Integer.valueOf(8002));
    ports.add(Integer.valueOf(8003));
    ports.add(Integer.valueOf(8004));
    ports.add(Integer.valueOf(8005));
    ports.add(Integer.valueOf(8006));
    Collections.shuffle(ports);
  }
  
  private HwApPool() {
  }
  
  /**
   * Creates the single instance lazily; the volatile field ensures other threads see it fully
   * constructed.
   */
  public static HwApPool getInstance() {
    if (instance == null) {
      synchronized (AddressReferee.class) {
        if (instance == null) {
          instance = new HwApPool();
        }
      }
    }
    return instance;
  }

  @Override
  protected final void persistAddresses(List<ApAddress> addresses) {
    // Written under the hw key, so primary and hw caches never overwrite each other.
    PhotonPrefs.saveHwApAddressList(addresses);
  }

  @Override
  protected final String getHostName() {
    // The host is im-ap-hw.example unless a DefaultDomain sets the AP domain.
    return DomainConfig.getInstance().apHwHost;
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
    return PhotonPrefs.loadHwApAddressList();
  }

  @Override
  protected final void downloadReferee() {
    // Removes only the hw cached list and leaves the primary key untouched.
    PhotonPrefs.clearHwApAddressList();
  }

}
