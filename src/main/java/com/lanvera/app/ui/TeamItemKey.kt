package com.lanvera.app.ui

import com.lanvera.app.sync.Member

// Maps a list index to the key of the member at that index.
class TeamItemKey(
    private val key: (Member) -> Any,
    private val items: List<Member>,
) : (Int) -> Any {
    /**
     * The key comes from the member, so a row keeps its identity when the list reorders.
     */
    override fun invoke(index: Int): Any = key(items[index])
}
