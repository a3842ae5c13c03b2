/*
 * Stand-in for the Robust hot-fix runtime: fetches, checks and applies patches on its own thread.
 * Applying loads the patch's PatchesInfo class from the patch file and sets each redirect it names
 * into the static changeQuickRedirect field of the patched class.
 */
package com.meituan.robust;

import android.content.Context;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import dalvik.system.DexClassLoader;

public class PatchExecutor extends Thread {
    /** What a patch's PatchesInfo class hands over: patched class name -> its redirect. */
    public interface PatchesInfo {
        /**
         * Here this is a map from class name to a ready redirect. Robust's own PatchesInfo instead
         * lists PatchedClassInfo entries that name each patched class and its patch class.
         */
        Map<String, ChangeQuickRedirect> getPatchedClasses();
    }

    private final Context context;
    private final PatchManipulate manipulate;
    private final RobustCallBack callBack;

    public PatchExecutor(Context context, PatchManipulate manipulate, RobustCallBack callBack) {
        this.context = context.getApplicationContext() == null ? context : context.getApplicationContext();
        this.manipulate = manipulate;
        this.callBack = callBack;
    }

    @Override
    public void run() {
        try {
            List<Patch> patches = manipulate.fetchPatchList(context);
            callBack.onPatchListFetched(patches != null, false, patches);
            if (patches == null) {
                return;
            }
            for (Patch patch : patches) {
                boolean fetched = manipulate.ensurePatchExist(patch);
                callBack.onPatchFetched(fetched, false, patch);
                if (fetched && manipulate.verifyPatch(context, patch)) {
                    callBack.onPatchApplied(apply(patch), patch);
                }
            }
        } catch (Throwable t) {
            callBack.exceptionNotify(t, "PatchExecutor.run");
        }
    }

    private boolean apply(Patch patch) {
        try {
            ClassLoader loader = new DexClassLoader(patch.getTempPath(),
                    context.getCacheDir().getAbsolutePath(), null, PatchExecutor.class.getClassLoader());
            Object info = loader.loadClass(patch.getPatchesInfoImplClassFullName()).newInstance();
            for (Map.Entry<String, ChangeQuickRedirect> e : ((PatchesInfo) info).getPatchedClasses().entrySet()) {
                Field field = Class.forName(e.getKey()).getDeclaredField("changeQuickRedirect");
                field.setAccessible(true);
                field.set(null, e.getValue());
            }
            return true;
        } catch (Throwable t) {
            callBack.exceptionNotify(t, "PatchExecutor.apply");
            return false;
        }
    }
}
