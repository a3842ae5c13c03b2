/*
 * Wraps one nullable pagUrl string in a serializable data class.
 */
package com.talvetra.vchat.module_profile.api.response

import java.io.Serializable

data class Finished(var pagUrl: String?) : Serializable
