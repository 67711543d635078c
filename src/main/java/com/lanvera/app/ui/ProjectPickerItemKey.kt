package com.lanvera.app.ui

import com.lanvera.app.data.Project

// Maps a list index to the key of the item at that index.
internal class ProjectPickerItemKey(
    private val key: (Project) -> Any,
    private val items: List<Project>,
) : (Int) -> Any {
    /**
     * Lazy lists require these keys to be unique across the items.
     */
    override fun invoke(index: Int): Any = key(items[index])
}
