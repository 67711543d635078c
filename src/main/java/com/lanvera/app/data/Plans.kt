package com.lanvera.app.data

import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.jsonPrimitive

/** A period's length in months; unknown periods count as one month. */
fun monthsOf(period: String): Int = when (period) { "YEAR" -> 12; "HALF" -> 6; "QUARTER" -> 3; else -> 1 }

/** Reads an int field out of the rules JSON, `0` when absent or not an int. */
fun JsonObject.most(metric: String): Int = this[metric]?.jsonPrimitive?.intOrNull ?: 0

/**
 * The clients in [among], other than [c] itself and not deleted, that likely describe the same person
 * as [c]: their email matches (ignoring case), or the last 9 digits of their phone numbers match
 * (ignoring country codes, spaces and other non-digits), or their names match (ignoring case and
 * surrounding spaces).
 */
fun twins(c: Client, among: List<Client>): List<Client> = among.filter { o ->
    if (o.id == c.id || o.deleted) return@filter false
    // A blank email on c matches nothing; otherwise every client without an email would count as a
    // twin.
    val byEmail = c.email.isNotBlank() && o.email.equals(c.email.trim(), ignoreCase = true)
    // Numbers with fewer than 9 digits never match by phone, because two empty digit strings would
    // otherwise be equal.
    val byPhone = digits(c.phone).let { it.length >= 9 && digits(o.phone).takeLast(9) == it.takeLast(9) }
    val byName = c.name.isNotBlank() && o.name.trim().equals(c.name.trim(), ignoreCase = true)
    byEmail || byPhone || byName
}

private fun digits(s: String) = s.filter(Char::isDigit)
