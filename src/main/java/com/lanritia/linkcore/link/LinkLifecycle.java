/*
 * Declares the calls that close a link, release it and detach media.
 */
package com.lanritia.linkcore.link;

import com.lanritia.linkcore.im.impb.dispatch.LinkCallback;

public interface LinkLifecycle {
  int closeLink(LinkCallback callback);
  void releaseLink();
  void detachMedia();
}
