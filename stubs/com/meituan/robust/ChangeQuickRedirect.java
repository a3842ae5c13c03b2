/*
 * Stand-in for the Robust hot-fix runtime (com.meituan.robust), which no registry serves.
 * A patch sets an object of this type into a class's static changeQuickRedirect field; instrumented
 * methods then ask it whether it replaces them and let it run in their place.
 */
package com.meituan.robust;

public interface ChangeQuickRedirect {
    /** Whether this redirect replaces the method named by {@code methodKey}. */
    boolean isSupport(String methodKey, Object[] args);

    /** Runs the replacement of the method named by {@code methodKey} and returns its result. */
    Object accessDispatch(String methodKey, Object[] args);
}
