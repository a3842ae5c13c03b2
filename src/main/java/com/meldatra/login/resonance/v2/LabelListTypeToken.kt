/*
 * Supplies Gson with the generic type for a list of tab labels.
 */
package com.meldatra.login.resonance.v2

import com.google.gson.reflect.TypeToken

class LabelListTypeToken : TypeToken<List<ResonanceV2TabLabelInfo>>()
