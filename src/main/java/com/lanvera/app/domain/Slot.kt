package com.lanvera.app.domain

/** One period bucket: what was sold, what came in, and what went out. */
data class Slot(
    val span: Span,
    val label: String,
    val sales: Long,
    val income: Long,
    val out: Long,
    val ahead: Boolean = false,
)
