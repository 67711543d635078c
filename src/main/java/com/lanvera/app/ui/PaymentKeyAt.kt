package com.lanvera.app.ui

internal class PaymentKeyAt(
    private val key: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    /**
     * Gives the key of the item at index; an index outside items throws.
     */
    override fun invoke(index: Int): Any? = key(items[index])
}
