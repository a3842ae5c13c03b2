/*
 * Empty interface with no methods or constants; it only names a type.
 */
package com.talvetra.vchat.bb.common.api.service;

public abstract interface ApiMarker {
}
