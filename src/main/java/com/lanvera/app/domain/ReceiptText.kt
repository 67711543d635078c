package com.lanvera.app.domain

import java.math.BigDecimal
import java.math.RoundingMode
import java.text.Normalizer
import java.time.LocalDate

/**
 * Reads totals, tax, dates, names and references from receipt text.
 */
object ReceiptText {
    /** Group bits that share a line into one string. */
    fun rows(bits: List<Bit>): List<String> {
        val lines = mutableListOf<MutableList<Bit>>()
        for (bit in bits.filter { it.text.isNotBlank() }.sortedBy { it.top }) {
            // Integer midpoint of the bit's height.
            val middle = (bit.top + bit.bottom) / 2
            val line = lines.lastOrNull()
            // Only the most recent line is tried, so bits must arrive sorted by top.
            if (line != null && sameRow(line, bit, middle)) line.add(bit) else lines.add(mutableListOf(bit))
        }
        // Bits are joined with two spaces so column gaps survive. The table reading below strips
        // trailing figure columns only after two or more spaces.
        return lines.map { line ->
            line.sortedBy { it.left }.joinToString("  ") { it.text.trim() }
        }
    }

    private fun sameRow(line: List<Bit>, bit: Bit, middle: Int): Boolean {
        val top = line.sumOf { it.top } / line.size
        val bottom = line.sumOf { it.bottom } / line.size
        // A bit joins the last line when its midpoint falls inside that line's average top and
        // bottom. It must also not be stacked over a bit already there.
        return middle in top..bottom && line.none { overlaps(it, bit) }
    }

    // Two bits that share more than a third of the new bit's width are stacked, not side by side.
    private fun overlaps(a: Bit, b: Bit): Boolean =
        a.left < b.right && b.left < a.right &&
            minOf(a.right, b.right) - maxOf(a.left, b.left) > (b.right - b.left) / 3

    // Strips accents and lowercases.
    private fun plain(s: String): String =
        Normalizer.normalize(s, Normalizer.Form.NFD).replace(Regex("\\p{M}+"), "").lowercase()

    /**
     * Expects plain lowercase text. Only letters bound a word, so digits or signs next to it still
     * match.
     */
    private fun words(s: String) = Regex("(?<![a-z])(?:$s)(?![a-z])")

    /** Words that name the amount to pay. */
    private val BEST = words(
        "grand total|total due|amount due|balance due|total amount|total payable|amount payable|" +
            "total to pay|to pay|amount paid|total paid|net a payer|total ttc|total a pagar|" +
            "a pagar|importe total|total geral|total incl\\w*|jumla kuu",
    )

    /** Any total word. */
    private val TOTAL = words("tota[l1i]|jumla|totaal|montant|importe")

    /** Total words that are not the amount to pay. */
    private val NOT_TOTAL = words(
        "sub ?-?tota[l1i]|sous ?-?total|" +
            "total (?:items?|qty|quantity|articles?|units?|discount|savings?|saved|tax|taxes|vat|tva|iva|levies|levy|points|ht|excl\\w*)|" +
            "total of items",
    )

    /** Money handed over, given back or taken off: not the price. */
    private val GIVEN = words(
        "cash|tendered|change|given|received|rendu|monnaie|especes|cambio|troco|efectivo|dinheiro|" +
            "card|visa|mastercard|momo|mobile money|m-?pesa|points|discount|saved|savings|remise|descuento|desconto|balance b/f",
    )

    /** Tax words. NOT_TAX marks tax numbers, declarations and prices before tax. */
    private val TAX = words(
        "vat|v\\.a\\.t\\.?|tva|iva|gst|nhil|getf(?:und|l)|covid(?: ?-?19)?(?: levy)?|" +
            "sales tax|tax|taxes|levy|levies|btw",
    )
    private val NOT_TAX = words("invoice|reg(?:istration)?|no\\.?|number|id|tin|pin|incl\\w*|excl\\w*|before|net|taxable|facture|factura|fatura|free|exempt")

    /** The overall tax line, taken instead of the single tax rows. */
    private val ALL_TAX = words("total (?:tax|taxes|vat|tva|iva|levies|levy)")

    /** Lines that are neither items nor the shop's name. */
    private val NOISE = words(
        "receipt|invoice|tax|welcome|cash sale|sales?|duplicate|copy|original|" +
            "tel|telephone|phone|mobile|fax|e-?mail|www|http|date|time|till|cashier|" +
            "served|customer|order|table|tin|vat|reg|p\\.?o\\.? ?box|recu|facture|bienvenue|ticket|" +
            "factura|recibo|fatura|" +
            "thank you|merci|gracias|obrigado",
    )
    private val PART_OF_ADDRESS = words("street|st|road|rd|avenue|ave|junction|opposite|near|floor|rue|calle|rua|plot|highway")

    /** The shape of a money figure: grouped in thousands, or plain, with optional decimals. */
    private val NUMBER =
        Regex("(?<![\\w.,/:-])-?(?:\\d{1,3}(?:[ ,.'\u2019]\\d{3})+(?:[.,]\\d{1,2})?|\\d+(?:[.,]\\d{1,3})?)(?![\\w/:%-]|[.,]\\d| ?%)")

    /** A currency sign or code in front of a figure. */
    private val MARKED = Regex(
        "(?i)(?:gh[s\u00a2c\u20b5]|[a-z]{0,3}[$\u20ac\u00a3\u20a6\u20b5\u00a2\u20b9]|cfa|fcfa|ksh|ush|tsh|kes|ngn|usd|eur|gbp|zar|ugx|tzs|rwf|xof|xaf)\\.?(?=[ \\d])",
    )

    /** The header of an item table: a description column and an amount column. */
    private val FORM_WHAT = words("descriptions?|particulars|designation|descripcion|descricao|details of goods|items?")
    private val FORM_SUM = words("amount|price|rate|prix|montant|precio|importe|preco|valor")
    private val FORM_NUMBER = Regex("(?i)(?<![a-z])n[o\u00b0\u00ba][ .:]*(\\d{4,10})(?!\\d)")

    /** A receipt, invoice, order or transaction number after its label. */
    private val REFERENCE = Regex(
        "(?i)(?:receipt|invoice|trans(?:action)?|txn|ref(?:erence)?|order|bill|ticket|re[cç]u|facture|factura|recibo|fatura)" +
            "\\s*(?:no|nr|num(?:ber)?|id|n[o°º]|#)?\\s*[.:#-]*\\s*" +
            "([A-Z0-9][A-Z0-9/-]{2,24})(?![A-Za-z])",
    )

    /** Currency marks and their ISO codes. */
    private val MARKS: List<Pair<String, String>> = listOf(
        "gh[s\u00a2c\u20b5]|\u20b5|cedis?" to "GHS",
        "\u20a6|ngn|naira" to "NGN",
        "k(?:sh|es)" to "KES",
        "fcfa|f ?cfa|cfa|xof" to "XOF",
        "xaf" to "XAF",
        "ush|ugx" to "UGX",
        "tsh|tzs" to "TZS",
        "rwf|frw" to "RWF",
        "zar|rand" to "ZAR",
        "\u20ac|eur" to "EUR",
        "\u00a3|gbp" to "GBP",
        "\u20b9|inr" to "INR",
        "usd|us\\$" to "USD",
        "cad|ca\\$" to "CAD",
        "aud" to "AUD",
        "\\$" to "USD",
    )

    /** Currencies that also write a bare dollar sign. */
    private val DOLLARS = setOf("USD", "CAD", "AUD", "NZD", "LRD", "NAD", "ZWG", "SGD", "HKD", "MXN", "JMD", "TTD", "BBD")

    /** The two CFA francs, which share their marks. */
    private val WEST = setOf("XOF", "XAF")

    // Month name beginnings in several languages, January first.
    private val MONTHS = listOf(
        "jan|ene", "feb|fev", "mar", "apr|avr|abr", "may|mai", "jun|juin",
        "jul|juil", "aug|aou|ago", "sep|set", "oct|out", "nov", "dec|dic|dez",
    )

    /** 2024-03-07. */
    private val YEAR_FIRST = Regex("(?<!\\d)(20\\d\\d)[-/.](\\d{1,2})[-/.](\\d{1,2})(?!\\d)")

    /** 07/03/24: day and month may come in either order. */
    private val FIGURES = Regex("(?<![\\d.,])(\\d{1,2}) ?([-/.]) ?(\\d{1,2}) ?\\2 ?(20\\d\\d|\\d\\d)(?![\\d.,])")

    /** 07 Mar 2024. */
    private val DAY_NAME = Regex("(?<!\\d)(\\d{1,2})(?:st|nd|rd|th)?[ -]*(?:de )?([a-z]{3,10})\\.?,?[ -]*(?:de )?(20\\d\\d|\\d\\d)(?!\\d)")

    /** Mar 07, 2024. */
    private val NAME_DAY = Regex("([a-z]{3,10})\\.? (\\d{1,2})(?:st|nd|rd|th)?,? (20\\d\\d)(?!\\d)")

    /** Turns dot leaders into gaps and drops stray dots around figures. */
    private fun undot(s: String): String = s
        .replace(Regex("\\.{2,}|\u2026"), "  ")
        .replace(Regex("(?<=\\d[/-])[ .]+(?=\\d)"), "")
        .replace(Regex("(?<=[A-Za-z])\\.(?=\\d)"), ". ")
        .replace(Regex("(?<=\\d{3})\\.(?!\\d)"), "")

    /** A figure in minor units, and whether its decimals were clear. */
    private data class Amount(val value: Long, val sure: Boolean)

    /** Reads O and o as zero inside figures. */
    private fun fix(s: String): String = slips(s).replace(Regex("(?<![A-Za-z\\d])\\d[\\dOo]{2,}(?![A-Za-z\\d])")) {
        it.value.replace('O', '0').replace('o', '0')
    }

    /**
     * Reads I, l, O and o as digits in a figure with cents, unless it is mostly letters.
     */
    private fun slips(s: String): String = Regex("(?<![A-Za-z])[\\dOolI][\\dOolI ,.]*[.,][\\dOolI]{2}(?![A-Za-z\\d])")
        .replace(s) { m ->
            val v = m.value
            val digits = v.count { it.isDigit() }
            val letterOrDigit = v.count { it.isLetterOrDigit() }
            // Left as written when digits are fewer than half of the letters and digits. "IO.OO"
            // has 0 of 4 and stays. "1O.5O" has 2 of 4 and becomes "10.50".
            if (digits * 2 < letterOrDigit) {
                v
            } else {
                v.map { c ->
                    when (c) {
                        'I', 'l' -> '1'
                        'O', 'o' -> '0'
                        else -> c
                    }
                }.joinToString("")
            }
        }

    /**
     * Currency marks are blanked first because NUMBER refuses a figure with a letter right before
     * it, as in "GHS12.50".
     */
    private fun amounts(row: String, decimals: Int): List<Amount> = NUMBER
        .findAll(MARKED.replace(fix(row), " "))
        .mapNotNull { read(it.value, decimals) }
        .toList()

    /**
     * A figure in minor units of a currency with the given decimals, or null when it is none.
     */
    private fun read(number: String, decimals: Int): Amount? {
        val n = number.replace(Regex("[ '\u2019]"), "")
        if (n.startsWith("-")) return null
        // The last separator decides the role of the figure: one or two digits after it are
        // decimals, and three mean a thousands group. So "1,234.5" reads as 1234.5, "12,50" as
        // 12.50, and "1.234" as 1234.
        val at = n.lastIndexOfAny(charArrayOf('.', ','))
        val cents = if (at < 0) 0 else n.length - at - 1
        val text = when {
            at < 0 -> n.filter { it.isDigit() }
            cents in 1..2 -> "${n.take(at).filter { it.isDigit() }}.${n.drop(at + 1)}"
            else -> n.filter { it.isDigit() }
        }
        // More than twelve whole digits is taken as no figure, which keeps the shifted value well
        // inside a Long.
        if (text.isEmpty() || text.substringBefore('.').length > 12) return null
        // Shifts to minor units and rounds half up. "12.5" becomes 1250 with two decimals, and 13
        // with none.
        val value = BigDecimal(text).movePointRight(decimals).setScale(0, RoundingMode.HALF_UP).toLong()
        // Sure only with a separator, and then with two cents or a currency without cents.
        val sure = at >= 0 && (cents == 2 || decimals == 0)
        // A zero figure counts as none.
        return Amount(value, sure).takeIf { it.value > 0 }
    }

    fun read(rows: List<String>, home: String, today: LocalDate, monthFirst: Boolean = false): Found {
        // all, low and read stay index-aligned. Blank rows are dropped before any of them is
        // built.
        val all = rows.map { undot(it).trim() }.filter { it.isNotEmpty() }
        val low = all.map { plain(it) }
        val flat = low.joinToString("\n")

        // The currency decides how many decimals the figures carry.
        val currency = currencyOf(all, home)
        val decimals = Money.decimals(currency ?: home)
        // Figures per row, aligned with all and low.
        val read = all.map { amounts(it, decimals) }

        // The header row of an item table, if any.
        val amounts = low.indices.firstOrNull { FORM_WHAT.containsMatchIn(low[it]) && FORM_SUM.containsMatchIn(low[it]) }

        // Fallback order: a pay-word line, then any total line, then cash less change, then the
        // largest sure figure, then the item table's sum. Among matching lines the largest figure
        // wins.
        val total = readSaid(low, read, all, BEST).maxByOrNull { it.second }
            ?: readSaid(low, read, all, TOTAL).maxByOrNull { it.second }
            ?: run {
                val tendered = readOne(low, read, all, "cash|tendered|especes|efectivo|dinheiro")
                val back = readOne(low, read, all, "change|rendu|monnaie|cambio|troco")
                if (tendered != null && back != null && tendered.second > back.second) {
                    // Cash 50.00 with change 12.50 gives 5000 - 1250 = 3750 minor units, kept on
                    // the cash row. This is used only when cash exceeds change.
                    tendered.first to tendered.second - back.second
                } else {
                    // Otherwise the largest sure figure on a line that is not money handed over,
                    // and last the sum of the item table's figures.
                    low.indices
                        .filter { !GIVEN.containsMatchIn(low[it]) }
                        .flatMap { i -> read[i].filter { it.sure }.map { i to it.value } }
                        .maxByOrNull { it.second }
                        ?: amounts?.let { from ->
                            val sale = (from + 1 until all.size)
                                .filter { read[it].size >= 2 && dateIn(all[it], today, monthFirst) == null }
                                .map { it to read[it].last().value }
                            // Each table row needs at least two figures, and its last one is its
                            // amount. The row kept is the last row summed.
                            if (sale.isEmpty()) null else sale.last().first to sale.sumOf { it.second }
                        }
                }
            }

        // Tax rows carry a tax word, no tax number and a sure figure; their last figure is the tax.
        // A tax that is not below the total is dropped.
        val taxRows = low.indices.filter { i ->
            TAX.containsMatchIn(low[i]) &&
                !NOT_TAX.containsMatchIn(low[i]) &&
                !BEST.containsMatchIn(low[i]) &&
                read[i].any { it.sure }
        }
        // A total-tax row replaces the sum of the single tax rows.
        val over = taxRows.firstOrNull { ALL_TAX.containsMatchIn(low[it]) }
        val sum = if (over != null) {
            // Never empty, since every tax row has a sure figure.
            read[over].last().value
        } else {
            // Tax rows with the same text count once, so a line printed twice is not added twice.
            taxRows.distinctBy { low[it] }.sumOf { read[it].last().value }
        }
        val taxAmount = if (total != null && sum >= total.second) 0L else sum

        // Items run from the top to the first total line or tax line, whichever is earlier.
        val itemsTo = listOfNotNull(
            low.indices.firstOrNull { NOT_TOTAL.containsMatchIn(low[it]) || BEST.containsMatchIn(low[it]) || TOTAL.containsMatchIn(low[it]) },
            taxRows.firstOrNull(),
        ).minOrNull() ?: 0

        // Found before the items so the shop's own line is not listed as one.
        val shop = supplierOf(all, low)
        // With no total or tax line, itemsTo is 0 and this list stays empty, so the table names
        // below are used.
        val items = (0 until itemsTo)
            .filter { i ->
                read[i].any { it.sure } &&
                    !GIVEN.containsMatchIn(low[i]) &&
                    !NOISE.containsMatchIn(low[i]) &&
                    dateIn(all[i], today, monthFirst) == null &&
                    all[i] != shop
            }
            .map { cleanItem(all[it]) }
            .filter { it.count { ch -> ch.isLetter() } >= 3 }
            .distinct()

        // Item names from the table under the header, up to the next total line.
        val structured = amounts?.let { from ->
            val to = low.indices.firstOrNull { it > from && TOTAL.containsMatchIn(low[it]) } ?: all.size
            (from + 1 until to)
                .map { i ->
                    val clear = MARKED.replace("${all[i]} ", " ").trim()
                    // Drops a leading number of one to four digits before a word.
                    val unnumbered = clear.replace(Regex("^\\d{1,4}\\s+(?=[A-Za-z])"), "")
                    // Drop the figure columns at the end of the line.
                    val multiplied = unnumbered.replace(Regex("(?:\\s{2,}[\\dOo][\\dOo.,]*)+$"), "")
                    multiplied.replace(Regex("\\s+"), " ").trim(' ', '.', ',', ':')
                }
                .filter { it.count { ch -> ch.isLetter() } >= 3 && !NOISE.containsMatchIn(plain(it)) }
                .distinct()
        } ?: emptyList()

        // The spend kind is the one whose words match most often in the whole text. On a tie the
        // earlier entry wins.
        return Found(
            total?.second,
            taxAmount,
            currency,
            all.firstNotNullOfOrNull { dateIn(it, today, monthFirst) },
            shop,
            shorten(items.ifEmpty { structured }),
            referenceIn(all, low),
            methodOf(flat),
            Spend.entries
                .map { it to words(it.signs).findAll(flat).count() }
                .filter { it.second > 0 }
                .maxByOrNull { it.second }
                ?.first,
        )
    }

    /** The item name of a priced line, without currency marks, figures and multipliers. */
    private fun cleanItem(line: String): String {
        // Currency marks and figures are removed first.
        return MARKED.replace(fix(line), " ").replace(NUMBER, " ")
            .replace(Regex("(?i)(?<![a-z])[x@*](?![a-z])"), " ")
            .replace(Regex("\\s+"), " ")
            .trim(' ', '-', '.', ',', ':', '*', '#')
    }

    /**
     * Joins item names into one line, cut with an ellipsis past about 110 characters.
     */
    private fun shorten(items: List<String>): String {
        val joined = buildString {
            for (item in items) {
                // An item is left out, and the ellipsis added, when the text so far plus that
                // item's full length passes 110. The first item is always kept, cut to 60
                // characters. The return leaves shorten straight from the inline builder.
                if (isNotEmpty() && length + item.length > 110) return "$this\u2026"
                if (isNotEmpty()) append(", ")
                append(item.take(60))
            }
        }
        return joined
    }

    /** The shop's name: the first of the top eight lines that looks like a name; all-caps names are title-cased. */
    private fun supplierOf(all: List<String>, low: List<String>): String =
        (0 until all.size.coerceAtMost(8))
            .firstOrNull { supplierFits(low, it) && !NOISE.containsMatchIn(low[it]) }
            ?.let { all[it].replace(Regex("\\s+"), " ").trim(' ', '*', '-', '=', '.', ',', ':', '|').take(80) }
            ?.let { if (it.any { ch -> ch.isLowerCase() }) it else it.split(' ').joinToString(" ") { w -> word(w) } }
            ?: ""

    /**
     * Title-cases a word. Short words are kept as written unless they are common small words.
     */
    private fun word(w: String): String {
        // "KFC" stays as written, "LTD" becomes "Ltd" and "THE" becomes "The".
        if (w.length <= 3 && w.lowercase() !in SUPPLIER_SKIP) return w
        val rest = w.lowercase()
        return rest.firstOrNull()?.uppercase()?.plus(rest.drop(1)) ?: rest
    }

    private val SUPPLIER_SKIP =
        setOf("and", "the", "of", "ltd", "ent", "de", "la", "du", "le", "et")

    /**
     * A line can be a name with enough letters, few digits, no address word and no e-mail.
     */
    private fun supplierFits(low: List<String>, index: Int): Boolean {
        val here = low[index]
        val letters = here.count { it.isLetter() }
        val figures = here.count { it.isDigit() }
        // "shop 24" fails here, because 2 digits times 2 is not below 4 letters.
        return letters >= 3 &&
            figures * 2 < letters &&
            !PART_OF_ADDRESS.containsMatchIn(here) &&
            !here.contains('@')
    }

    private fun methodOf(flat: String): Method? = when {
        // Checked in this order, so a receipt naming both "visa" and "change" is read as card.
        words("momo|mobile money|m-?pesa|mtn mobile|airtel money|telecel cash|orange money|wave").containsMatchIn(flat) -> Method.MOBILE_MONEY
        words("visa|mastercard|master card|debit card|credit card|card payment|carte bancaire|tarjeta|cartao|contactless").containsMatchIn(flat) -> Method.CARD
        words("bank transfer|virement|transferencia").containsMatchIn(flat) -> Method.BANK_TRANSFER
        words("cheque|check no").containsMatchIn(flat) -> Method.CHEQUE
        words("cash|change|especes|monnaie|efectivo|troco|dinheiro").containsMatchIn(flat) -> Method.CASH
        else -> null
    }

    /**
     * A labelled reference number that is not a date, else a form number such as "No 12345".
     * Lines with tax numbers or phones are skipped.
     */
    private fun referenceIn(all: List<String>, low: List<String>): String {
        for (i in all.indices) {
            // First pass: a labelled reference with at least two digits that does not look like a
            // date.
            if (words("tin|vat reg|tel|phone").containsMatchIn(low[i])) continue
            REFERENCE.findAll(all[i])
                .map { it.groupValues[1] }
                .firstOrNull { r ->
                    r.count { it.isDigit() } >= 2 && !Regex("\\d{1,4}[/-]\\d{1,2}[/-]\\d{1,4}").matches(r)
                }?.let { return it }
        }
        for (i in all.indices) {
            // Second pass: a bare "No" number, with a wider list of lines skipped.
            if (words("tin|vat|reg|tel|phone|mob|mobile|lpo|account|a/c|box|address").containsMatchIn(low[i])) continue
            FORM_NUMBER.find(all[i])?.groupValues?.get(1)?.let { return it }
        }
        return ""
    }

    private fun currencyOf(all: List<String>, home: String): String? {
        // Lowercased but not accent-stripped, so signs such as the cedi and naira marks still
        // match.
        val s = all.joinToString("\n").lowercase()
        // How often each currency's marks appear; the home currency wins whenever it appears.
        val seen = MARKS.map { (mark, iso) -> iso to Regex("(?<![a-z])(?:$mark)(?![a-z])").findAll(s).count() }
            .filter { it.second > 0 }.groupBy({ it.first }, { it.second }).mapValues { it.value.sum() }
        return if (home in seen) {
            home
        } else {
            // On equal counts the first currency in MARKS order wins.
            seen.maxByOrNull { it.value }?.key?.let { found ->
                when {
                    // A bare dollar sign is read as the home dollar.
                    found == "USD" && home in DOLLARS && !Regex("usd|us\\$").containsMatchIn(s) -> home
                    // All CFA marks count as XOF, so a XAF home takes them as its own.
                    found in WEST && home in WEST -> home
                    else -> found
                }
            }
        }
    }

    private fun month(word: String): Int {
        val i = MONTHS.indexOfFirst { it.split('|').any { p -> word.startsWith(p) } }
        // 0 means no month matched, and callers check month > 0. A word matches when it starts
        // with one of the listed beginnings.
        return i + 1
    }

    /**
     * The first plausible date on a line, tried shape by shape.
     */
    internal fun dateIn(line: String, today: LocalDate, monthFirst: Boolean): LocalDate? {
        // Plain text lets accented month names match, such as "fevrier" for the French February.
        val s = plain(line)
        YEAR_FIRST.findAll(s).forEach { m ->
            val (y, mo, d) = m.destructured
            // An impossible or out-of-range date moves on to the next match instead of ending the
            // search.
            return dateOf(today, y.toInt(), mo.toInt(), d.toInt()) ?: return@forEach
        }
        FIGURES.findAll(s).forEach { m ->
            val a = m.groupValues[1].toInt()
            val b = m.groupValues[3].toInt()
            val y = m.groupValues[4].toInt()
            val european = dateOf(today, y, b, a) // day first
            val american = dateOf(today, y, a, b) // month first
            // When day and month can both fit, the preferred order wins. When only one fits, as
            // with 13 as the first figure, that one is taken.
            val date = if (monthFirst) american ?: european else european ?: american
            if (date != null) return date
        }
        DAY_NAME.findAll(s).forEach { m ->
            val (d, mo, y) = m.destructured
            val month = month(mo)
            if (month > 0) return dateOf(today, y.toInt(), month, d.toInt()) ?: return@forEach
        }
        NAME_DAY.findAll(s).forEach { m ->
            val (mo, d, y) = m.destructured
            val month = month(mo)
            if (month > 0) return dateOf(today, y.toInt(), month, d.toInt()) ?: return@forEach
        }
        return null
    }

    /**
     * A known name that appears as whole words in the first ten rows, longest names first.
     */
    fun known(rows: List<String>, names: Collection<String>): String? {
        // Padded with spaces so a name can match as whole words at either end.
        val top = " " + plain(rows.take(10).joinToString(" ")).replace(Regex("[^a-z0-9]+"), " ") + " "
        return names
            .filter { it.count(Char::isLetterOrDigit) >= 3 }
            .sortedByDescending { it.length }
            .firstOrNull {
                val mark = plain(it).replace(Regex("[^a-z0-9]+"), " ").trim()
                mark.length >= 3 && top.contains(" $mark ")
            }
    }

    /** The figure for the first line that has one of the words. */
    private fun readOne(low: List<String>, read: List<List<Amount>>, all: List<String>, word: String): Pair<Int, Long>? {
        val at = low.indices.firstOrNull { words(word).containsMatchIn(low[it]) } ?: return null
        return readBeside(read, all, low, at)?.let { at to it }
    }

    /** The last figure on a row, or else the single figure on a nearly wordless row below it. */
    private fun readBeside(read: List<List<Amount>>, all: List<String>, low: List<String>, row: Int): Long? {
        read[row].lastOrNull()?.let { return it.value }
        // A label with its figure on the next row. That row may carry at most three letters and
        // exactly one figure.
        return all.getOrNull(row + 1)?.takeIf { low[row + 1].count { it.isLetter() } <= 3 }?.let { read[row + 1].singleOrNull()?.value }
    }

    /** Rows with the sign that are not subtotals, with their figures. */
    private fun readSaid(low: List<String>, read: List<List<Amount>>, all: List<String>, sign: Regex): List<Pair<Int, Long>> =
        low.indices
            .filter { sign.containsMatchIn(low[it]) && !NOT_TOTAL.containsMatchIn(low[it]) }
            .mapNotNull { readBeside(read, all, low, it)?.let { value -> it to value } }

    /** A valid date no later than tomorrow and less than ten years back. */
    private fun dateOf(today: LocalDate, year: Int, month: Int, day: Int): LocalDate? {
        // Two-figure years are read as 20xx.
        val full = if (year >= 100) year else 2000 + year
        // Invalid days such as 31 February throw, and are read as no date. The window includes
        // tomorrow and excludes exactly ten years back.
        return runCatching { LocalDate.of(full, month, day) }.getOrNull()
            ?.takeIf { !it.isAfter(today.plusDays(1)) && it.isAfter(today.minusYears(10)) }
    }
}
