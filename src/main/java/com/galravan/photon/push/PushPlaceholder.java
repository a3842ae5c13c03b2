/*
 * Empty public class with no fields or methods.
 */
package com.galravan.photon.push;

public class PushPlaceholder {
}
