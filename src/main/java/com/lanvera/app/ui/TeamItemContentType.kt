package com.lanvera.app.ui

import com.lanvera.app.sync.Member

// Maps a list index to the content type of the member at that index.
class TeamItemContentType(
    private val contentType: (Member) -> Any?,
    private val items: List<Member>,
) : (Int) -> Any? {
    /**
     * A null type is allowed; the index must be within the list.
     */
    override fun invoke(index: Int): Any? = contentType(items[index])
}
