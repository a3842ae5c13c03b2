/*
 * Carries no fields, so a cancel reply gives nothing beyond its envelope.
 */
package com.talvetra.vchat.match.model.response;

import java.io.Serializable;

public final class SoulMatchCancelResponse implements Serializable{
}
