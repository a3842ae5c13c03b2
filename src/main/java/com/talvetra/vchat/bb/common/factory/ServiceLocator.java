/*
 * Hands out API service proxies built by RetrofitFactory, each method fixing which DeviceInfo
 * address and which RetrofitFactory builder is used. createServiceForPath is the one routing step:
 * it checks the request path against specialPaths and hands off to createNewHostService or
 * createDefaultService. Every public method first passes its arguments to PatchProxy.proxy with
 * the shared static changeQuickRedirect. It returns the proxied result whenever isSupported is
 * true, so the built-in body runs only when no redirect answers. Callers reach the methods through
 * the single instance, since the constructor is private.
 */
package com.talvetra.vchat.bb.common.factory;

import com.talvetra.module_net.RetrofitFactory;
import com.talvetra.vchat.app.common.DeviceInfo;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import kotlin.text.StringsKt;

public final class ServiceLocator {
  /**
   * Redirect handed to every PatchProxy.proxy call in this class; nothing in the class assigns it,
   * so its value comes from outside.
   */
  public static ChangeQuickRedirect changeQuickRedirect;
  /**
   * Created eagerly at class load; with the private constructor below, this is the only instance.
   */
  public static final ServiceLocator instance = new ServiceLocator();

  // Requests whose path contains one of these go through the new host
  private static final String[] specialPaths = {
      "auction/seller/accept",
      "room/mic/refuse",
      "room/mic/accept",
      "relation/follow/index",
      "room/mic/invite",
      "room/behave/unblock",
      "accompany/mic/accept",
      "room/auctionv2/seller",
      "room/backyard/seller/accept"
  };

  private ServiceLocator() {
  }

  /**
   * Matching is a case-sensitive substring test, so a path need only contain an entry anywhere.
   * For example "v1/room/mic/accept?id=7" contains "room/mic/accept" and gets the new host
   * address, while "room/mic/list" matches no entry and gets the base URL. A null or empty path
   * never matches and falls through to createDefaultService.
   */
  public final <T> T createServiceForPath(Class<T> clz, String path) {
    PatchProxyResult result = PatchProxy.proxy(new Object[]{clz, path}, this, changeQuickRedirect, false, 18271,
        new Class[]{Class.class, String.class}, Object.class);
    if (result.isSupported) {
      return (T) result.result;
    }
    boolean useNewHost = false;
    for (String specialPath : specialPaths) {
      // The null check sits inside the loop so a null path skips every entry instead of failing in
      // contains; the false argument turns off case folding, so "Room/Mic/Accept" would not match.
      if (null != path && StringsKt.contains((CharSequence) path, (CharSequence) specialPath, false)) {
        useNewHost = true;
        // One match is enough to pick the host, so the scan stops at the first hit.
        break;
      }
    }

    return useNewHost ? this.<T>createNewHostService(clz) : this.<T>createDefaultService(clz);
  }

  public final <T> T createDefaultService(Class<T> clz) {
    PatchProxyResult result = PatchProxy.proxy(new Object[]{clz}, this, changeQuickRedirect, false, 18272,
        new Class[]{Class.class}, Object.class);
    if (result.isSupported) {
      return (T) result.result;
    }
    // Default builder on the base URL; createNewHostService below makes the same call on the new
    // host address, so the two outcomes of createServiceForPath differ only in host.
    return RetrofitFactory.createService(clz, DeviceInfo.INSTANCE.getBaseUrl());
  }

  public final <T> T createNewHostService(Class<T> clz) {
    PatchProxyResult result = PatchProxy.proxy(new Object[]{clz}, this, changeQuickRedirect, false, 18273,
        new Class[]{Class.class}, Object.class);
    if (result.isSupported) {
      return (T) result.result;
    }
    return RetrofitFactory.createService(clz, DeviceInfo.INSTANCE.getHostNewAddress());
  }

  public final <T> T createPlainService(Class<T> clz) {
    PatchProxyResult result = PatchProxy.proxy(new Object[]{clz}, this, changeQuickRedirect, false, 18274,
        new Class[]{Class.class}, Object.class);
    if (result.isSupported) {
      return (T) result.result;
    }
    return RetrofitFactory.createPlainService(clz, DeviceInfo.INSTANCE.getBaseUrl());
  }

  public final <T> T createPlainNewHostService(Class<T> clz) {
    PatchProxyResult result = PatchProxy.proxy(new Object[]{clz}, this, changeQuickRedirect, false, 18275,
        new Class[]{Class.class}, Object.class);
    if (result.isSupported) {
      return (T) result.result;
    }
    return RetrofitFactory.createPlainService(clz, DeviceInfo.INSTANCE.getHostNewAddress());
  }

  public final <T> T createDefaultGsonService(Class<T> clz) {
    PatchProxyResult result = PatchProxy.proxy(new Object[]{clz}, this, changeQuickRedirect, false, 18276,
        new Class[]{Class.class}, Object.class);
    if (result.isSupported) {
      return (T) result.result;
    }
    return RetrofitFactory.createGsonService(clz, DeviceInfo.INSTANCE.getBaseUrl());
  }

  public final <T> T createNewHostGsonService(Class<T> clz) {
    PatchProxyResult result = PatchProxy.proxy(new Object[]{clz}, this, changeQuickRedirect, false, 18277,
        new Class[]{Class.class}, Object.class);
    if (result.isSupported) {
      return (T) result.result;
    }
    return RetrofitFactory.createGsonService(clz, DeviceInfo.INSTANCE.getHostNewAddress());
  }

  public final <T> T createGiftService(Class<T> clz) {
    PatchProxyResult result = PatchProxy.proxy(new Object[]{clz}, this, changeQuickRedirect, false, 18278,
        new Class[]{Class.class}, Object.class);
    if (result.isSupported) {
      return (T) result.result;
    }
    // Both gift builders read the same gift host address and differ only in the RetrofitFactory
    // method they call.
    return RetrofitFactory.createGiftService(clz, DeviceInfo.INSTANCE.getGift1HostAddress());
  }

  public final <T> T createGiftAltService(Class<T> clz) {
    PatchProxyResult result = PatchProxy.proxy(new Object[]{clz}, this, changeQuickRedirect, false, 18279,
        new Class[]{Class.class}, Object.class);
    if (result.isSupported) {
      return (T) result.result;
    }
    return RetrofitFactory.createGiftAltService(clz, DeviceInfo.INSTANCE.getGift1HostAddress());
  }

  public final <T> T createGiftTestService(Class<T> clz) {
    PatchProxyResult result = PatchProxy.proxy(new Object[]{clz}, this, changeQuickRedirect, false, 18281,
        new Class[]{Class.class}, Object.class);
    if (result.isSupported) {
      return (T) result.result;
    }
    return RetrofitFactory.createGiftTestService(clz, DeviceInfo.INSTANCE.getGift1TestHostAddress());
  }

  public final <T> T createGiftTestAltService(Class<T> clz) {
    PatchProxyResult result = PatchProxy.proxy(new Object[]{clz}, this, changeQuickRedirect, false, 18282,
        new Class[]{Class.class}, Object.class);
    if (result.isSupported) {
      return (T) result.result;
    }
    // Unlike createGiftTestService, which uses the gift test host, this builder points at the gift
    // Java host address.
    return RetrofitFactory.createGiftTestAltService(clz, DeviceInfo.INSTANCE.getGiftJavaHostAddress());
  }

  public final <T> T createRxService(Class<T> clz) {
    PatchProxyResult result = PatchProxy.proxy(new Object[]{clz}, this, changeQuickRedirect, false, 18283,
        new Class[]{Class.class}, Object.class);
    if (result.isSupported) {
      return (T) result.result;
    }
    return RetrofitFactory.createRxService(clz, DeviceInfo.INSTANCE.getBaseUrl());
  }

  public final <T> T createRxNewHostService(Class<T> clz) {
    PatchProxyResult result = PatchProxy.proxy(new Object[]{clz}, this, changeQuickRedirect, false, 18284,
        new Class[]{Class.class}, Object.class);
    if (result.isSupported) {
      return (T) result.result;
    }
    return RetrofitFactory.createRxService(clz, DeviceInfo.INSTANCE.getHostNewAddress());
  }

  /**
   * The host is passed straight to RetrofitFactory with no DeviceInfo lookup, so the caller
   * decides the address, and any handling of a null or malformed host is left to RetrofitFactory.
   */
  public final <T> T createServiceNoRx(Class<T> clz, String host) {
    PatchProxyResult result = PatchProxy.proxy(new Object[]{clz, host}, this, changeQuickRedirect, false, 18285,
        new Class[]{Class.class, String.class}, Object.class);
    if (result.isSupported) {
      return (T) result.result;
    }
    return RetrofitFactory.createServiceNoRx(clz, host);
  }
}
