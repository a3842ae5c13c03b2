/*
 * Data-class event bundling relation and intimacy display fields; every parameter has a default,
 * so construction with no arguments works.
 */
package com.talvetra.vchat.app.common.event

import com.talvetra.vchat.framework.event.BaseEvent

/**
 * Defaults are false, null and a percent of 0; equality and hashing cover all eight fields.
 */
data class IntimacyValueEvent(var hasRelation: Boolean = false,
                              var intimacyValue: String? = null,
                              var cabinIcon: String? = null,
                              var guardRatioIcon: String? = null,
                              var cabinGoto: String? = null,
                              var cabinIconV2: String? = null,
                              var percent: Int = 0,
                              var cabinIconSvga: String? = null) : BaseEvent()
