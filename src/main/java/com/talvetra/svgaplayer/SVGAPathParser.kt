package com.talvetra.svgaplayer

import android.graphics.Path

/**
 * Turns the SVG path data ("d") that SVGA files carry for shapes and clip paths into a [Path]:
 * move, line, horizontal, vertical, cubic, smooth cubic, quadratic, smooth quadratic and close,
 * absolute and relative. An arc is drawn as a straight line to its end point.
 */
internal object SVGAPathParser {

    /**
     * An empty string gives an empty path. A malformed number or an unknown command throws
     * IllegalArgumentException.
     */
    fun parse(d: String): Path {
        val path = Path()
        val reader = Reader(d)
        var cmd = ' '
        var x = 0f
        var y = 0f
        var startX = 0f
        var startY = 0f
        var ctrlX = 0f
        var ctrlY = 0f
        var lastCmd = ' '
        while (true) {
            reader.skipSeparators()
            if (reader.atEnd()) break
            val c = reader.peek()
            // 'e' and 'E' are excluded because they belong to exponents, not commands.
            if (c.isLetter() && c != 'e' && c != 'E') {
                cmd = c
                reader.next()
            } else if (cmd == ' ' || cmd == 'Z' || cmd == 'z') {
                reader.next()
                continue
            }
            // Numbers with no new letter repeat the last command.
            val relative = cmd.isLowerCase()
            // Relative commands add the current point, so "m 10 10 l 5 0" ends at (15, 10).
            val ox = if (relative) x else 0f
            val oy = if (relative) y else 0f
            when (cmd.uppercaseChar()) {
                'M' -> {
                    x = ox + reader.number(); y = oy + reader.number()
                    path.moveTo(x, y)
                    startX = x; startY = y
                    // further pairs after a move are lines
                    cmd = if (relative) 'l' else 'L'
                }
                'L' -> {
                    x = ox + reader.number(); y = oy + reader.number()
                    path.lineTo(x, y)
                }
                'H' -> {
                    x = ox + reader.number()
                    path.lineTo(x, y)
                }
                'V' -> {
                    y = oy + reader.number()
                    path.lineTo(x, y)
                }
                'C' -> {
                    val x1 = ox + reader.number(); val y1 = oy + reader.number()
                    val x2 = ox + reader.number(); val y2 = oy + reader.number()
                    x = ox + reader.number(); y = oy + reader.number()
                    path.cubicTo(x1, y1, x2, y2, x, y)
                    ctrlX = x2; ctrlY = y2
                }
                'S' -> {
                    // The first control point is the previous second control reflected through the
                    // current point, but only after C or S. At (10, 10) with last control (8, 6)
                    // it is (12, 14).
                    val smooth = lastCmd == 'C' || lastCmd == 'S'
                    val x1 = if (smooth) 2 * x - ctrlX else x
                    val y1 = if (smooth) 2 * y - ctrlY else y
                    val x2 = ox + reader.number(); val y2 = oy + reader.number()
                    x = ox + reader.number(); y = oy + reader.number()
                    path.cubicTo(x1, y1, x2, y2, x, y)
                    ctrlX = x2; ctrlY = y2
                }
                'Q' -> {
                    val x1 = ox + reader.number(); val y1 = oy + reader.number()
                    x = ox + reader.number(); y = oy + reader.number()
                    path.quadTo(x1, y1, x, y)
                    ctrlX = x1; ctrlY = y1
                }
                'T' -> {
                    val smooth = lastCmd == 'Q' || lastCmd == 'T'
                    val x1 = if (smooth) 2 * x - ctrlX else x
                    val y1 = if (smooth) 2 * y - ctrlY else y
                    x = ox + reader.number(); y = oy + reader.number()
                    path.quadTo(x1, y1, x, y)
                    ctrlX = x1; ctrlY = y1
                }
                'A' -> {
                    // Radii, rotation and both flags are read and dropped.
                    repeat(5) { reader.number() }
                    x = ox + reader.number(); y = oy + reader.number()
                    path.lineTo(x, y)
                }
                'Z' -> {
                    path.close()
                    // After a close the current point goes back to the subpath start, which the
                    // next relative command builds on.
                    x = startX; y = startY
                }
                else -> throw IllegalArgumentException("unknown path command $cmd")
            }
            lastCmd = cmd.uppercaseChar()
        }
        return path
    }

    private class Reader(private val s: String) {
        private var i = 0

        fun atEnd() = i >= s.length

        fun peek() = s[i]

        fun next() {
            i++
        }

        fun skipSeparators() {
            while (i < s.length && (s[i].isWhitespace() || s[i] == ',')) i++
        }

        /**
         * Reads an optional sign, digits, at most one dot and an exponent. "1.5.5" reads as 1.5
         * then .5, and "10-5" as 10 then -5.
         */
        fun number(): Float {
            skipSeparators()
            val start = i
            if (i < s.length && (s[i] == '-' || s[i] == '+')) i++
            var dot = false
            while (i < s.length) {
                val ch = s[i]
                if (ch.isDigit()) {
                    i++
                } else if (ch == '.' && !dot) {
                    dot = true
                    i++
                } else if ((ch == 'e' || ch == 'E') && i + 1 < s.length &&
                    (s[i + 1].isDigit() || s[i + 1] == '-' || s[i + 1] == '+')) {
                    // Steps over the 'e' and the sign or first digit that follows it.
                    i += 2
                    while (i < s.length && s[i].isDigit()) i++
                    break
                } else {
                    break
                }
            }
            if (start == i) throw IllegalArgumentException("number expected at $start in path")
            return s.substring(start, i).toFloat()
        }
    }
}
