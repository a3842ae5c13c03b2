/*
 * Kit subclass whose package-private constructor limits creation to
 * com.galravan.radar.memory.leak.
 */
package com.galravan.radar.memory.leak;

import com.galravan.radar.core.Kit;

public class MemoryLeakKit extends Kit {

    MemoryLeakKit() {
    }
}
