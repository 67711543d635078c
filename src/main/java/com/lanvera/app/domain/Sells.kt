package com.lanvera.app.domain

/** What the business sells. */
enum class Sells(val en: String) {
    /**
     * Each en name is passed through t to give label.
     */
    SERVICES("Services"), GOODS("Goods"), BOTH("Both");

    val label: String get() = t(en)
}
