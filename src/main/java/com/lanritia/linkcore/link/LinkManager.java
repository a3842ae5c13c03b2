/*
 * Owns at most one link session and is the entry point that starts, releases and detaches it;
 * release drops the session so the next start builds a fresh one, while detach keeps it.
 */
package com.lanritia.linkcore.link;

import android.content.Context;
import android.os.Looper;

import com.talvetra.baseutil.ContextHolder;
import com.lanritia.cache.LinkLog;
import com.lanritia.linkcore.config.LinkConfig;
import com.lanritia.linkcore.listener.LinkListener;

public class LinkManager {
  private static final LinkManager INSTANCE = new LinkManager();
  private LinkSessionApi session;

  private LinkManager() {
  }

  public static LinkManager getInstance() {
    return INSTANCE;
  }

  public void start(Context context, LinkListener linkListener, boolean imEnabled) {
    startSession(context, linkListener, imEnabled, false);
  }

  public void startSession(Context context, LinkListener linkListener, boolean imEnabled,
      boolean forcePull) {
    // Any other thread gets a RuntimeException before anything is logged or built.
    if (Looper.myLooper() != Looper.getMainLooper()) {
      throw new RuntimeException("main thread call");
    }
    LinkLog.log(LinkConfig.getInstance().describe());
    if (this.session == null) {
      ContextHolder.init(context);
      session = new LinkSession(context, imEnabled, forcePull, linkListener);
    } else {
      // On a repeat start, imEnabled and the listener are ignored; only a missing media controller
      // is restored, and not when forcePull is set.
      if (!forcePull && this.session.getMediaSession() == null) {
        session.attachMediaSession();
      }
    }
  }

  public LinkSessionApi getSession() {
    if (session != null) {
      return session;
    }
    return null;
  }

  public void release() {
    if (session != null) {
      session.releaseLink();
      ContextHolder.init(null);
      session = null;
    }
  }

  public void detach() {
    if (session != null) {
      session.detachMedia();
    }
  }
}
