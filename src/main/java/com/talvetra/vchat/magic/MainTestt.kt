/*
 * Prints two one-decimal renderings of the same five float samples so they can be compared side by
 * side. The first uses String.format with "%.1f", which rounds to the nearest value. The second
 * uses a NumberFormat set to cut off after one fraction digit. It is a standalone entry point and
 * shares no state with the rest of the package.
 */
package com.talvetra.vchat.magic

import java.math.RoundingMode
import java.text.NumberFormat

object MainTestt {

    @JvmStatic
    fun main(args: Array<String>) {

        // "%.1f" rounds, so 1.36f prints as "1.4w" and 1.46f as "1.5w"; the "w" is only appended
        // text.
        val plus = String.format("%.1f", 1f) + "w"
        val plus1 = String.format("%.1f", 1.36f) + "w"
        val plus2 = String.format("%.1f", 1.46f) + "w"
        val plus3 = String.format("%.1f", 1.56f) + "w"
        val plus4 = String.format("%.1f", 2.05f) + "w"


        println("string.format plus : ${plus}")
        println("string.format plus1 : ${plus1}")
        println("string.format plus2 : ${plus2}")
        println("string.format plus3 : ${plus3}")
        println("string.format plus4 : ${plus4}")

        val decimal = NumberFormat.getNumberInstance().apply {
            maximumFractionDigits = 1
            // DOWN drops the extra digits instead of rounding, so 1.36f becomes "1.3" and 1.56f
            // becomes "1.5".
            roundingMode = RoundingMode.DOWN
        }
        val format = decimal.format(1f)
        val format1 = decimal.format(1.36f)
        val format2 = decimal.format(1.46f)
        val format3 = decimal.format(1.56f)
        val format4 = decimal.format(2.05f)

        // The truncated text is parsed back to a float and rendered again with "%.1f", which
        // brings back a trailing ".0" for whole values: decimal.format(1f) gives "1", printed as
        // "1.0".
        println("decimal.format format : ${String.format("%.1f", format.toFloat())}")
        println("decimal.format format1 : ${String.format("%.1f", format1.toFloat())}")
        println("decimal.format format2 : ${String.format("%.1f", format2.toFloat())}")
        println("decimal.format format3 : ${String.format("%.1f", format3.toFloat())}")
        println("decimal.format format4 : ${String.format("%.1f", format4.toFloat())}")
    }

}
