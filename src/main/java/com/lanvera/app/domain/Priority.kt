/*
 * Three priority levels, highest first, each with an English name.
 */
package com.lanvera.app.domain

enum class Priority(val en: String) {
    HIGH("High"), NORMAL("Normal"), LOW("Low");
    val label get() = t(en)
}
