/*
 * Empty final class carrying only the Kotlin @Metadata annotation, with no fields or methods.
 */
package com.talvetra.vchat.app.common.api.response;

import kotlin.Metadata;

@Metadata
public final class SetCompanionFettleResponse {
}
