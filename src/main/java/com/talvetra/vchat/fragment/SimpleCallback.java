/*
 * Declares a no-argument callback whose single method signals that some work has finished.
 */
package com.talvetra.vchat.fragment;

import kotlin.Metadata;

@Metadata
public interface SimpleCallback {
   void onDone();
}
