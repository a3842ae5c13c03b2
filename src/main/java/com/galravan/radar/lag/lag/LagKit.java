/*
 * Kit subclass with no members of its own beyond Kit.
 */
package com.galravan.radar.lag.lag;

import com.galravan.radar.core.Kit;

public class LagKit extends Kit {
}
