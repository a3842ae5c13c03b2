/*
 * Two static string helpers: isEmpty treats null and the zero-length string as empty, and concat
 * joins its arguments through that test so that null entries add nothing.
 */
package com.talvetra.vchat.module_im.versionupdate;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class StringUtils2
{

    public static ChangeQuickRedirect changeQuickRedirect;

    public StringUtils2()
    {
    }

    public static boolean isEmpty(String s)
    {
        PatchProxyResult patchproxyresult = PatchProxy.proxy(new Object[] {
            s
        }, null, changeQuickRedirect, true, 38144, new Class[] {
            java.lang.String.class
        }, Boolean.TYPE);
        if (patchproxyresult.isSupported)
        {
            return ((Boolean)patchproxyresult.result).booleanValue();
        }
        if (s == null)
        {
            return true;
        } else
        {
            // A string of spaces is not empty here; only length 0 counts.
            return s.isEmpty();
        }
    }

    public static String concat(String... strings)
    {
        PatchProxyResult patchproxyresult = PatchProxy.proxy(new Object[] {
            strings
        }, null, changeQuickRedirect, true, 38145, new Class[] {
            String[].class
        }, String.class);
        if (patchproxyresult.isSupported)
        {
            return (String)patchproxyresult.result;
        }
        // Each argument is tested through isEmpty, which itself goes through PatchProxy, so a
        // patch to isEmpty also changes what concat keeps.
        StringBuilder stringbuilder = new StringBuilder();
        // With no arguments the length check fails and an empty string is returned.
        if (strings.length > 0)
        {
            int i = strings.length;
            for (int j = 0; j < i; j++)
            {
                String s = strings[j];
                // Example: concat("a", null, "b") yields "ab", where appending the null directly
                // to a StringBuilder would add the text null.
                if (!isEmpty(s))
                {
                    stringbuilder.append(s);
                } else
                {
                    stringbuilder.append("");
                }
            }

        }
        return stringbuilder.toString();
    }
}
