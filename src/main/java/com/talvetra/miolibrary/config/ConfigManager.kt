/*
 * Returns the engine's configuration when MioAnalytics holds a MioConfig, otherwise a newly built
 * default MioConfig.
 */
package com.talvetra.miolibrary.config

import com.talvetra.miolibrary.collection.MioAnalytics

object ConfigManager {

    fun getConfig(): MioConfig {
        return if (MioAnalytics.engine?.config is MioConfig) {
            MioAnalytics.engine?.config as MioConfig
        } else {
            MioConfig.Builder().build()
        }
    }

}
