/*
 * Two no-argument callbacks: one for a primary action and one for a secondary action.
 */
package com.talvetra.vchat.module_room;

public interface RoomActionListener {
	void onSecondaryAction();

	void onPrimaryAction();
}
