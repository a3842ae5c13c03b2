/*
 * Empty response type for an appeal submission, with no fields to fill.
 */
package com.meldatra.login.bean;

import kotlin.Metadata;

@Metadata
public final class AppealSubmitResponse {
}
