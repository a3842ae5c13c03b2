/*
 * Declares one method that receives the name of a library to load; implementations decide how to
 * load it.
 */
package com.talvetra.baseutil;

public interface IjkLibLoader
{
    void loadLibrary(final String libraryName);
}
