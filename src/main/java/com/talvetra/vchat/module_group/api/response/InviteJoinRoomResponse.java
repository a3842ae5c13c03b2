/*
 * Empty serializable type, the typed body for group and room invites.
 */
package com.talvetra.vchat.module_group.api.response;

import java.io.Serializable;

public class InviteJoinRoomResponse implements Serializable {
}
