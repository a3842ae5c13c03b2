package com.talvetra.android.module.mlnpm

/**
 * Where a resource may come from: only the bundled asset, the asset and then the network for a
 * newer version, or only the network.
 */
enum class CachePolicy {
    ASSET,
    ASSET_OR_NET,
    /**
     * Never falls back to the bundled asset.
     */
    ONLY_NET
}
