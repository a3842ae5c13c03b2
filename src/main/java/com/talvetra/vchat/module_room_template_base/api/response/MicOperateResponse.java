/*
 * Serializable response body type with no fields, used by MicApi's mic calls.
 */
package com.talvetra.vchat.module_room_template_base.api.response;

import java.io.Serializable;

public class MicOperateResponse implements Serializable {
}
