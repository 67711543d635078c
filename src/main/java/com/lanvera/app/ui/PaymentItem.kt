/*
 * Renders one payment as a clickable desktop table row inside a lazy list, reading the payment at
 * the given index from the list it was built with. The row shows the paid date, the payer with the
 * number, the method, the amount, the remaining balance and a void or paid tag, each text coming
 * from a private helper below. Clicking opens the linked document for a credit, the receipt for
 * any other unvoided payment, and does nothing otherwise.
 */
package com.lanvera.app.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.lanvera.app.data.Payment
import com.lanvera.app.domain.Display
import com.lanvera.app.domain.Money
import com.lanvera.app.domain.Tone
import com.lanvera.app.domain.t
import com.lanvera.app.pdf.pretty

internal class PaymentItem(
    private val items: List<Payment>,
    private val nav: Nav,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // The index must be within items, or this throws.
        val p = items[index]
        // Click handler remembered per (nav, payment)
        val onClick: () -> Unit = remember(nav, p) {
            {
                // Credit is matched on its English name and checked before voided, so a voided
                // credit still opens its document, while a credit with no document id does
                // nothing.
                when {
                    p.method.en == "Credit" -> p.documentId?.let { nav.document(it) }
                    !p.voided -> nav.receipt(p.id)
                    else -> {}
                }
            }
        }
        DesktopDesk.Line(onClick = onClick) {
            DesktopDesk.Cell(this, weight = 1.2f) { Txt(paymentDateText(p)) }
            DesktopDesk.Cell(this, weight = 2.4f) { Txt(paymentPayerText(p)) }
            DesktopDesk.Cell(this, weight = 1.2f) { Txt(paymentMethodText(p)) }
            DesktopDesk.Cell(this, weight = 1.3f) { Money(paymentAmountText(p)) }
            DesktopDesk.Cell(this, weight = 1.4f, alignEnd = true) { Money(paymentBalanceText(p)) }
            DesktopDesk.Cell(this, weight = 1.1f) {
                if (p.voided) Slip(Display.VOID)
                else Slip(t("Paid"), tone = Tone.GOOD)
            }
        }
    }
}

/** The date the money came in. */
private fun paymentDateText(p: Payment): String = pretty(p.paidOn)

/** Who paid, and the receipt's number. */
private fun paymentPayerText(p: Payment): String = "${p.clientSnapshot.name} · ${p.number}"

/** How it was paid. */
private fun paymentMethodText(p: Payment): String = p.method.label

/** The sum received. */
private fun paymentAmountText(p: Payment): String = Money.format(p.amount, p.currency)

/** What the invoice still asked after this payment; blank for a payment on no invoice. */
private fun paymentBalanceText(p: Payment): String =
    if (p.documentId == null) "" else Money.format(p.balanceAfter, p.currency)
