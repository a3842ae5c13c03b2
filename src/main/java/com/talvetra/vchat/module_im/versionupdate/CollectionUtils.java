/*
 * Static null-or-empty test for collections: null and a collection with no elements both count as
 * empty.
 */
package com.talvetra.vchat.module_im.versionupdate;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.Collection;

public class CollectionUtils
{

    public static ChangeQuickRedirect changeQuickRedirect;

    public static boolean isEmpty(Collection collection)
    {
        // With no instance to pass, the proxy call gets null in place of this; when it reports
        // isSupported, its Boolean result is returned instead of the check.
        PatchProxyResult patchproxyresult = PatchProxy.proxy(new Object[] {
            collection
        }, null, changeQuickRedirect, true, 38138, new Class[] {
            java.util.Collection.class
        }, Boolean.TYPE);
        if (patchproxyresult.isSupported)
        {
            return ((Boolean)patchproxyresult.result).booleanValue();
        } else
        {
            return collection == null || collection.isEmpty();
        }
    }
}
