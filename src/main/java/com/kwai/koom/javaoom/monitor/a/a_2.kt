/*
 * Scales usage numbers by 1024: b_2 multiplies or divides once, a_3 divides twice (1048576 becomes
 * 1.0).
 */
package com.kwai.koom.javaoom.monitor.a

sealed class a_2 {
  object b_2 : a_2() {
    fun a(usage: Int) = usage * 1024.toFloat()
    fun a(usage: Long) = usage / 1024.toFloat()
    fun b(usage: Int) = usage / 1024.toFloat()
  }

  object a_3 : a_2() {
    fun a(usageKb: Long) = usageKb / 1024f / 1024f
  }
}
