package com.lanvera.app.domain

import java.math.BigDecimal
import java.math.BigInteger
import java.math.RoundingMode
import java.util.Currency

/**
 * Money is always an integer number of MINOR units (pesewas / cents ...).
 * Arithmetic goes through BigDecimal / BigInteger, rounding HALF-UP.
 */
object Money {

    // Upper bound for parsed, converted and mulDiv amounts.
    const val MAX: Long = 1_000_000_000_000_000L

    /**
     * Convert a micro-unit amount (1e-6 of a whole unit) to MINOR units of
     * [currency] with HALF-UP rounding.
     */
    fun ofMicros(micros: Long, currency: String): Long =
        BigDecimal(micros).movePointLeft(6 - decimals(currency))
            .setScale(0, RoundingMode.HALF_UP).toLong()

    /**
     * Minor-unit exponent (decimals) of an ISO 4217 currency code. Falls
     * back to 2 for codes the platform doesn't know.
     */
    fun decimals(currency: String): Int =
        runCatching { Currency.getInstance(currency).defaultFractionDigits }
            .getOrDefault(2).coerceAtLeast(0)

    /**
     * Render minor units as "CUR 1,234.56". Separators follow [style];
     * the code prefix is left out when [withCode] is false.
     */
    fun format(
        minor: Long,
        currency: String,
        withCode: Boolean = true,
        style: NumberStyle = Formats.number,
    ): String {
        val decimals = decimals(currency)
        // Grouping works on the absolute digits only; the minus sign is put back in front
        // afterwards, so it is never split by a separator.
        val abs = BigDecimal.valueOf(minor, decimals).abs()
        // toPlainString avoids exponent notation; with 0 decimals there is no '.', so
        // substringBefore returns the whole digit string.
        val plain = abs.setScale(decimals).toPlainString()
        val intPart = plain.substringBefore('.')
        val fracPart = if (decimals > 0) plain.substringAfter('.') else ""
        val sign = if (minor < 0) "-" else ""
        val grouped = style.whole(intPart) +
            if (decimals > 0) "${style.decimal}$fracPart" else ""
        val number = sign + grouped
        return if (withCode) "$currency $number" else number
    }

    /**
     * Compact display: thousands, millions and billions get a "k", "M" or
     * "B" suffix; one decimal below 100, none above, trailing zeros
     * trimmed. Display only.
     */
    fun short(minor: Long, currency: String): String {
        val v = BigDecimal.valueOf(minor, decimals(currency))
        val abs = v.abs()
        // Thresholds compare the absolute value, so negatives get the same suffix. E.g. 1_234_567
        // minor GHS is 12,345.67, which gives 12.34567 with "k".
        val (scaled, suffix) = when {
            abs >= BigDecimal(1_000_000_000) -> v.movePointLeft(9) to "B"
            abs >= BigDecimal(1_000_000) -> v.movePointLeft(6) to "M"
            abs >= BigDecimal(1_000) -> v.movePointLeft(3) to "k"
            else -> v to ""
        }
        val rounded =
            scaled.setScale(if (scaled.abs() < BigDecimal(100)) 1 else 0, RoundingMode.HALF_UP)
        return rounded.trimmed() + suffix
    }

    /**
     * Bare amount for an input field: no currency prefix, no thousands
     * separators, the locale decimal mark. [parse] reads the same text
     * back, so it doubles as an editable initial value.
     */
    fun toInput(minor: Long, currency: String): String =
        BigDecimal.valueOf(minor, decimals(currency)).trimmed()

    /**
     * Parse a human amount string ("1,234.50", "1234,5", "4'000") into
     * minor units of [currency]; null when it isn't a valid amount.
     */
    fun parse(text: String, currency: String) = parseScaled(text, decimals(currency))

    /** "12,5" (kg) → milli units (12500). Same grammar as [parse], always 3 decimals. */
    fun parseQuantity(text: String) = parseScaled(text, 3)

    /** "5" / "5,5" (%) → hundredths (550); null above 100 %. */
    fun parsePercent(text: String): Int? =
        parseScaled(text, 2)?.takeIf { it <= 10000 }?.toInt()

    /** "5" / "7,42" (exchange rate) → micro units (7420000); only positive rates. */
    fun parseRate(text: String): Long? =
        parseScaled(text, 6)?.takeIf { it > 0 }

    /** Micro units back to the typable main-unit form, read back by [parseRate]. */
    fun rate(micro: Long): String =
        BigDecimal.valueOf(micro, 6).trimmed()

    /**
     * A [minor] amount in [from] converted to minor units of [to].
     * [rateMicro] is units of [to] per ONE unit of [from], in micros.
     * HALF-UP, capped at [MAX].
     */
    fun convert(minor: Long, from: String, to: String, rateMicro: Long): Long =
        BigDecimal.valueOf(minor, decimals(from))
            .multiply(BigDecimal.valueOf(rateMicro, 6))
            .movePointRight(decimals(to))
            .setScale(0, RoundingMode.HALF_UP)
            .min(BigInteger.valueOf(MAX).toBigDecimal())
            .toLong()

    /** Milli units back to the typable form, read back by [parseQuantity]. */
    fun quantity(milli: Long): String =
        BigDecimal.valueOf(milli, 3).trimmed()

    /** Hundredths back to the typable form ("5", "12,5"). */
    fun percent(bp: Int): String =
        BigDecimal.valueOf(bp.toLong(), 2).trimmed()

    /** Plain decimal text with the locale decimal mark and trailing zeros
     *  dropped; "0" for zero. */
    private fun BigDecimal.trimmed(): String =
        if (signum() == 0) "0"
        else stripTrailingZeros().toPlainString()
            .replace('.', Formats.number.decimal)

    private fun parseScaled(text: String, scale: Int): Long? {
        // Normalize: drop spaces and apostrophes used as grouping, map the
        // Arabic separators and any Unicode digits to ASCII.
        val cleaned = text
            .filterNot { it.isWhitespace() || it == '\u00A0' || it == '\u202F' ||
                it == '\'' || it == '\u2019' }
            .map { c ->
                when {
                    c == '\u066B' -> '.'                       // Arabic decimal
                    c == '\u066C' -> ','                       // Arabic thousands
                    // Any Unicode decimal digit becomes its ASCII digit, so Arabic-Indic input
                    // parses like ASCII.
                    c.isDigit() -> ('0' + c.digitToInt())
                    else -> c
                }
            }.joinToString("")
        if (cleaned.isEmpty()) return null
        // Only digits and separators may remain, so a sign is refused and every parsed value is
        // zero or more.
        if (cleaned.any { it !in '0'..'9' && it != '.' && it != ',' })
            return null

        // Decimal separator: the LAST . or , counts as the decimal mark
        // when both kinds appear, or when it appears only once and is not a
        // non-locale mark followed by exactly 3 digits (a thousands group).
        val last = cleaned.lastIndexOfAny(charArrayOf('.', ','))
        val mark = if (last < 0) null else cleaned[last]
        val both = '.' in cleaned && ',' in cleaned
        // With '.' as the locale mark: "1,234" gives 1234 (a group), "1,5" gives 1.5, "1.234"
        // gives 1.234, "1,2,3" is grouping, and "1,234.50" gives 1234.50.
        val dec = when {
            mark == null -> false
            both -> true
            cleaned.count { it == mark } != 1 -> false
            mark != Formats.number.decimal && cleaned.length - last - 1 == 3 -> false
            else -> true
        }
        val intPart = if (dec) cleaned.substring(0, last) else cleaned
        // Grouping must be well-formed: a non-empty first group, the others
        // 2 or 3 digits with the last exactly 3, and with both kinds present
        // the decimal mark may not also group.
        val groups = intPart.split('.', ',')
        if (groups.size > 1) {
            // Refuses ",234" (empty first group) and "1,23,4" (last group of one digit), but
            // accepts "12,34,567" (Indian pairs).
            if (groups[0].isEmpty() || groups.last().length != 3) return null
            if (groups.drop(1).any { it.length !in 2..3 }) return null
            // Mixed text like "1.234,567.89" is refused because '.' is the decimal mark yet also
            // appears as a group separator.
            if (both && intPart.contains(mark!!)) return null
        }
        val normalized =
            groups.joinToString("") + if (dec) "." + cleaned.substring(last + 1) else ""
        // A lone mark leaves no digits, and BigDecimal(".") would throw.
        if (normalized == ".") return null
        // Rounded half up at [scale]. Anything above MAX gives null rather than a capped value,
        // unlike convert.
        return BigDecimal(normalized)
            .movePointRight(scale)
            .setScale(0, RoundingMode.HALF_UP)
            .takeIf { it <= BigInteger.valueOf(MAX).toBigDecimal() }
            ?.toLong()
    }

    /** a * b / c rounded half up (for non-negative inputs), capped at [MAX]. */
    fun mulDiv(a: Long, b: Long, c: Long): Long {
        // (2ab + c) / 2c equals ab/c + 1/2 truncated, i.e. half up: a=7, b=1, c=2 gives 16 / 4 = 4
        // for 3.5. Negative inputs truncate toward zero instead, and c = 0 throws
        // ArithmeticException.
        val product = BigInteger.valueOf(a)
            .multiply(BigInteger.valueOf(b))
            .multiply(TWO)
            .add(BigInteger.valueOf(c))
        return product.divide(BigInteger.valueOf(c) * TWO)
            .min(BigInteger.valueOf(MAX))
            .toLong()
    }
}

private val TWO = BigInteger.valueOf(2)
