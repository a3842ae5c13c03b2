/*
 * Receives plain text messages and exceptions for reporting.
 */
package com.talvetra.vchat.magic.toolargetool;

import kotlin.Metadata;

@Metadata
public interface Logger {
   void log(String message);

   void logException(Exception exception);
}
