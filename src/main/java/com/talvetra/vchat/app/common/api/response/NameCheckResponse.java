/*
 * An empty Serializable class with no fields, so nothing from a body is kept.
 */
package com.talvetra.vchat.app.common.api.response;

import java.io.Serializable;

public class NameCheckResponse implements Serializable {
}
