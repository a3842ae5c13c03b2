/*
 * Empty serializable type with no fields, so a response of this type carries no data.
 */
package com.talvetra.vchat.module_room.api.response;

import java.io.Serializable;

public class RoomSendResponse implements Serializable {
}
