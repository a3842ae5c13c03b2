/*
 * Stand-in for the Robust hot-fix runtime: the entry that every instrumented method calls first.
 * With no redirect set (no patch applied) the original code runs; with one that supports the method,
 * its result is used instead.
 */
package com.meituan.robust;

public final class PatchProxy {
    private PatchProxy() {
    }

    public static PatchProxyResult proxy(Object[] args, Object current, ChangeQuickRedirect redirect,
            boolean isStatic, int methodNumber, Class[] paramTypes, Class returnType) {
        PatchProxyResult result = new PatchProxyResult();
        if (isSupport(args, current, redirect, isStatic, methodNumber, paramTypes, returnType)) {
            result.isSupported = true;
            result.result = accessDispatch(args, current, redirect, isStatic, methodNumber, paramTypes, returnType);
        }
        return result;
    }

    public static boolean isSupport(Object[] args, Object current, ChangeQuickRedirect redirect,
            boolean isStatic, int methodNumber, Class[] paramTypes, Class returnType) {
        return redirect != null && redirect.isSupport(methodKey(isStatic, methodNumber), withTarget(args, current, isStatic));
    }

    public static Object accessDispatch(Object[] args, Object current, ChangeQuickRedirect redirect,
            boolean isStatic, int methodNumber, Class[] paramTypes, Class returnType) {
        return redirect.accessDispatch(methodKey(isStatic, methodNumber), withTarget(args, current, isStatic));
    }

    public static void accessDispatchVoid(Object[] args, Object current, ChangeQuickRedirect redirect,
            boolean isStatic, int methodNumber, Class[] paramTypes, Class returnType) {
        accessDispatch(args, current, redirect, isStatic, methodNumber, paramTypes, returnType);
    }

    /**
     * The key here is only the method number, with "static:" in front for a static method (e.g.
     * "static:3"). Robust's own key also names the class and the method.
     */
    private static String methodKey(boolean isStatic, int methodNumber) {
        return (isStatic ? "static:" : "") + methodNumber;
    }

    /** An instance method's redirect gets the receiver as its last argument. */
    private static Object[] withTarget(Object[] args, Object current, boolean isStatic) {
        Object[] given = args == null ? new Object[0] : args;
        if (isStatic) {
            return given;
        }
        Object[] all = new Object[given.length + 1];
        System.arraycopy(given, 0, all, 0, given.length);
        all[given.length] = current;
        return all;
    }
}
