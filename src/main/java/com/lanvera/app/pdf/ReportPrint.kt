/*
 * Wraps a report into the shared PrintDoc type, then picks a page layout for any doc. The report
 * fills the client slot with the business's own name, leaves items, totals, blocks and stamp
 * empty, and shows cash as the headline amount.
 */
package com.lanvera.app.pdf

import com.lanvera.app.data.Business
import com.lanvera.app.data.BusinessSnapshot
import com.lanvera.app.data.ClientSnapshot
import com.lanvera.app.domain.Money
import com.lanvera.app.domain.Span
import com.lanvera.app.domain.t
import java.time.LocalDate

/** Wraps a business report into a printable document addressed to the business itself. */
internal fun printReport(paper: ReportPaper, business: Business, currency: String, span: Span, today: LocalDate): PrintDoc = PrintDoc(
        title = t("Business report"),
        number = pretty(span),
        stamp = "",
        stampBad = false,
        business = business.snapshot(),
        clientHeading = t("Report for"),
        client = ClientSnapshot(business.name),
        facts = listOf(t("Made on") to pretty(today), t("Currency") to currency),
        items = emptyList(),
        currency = currency,
        totals = emptyList(),
        headline = t("Money in less money out") to Money.format(paper.sums.cash, currency),
        blocks = emptyList(),
        signLabel = "",
        report = paper,
    )

/**
 * Only a doc with a null report falls through to PageRenderer; printReport always sets report, so
 * its docs always lay out through ReportPages.
 */
internal fun pagesOf(print: PrintDoc, design: Design, measure: Measure = PaintMeasure()): Pages =
    print.report?.let { ReportPages(print, it, design, measure) }
        ?: PageRenderer(print, design, measure)
