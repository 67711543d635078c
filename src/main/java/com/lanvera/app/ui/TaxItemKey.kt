package com.lanvera.app.ui

import com.lanvera.app.data.Tax

/**
 * Maps a row index of the configured-taxes list to the key of its tax.
 */
internal class TaxItemKey(
    private val key: (Tax) -> Any,
    private val items: List<Tax>,
) : (Int) -> Any {
    /**
     * Lazy lists reject duplicate keys, so key must differ per tax.
     */
    override fun invoke(index: Int): Any = key(items[index])
}
