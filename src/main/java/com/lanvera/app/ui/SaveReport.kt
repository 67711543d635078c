/*
 * Writes the ledger's CSV for a span, in the business currency, to a sink on the IO dispatcher,
 * then reports success to the user.
 */
package com.lanvera.app.ui

import androidx.compose.runtime.State
import com.lanvera.app.data.Business
import com.lanvera.app.data.Ledger
import com.lanvera.app.domain.Span
import com.lanvera.app.domain.csv
import com.lanvera.app.domain.t
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun saveReport(actions: Actions, sink: Sink, span: Span, business: Business, ledger: State<Ledger>) {
    withContext(Dispatchers.IO) {
        // use closes the stream even when the write throws, and the exception then propagates and
        // skips the message below.
        sink.open().use { out ->
            // The CSV text is prefixed with a UTF-8 byte order mark
            out.write(("\uFEFF" + csv(ledger.value, span, business.currency)).toByteArray(Charsets.UTF_8))
        }
    }
    actions.say(t("Report saved."))
}
