/*
 * Kit subclass with no members of its own beyond Kit.
 */
package com.galravan.radar.memory.alert;

import com.galravan.radar.core.Kit;

public class MemoryAlertKit extends Kit {
}
