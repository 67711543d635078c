package com.lanvera.app.domain

/** Document numbering — "SER-0001", or "SER-B-0001" with a series tag from
 *  series 2 on. Series tags run B..Z, AA, AB, ... */
object Numbering {
    private val pattern = Regex("""^[A-Z0-9]+-(?:([A-Z]+)-)?(\d+)$""")

    /**
     * Series 1 and below get no tag; from 2 on this is bijective base 26, so 2 gives B, 26 gives Z
     * and 27 gives AA.
     */
    fun seriesTag(series: Int): String {
        if (series <= 1) return ""
        var n = series
        var tag = ""
        while (n > 0) {
            n -= 1
            tag = ('A' + (n % 26)) + tag
            n /= 26
        }
        return tag
    }

    /** The next number in a series, given the numbers already used. */
    fun next(prefix: String, series: Int, existing: List<String>, digits: Int = 4, start: Int = 1): String {
        val tag = seriesTag(series)
        // Only numbers with this series' tag count, and untagged numbers match series 1. A
        // sequence too long for Long counts as 0.
        val maxSeq = existing.mapNotNull { pattern.find(it) }
            .filter { it.groupValues[1] == tag }
            .maxOfOrNull { it.groupValues[2].toLongOrNull() ?: 0L } ?: 0L
        // With SO-0009 used, the result is SO-0010. padStart never cuts, so 12345 stays five
        // digits.
        val seq = maxOf(maxSeq + 1, start.toLong()).toString().padStart(digits, '0')
        return listOf(prefix, tag, seq).filter { it.isNotEmpty() }.joinToString("-")
    }

    /**
     * Keeps at most six characters, the same set the pattern accepts as a prefix.
     */
    fun cleanPrefix(text: String): String =
        text.uppercase().filter { it in 'A'..'Z' || it in '0'..'9' }.take(6)
}
