/*
 * Exposes a top-level supplier, named FlagHolder for Java callers, that always returns true.
 */
@file:JvmName("FlagHolder")

package com.ralrarix.fep_mlnpm

val flagSupplier: () -> Boolean = { true }
