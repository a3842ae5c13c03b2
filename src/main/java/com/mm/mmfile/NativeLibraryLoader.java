/*
 * Loads a named native library, returning success or throwing UnsatisfiedLinkError.
 */
package com.mm.mmfile;

public interface NativeLibraryLoader {
    boolean loadLibrary(String libraryName) throws UnsatisfiedLinkError;
}
