package com.talvetra.android.module.mlnpm

/**
 * How deep a resource path goes: the resource's folder (ID), its version folder (MAJOR) or the
 * folder of one sub-version for this device's ABI (FULL).
 */
enum class CombineType {
    ID,
    MAJOR,
    /**
     * The deepest level; its path also depends on the device's ABI.
     */
    FULL
}
