package com.lanvera.app.pdf

/** The pages of a document as marks to draw. */
interface Pages {
    /**
     * How many pages [marks] can be asked for.
     */
    val pageCount: Int

    /** The marks on the page at [page]. */
    fun marks(page: Int): List<Mark>
}
