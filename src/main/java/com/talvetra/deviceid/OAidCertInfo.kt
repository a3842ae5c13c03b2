/*
 * Serializable certificate source for OAidManager: a version and an optional file path.
 */
package com.talvetra.deviceid

data class OAidCertInfo(val version: Int, val filePath: String?) : java.io.Serializable
