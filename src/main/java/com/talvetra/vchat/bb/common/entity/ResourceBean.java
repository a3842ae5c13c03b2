/*
 * Empty serializable class with no fields or methods of its own.
 */
package com.talvetra.vchat.bb.common.entity;

import java.io.Serializable;

import kotlin.Metadata;

@Metadata
public class ResourceBean implements Serializable {
}
