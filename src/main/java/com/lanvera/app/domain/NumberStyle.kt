package com.lanvera.app.domain

/**
 * Number separators: the thousands [group] string, the [decimal] mark and
 * whether digits are grouped the Indian way.
 */
enum class NumberStyle(
    val group: String, val decimal: Char, val indian: Boolean = false,
) {
    COMMA(group = ",", decimal = '.'),
    DOT(group = ".", decimal = ','),
    /**
     * The no-break space and the apostrophe are both stripped by Money.parse, so formatted text
     * reads back.
     */
    SPACE(group = "\u00A0", decimal = ','),
    APOSTROPHE(group = "'", decimal = '.'),
    INDIAN(group = ",", decimal = '.', indian = true),  // 1,24,36,173
    PLAIN(group = "", decimal = '.'),
    ;

    /** digits-only string, already-chosen group string: pure text joining. */
    fun whole(digits: String): String =
        if (indian && digits.length > 3)
            /**
             * The last three digits form one group and the rest go in pairs from the right:
             * "123456789" becomes "12,34,56,789".
             */
            digits.dropLast(3).reversed().chunked(2)
                .joinToString(group).reversed() + group + digits.takeLast(3)
        else digits.reversed().chunked(3)
            .joinToString(group.reversed()).reversed()

    /** A sample amount in this style, to pick by. */
    val sample: String get() = Money.format(123456789, "GHS", false, this)
}
