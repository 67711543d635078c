package com.lanvera.app.sync

import kotlinx.coroutines.flow.MutableStateFlow

/**
 * The in-app shop.
 */
interface Shop {
    /** True on a channel where checkout can run. */
    val here: Boolean

    /**
     * As a StateFlow, collectors see only the latest value, and setting an equal value again emits
     * nothing.
     */
    val news: MutableStateFlow<String?>

    /**
     * The same conflation applies, so repeating an unchanged count emits nothing.
     */
    val done: MutableStateFlow<Int>

    /** Prices for the products in [names], keyed by product id. */
    suspend fun prices(names: List<String>): Map<String, PlayPrice>

    /** Launch the checkout for the product [name]. */
    suspend fun buy(host: Any, name: String)

    /** Tear down the shop session. */
    suspend fun finish()
}

/** Product id for a plan+period. */
fun playName(plan: String, period: String): String = "${plan}_$period".lowercase()
