/*
 * Three options, each with an English name that label passes through t on every read.
 */
package com.lanvera.app.ui

import com.lanvera.app.domain.t

internal enum class Left(val en: String) {
    ALL("All"), LOW("Running low"), NONE("None left");

    val label get() = t(en)
}
