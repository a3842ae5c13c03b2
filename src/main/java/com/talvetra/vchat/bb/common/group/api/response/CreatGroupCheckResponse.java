/*
 * Serializable class with no fields, so any payload mapped onto it carries no data.
 */
package com.talvetra.vchat.bb.common.group.api.response;

import java.io.Serializable;

public class CreatGroupCheckResponse implements Serializable {
}
