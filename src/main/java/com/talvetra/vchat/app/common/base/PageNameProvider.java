/*
 * Lets a page report its name as a non-null string.
 */
package com.talvetra.vchat.app.common.base;

import androidx.annotation.NonNull;

import kotlin.Metadata;

@Metadata
public interface PageNameProvider {
    @NonNull
    String getPageName();
}
