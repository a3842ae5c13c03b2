/*
 * Declares one action with no argument or result, run through execute.
 */
package com.talvetra.vchat.app.common.base;

import kotlin.Metadata;

@Metadata
public interface Executable {
    void execute();
}
