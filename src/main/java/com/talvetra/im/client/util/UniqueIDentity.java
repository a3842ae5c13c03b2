/*
 * Builds string IDs from a seven-character random prefix, picked once when the class loads, then a
 * hyphen and a per-call counter.
 */
package com.talvetra.im.client.util;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.Random;

public abstract class UniqueIDentity
{
  public static ChangeQuickRedirect changeQuickRedirect;
  private static Random randGen = new Random();
  private static char[] numbersAndLetters = "0123456789abcdefghijklmnopqrstuvwxyz0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();
  /**
   * Static fields initialize in textual order, so this line must stay below randGen and
   * numbersAndLetters, which randomString reads here.
   */
  private static String prefix = randomString(7) + "-";
  /**
   * Read and incremented only inside synchronized nextId, so the first call yields prefix plus "0"
   * and the next prefix plus "1".
   */
  private static long id = 0L;

  public static synchronized String nextId() {
    // Hot-patch hook: a loaded patch may replace this method's result
    PatchProxyResult patchResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 608, new Class[0], String.class);
    if (patchResult.isSupported) {
      return (String)patchResult.result;
    }
    String nextId = prefix + Long.toString(id++);
    return nextId;
  }

  public static String randomString(int length)
  {
    PatchProxyResult patchResult = PatchProxy.proxy(new Object[] { new Integer(length) }, null, changeQuickRedirect, true, 609, new Class[] { Integer.TYPE }, String.class);
    if (patchResult.isSupported) {
      return (String)patchResult.result;
    }
    // Zero or negative lengths return null rather than an empty string.
    if (length < 1)
      return null;
    char[] chars = new char[length];
    for (int i = 0; i < chars.length; i++) {
      chars[i] = numbersAndLetters[randGen.nextInt(71)];
    }
    return new String(chars);
  }
}
