package com.mm.rifle;

/**
 * Loads a native library by name; true when it was loaded.
 */
public interface LibraryLoader {
    /**
     * A false result means the library can't be used.
     */
    boolean loadLibrary(String libName);
}
