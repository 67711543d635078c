package com.lanvera.app.ui

import com.lanvera.app.data.Tax

/**
 * Maps a row index of the configured-taxes list to the content type of its tax.
 */
internal class TaxItemContentType(
    private val contentType: (Tax) -> Any?,
    private val items: List<Tax>,
) : (Int) -> Any? {
    /**
     * Rows with equal content types may reuse each other's composition.
     */
    override fun invoke(index: Int): Any? = contentType(items[index])
}
