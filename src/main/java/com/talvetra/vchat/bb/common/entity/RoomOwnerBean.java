/*
 * Adds nothing to the inherited profile; gives the owner profile its own type.
 */
package com.talvetra.vchat.bb.common.entity;

public class RoomOwnerBean extends BaseProfileNoCompanionResponse.Profile {
}
