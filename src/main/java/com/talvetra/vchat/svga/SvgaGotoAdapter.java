/*
 * Bridges the SVGA player's goto hook to app navigation by passing the goto string and context to
 * GotoHelper; the type argument is not used.
 */
package com.talvetra.vchat.svga;

import android.content.Context;
import android.text.TextUtils;

import com.talvetra.svgaplayer.adapter.SVGAGotoAdapter;
import com.talvetra.vchat.util.vchatgoto.GotoHelper;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class SvgaGotoAdapter implements SVGAGotoAdapter {
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public void executeGoto(Context context, String type, String goto1) {
        // Robust patch hook: if an installed patch handles this method, the body below is skipped.
        if (PatchProxy.proxy(new Object[]{context, type, goto1}, this, changeQuickRedirect, false, 62412,
                new Class[]{Context.class, String.class, String.class}, void.class).isSupported) {
            return;
        }
        // A null context or an empty goto string ends the call with nothing done.
        if (context == null || TextUtils.isEmpty(goto1)) return;
        GotoHelper.INSTANCE.gotoAction(context, goto1);
    }
}
