/*
 * Empty interface with no methods, so it declares no requests.
 */
package com.talvetra.vchat.module_room.api.service;

public interface RoomMarkerApi {

}
