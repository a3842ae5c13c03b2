/*
 * Destination for tagged report messages, as used by MMFileFacade.report.
 */
package com.mm.mmfile;

public interface LogSink {
	void write(String tag, String message);
}
