/*
 * No fields; VoiceSonicView receives this type bare, with no envelope.
 */
package com.talvetra.vchat.match.model.response;

import java.io.Serializable;

public final class VoiceSonicPlayResponse implements Serializable{
}
