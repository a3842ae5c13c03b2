/*
 * Kit subclass with no members of its own beyond Kit.
 */
package com.galravan.radar.pagespeed;

import com.galravan.radar.core.Kit;

public class PageLaunchTimeKit extends Kit {
}
