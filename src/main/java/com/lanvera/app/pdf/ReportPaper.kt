package com.lanvera.app.pdf

import com.lanvera.app.domain.Report
import com.lanvera.app.domain.Slot
import com.lanvera.app.domain.Span
import com.lanvera.app.domain.Standing

/** What a business report prints. */
class ReportPaper(
    val sums: Report,
    val slots: List<Slot>,
    val then: Report?,
    val thenSpan: Span?,
    val standing: Standing,
    val full: Boolean,
    val own: Boolean,
    val mark: Pic?,
    val word: Pic?,
)
