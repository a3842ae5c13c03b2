/*
 * Empty class whose only content is the Kotlin metadata annotation.
 */
package com.talvetra.vchat.bb.common.base.mvvm;

import kotlin.Metadata;

@Metadata
public class MvvmKt {
}
