package com.lanvera.app.domain

import java.time.LocalDate

/** The one status an order reports, derived from its stored [status] and how much of [whole]
 *  has [moved]; [credited] marks a sales return that a credit covers. */
fun orderState(kind: OrderKind, status: OrderStatus, whole: Long, moved: Long, credited: Boolean): OrderState = when {
    status == OrderStatus.DRAFT -> OrderState.DRAFT
    status == OrderStatus.VOID -> OrderState.CANCELLED
    kind == OrderKind.SALES_ORDER -> when {
        // Fully moved wins over DONE, and a whole of zero counts as fully moved.
        moved >= whole -> OrderState.INVOICED
        status == OrderStatus.DONE -> OrderState.COMPLETED
        moved > 0 -> OrderState.PART_INVOICED
        else -> OrderState.CONFIRMED
    }
    kind == OrderKind.PURCHASE_ORDER -> when {
        moved >= whole -> OrderState.RECEIVED
        status == OrderStatus.DONE -> OrderState.CLOSED
        moved > 0 -> OrderState.PART_RECEIVED
        else -> OrderState.ORDERED
    }
    kind == OrderKind.SALES_RETURN -> when {
        credited -> OrderState.CREDITED
        status == OrderStatus.DONE -> OrderState.SETTLED
        else -> OrderState.RETURNED
    }
    // Every other kind is SETTLED when DONE, otherwise SENT_BACK.
    status == OrderStatus.DONE -> OrderState.SETTLED
    else -> OrderState.SENT_BACK
}

fun hours(minutes: Int): String = when {
    minutes < 60 -> t("{0} min", minutes)
    // For example, 45 gives "45 min", 120 gives "2 h" and 150 gives "2 h 30 min".
    minutes % 60 == 0 -> t("{0} h", minutes / 60)
    else -> t("{0} h {1} min", minutes / 60, minutes % 60)
}

/** Past its due date and still open. The date is passed in, so the rule is a pure function of
 *  (due, open, today). */
fun isLate(due: LocalDate?, open: Boolean, today: LocalDate): Boolean = open && due != null && due < today

/**
 * The moving average cost once [more] units come in at [price] each:
 * `(have * cost + more * price) / (have + more)`, divided through [Money.mulDiv].
 * Nothing received, the cost is unchanged; with no stock or no cost yet, the new price is taken.
 */
fun averageCost(have: Long, cost: Long, more: Long, price: Long): Long =
    if (more <= 0) {
        cost
    } else if (have <= 0 || cost == 0L) {
        price
    } else {
        // For example, 10 at 500 plus 30 at 700 gives 26000 / 40 = 650.
        Money.mulDiv(1, Money.mulDiv(have, cost, 1) + Money.mulDiv(more, price, 1), have + more)
    }
