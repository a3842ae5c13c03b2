/*
 * Single shared room template that passes AllPkRoomTemplate.INSTANCE, typed as RoomModule, to
 * DelegatingRoomTemplate; the private constructor keeps INSTANCE the only instance.
 */
package com.talvetra.vchat.module_room;

import com.talvetra.vchat.roomlink.room.template.RoomModule;

import kotlin.Metadata;

@Metadata
public final class AllPkRoomInstance extends DelegatingRoomTemplate {
	public static final AllPkRoomInstance INSTANCE = new AllPkRoomInstance();

	private AllPkRoomInstance() {
		super((RoomModule) com.talvetra.vchat.module_room.allpk.data.AllPkRoomTemplate.INSTANCE);
	}
}
