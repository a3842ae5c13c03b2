/*
 * Has no fields or methods, so any JSON mapped onto it keeps no data.
 */
package com.talvetra.vchat.app.common.api.response;

import java.io.Serializable;

public final class ExposureLogResponse implements Serializable {
}
