package com.lanvera.app.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.lanvera.app.data.Payment
import com.lanvera.app.domain.Display
import com.lanvera.app.domain.Tone
import com.lanvera.app.domain.t

internal class PaymentItem(
    private val items: List<Payment>,
    private val nav: Nav,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // index must lie within items, or this throws IndexOutOfBoundsException.
        val p = items[index]
        // Click handler remembered per (nav, payment)
        val onClick: () -> Unit = remember(nav, p) {
            {
                // Credit is checked first, so a credit payment opens its invoice even when canEdit
                // is true; any other payment that can't be edited gets a click that does nothing.
                when {
                    p.method == "Credit" -> nav.openInvoice(p.invoiceId)
                    p.canEdit -> nav.editPayment(p)
                    else -> {}
                }
            }
        }
    DesktopDesk.Line(onClick = onClick) {
            DesktopDesk.Cell(this, weight = 1.2f) { Txt(paymentCellOne(p)) }
            DesktopDesk.Cell(this, weight = 2.4f) { Txt(paymentCellTwo(p)) }
            DesktopDesk.Cell(this, weight = 1.2f) { Txt(paymentCellThree(p)) }
            DesktopDesk.Cell(this, weight = 1.3f) { Money(paymentCellFour(p)) }
            DesktopDesk.Cell(this, weight = 1.4f, alignEnd = true) { Money(paymentCellFive(p)) }
            DesktopDesk.Cell(this, weight = 1.1f) {
                // A voided payment shows the VOID slip instead of Paid.
                if (p.voided) Slip(Display.VOID)
                else Slip(t("Paid"), tone = Tone.GOOD)
            }
        }
    }
}
