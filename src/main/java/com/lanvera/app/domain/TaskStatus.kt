/*
 * Three task stages, each with an English name passed to t for its label.
 */
package com.lanvera.app.domain

enum class TaskStatus(val en: String) {
    TODO("To do"), DOING("In progress"), DONE("Done");
    val label get() = t(en)
}
