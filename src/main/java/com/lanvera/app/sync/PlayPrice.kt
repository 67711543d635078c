package com.lanvera.app.sync

/** A localized price: its display text, the amount in micros and the currency code. */
data class PlayPrice(val text: String, val micros: Long, val currency: String)
