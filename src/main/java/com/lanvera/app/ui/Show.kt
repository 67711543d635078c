/*
 * Choices of item kind for a list, each with an English name.
 */
package com.lanvera.app.ui

import com.lanvera.app.domain.ItemKind
import com.lanvera.app.domain.t

internal enum class Show(val en: String, val kind: ItemKind?) {
    /**
     * ALL has a null kind.
     */
    ALL("All", null), SERVICES("Services", ItemKind.SERVICE), GOODS("Goods", ItemKind.GOOD);
    val label get() = en.t()
}
