package com.lanvera.app.data

import com.lanvera.app.domain.DocStatus
import com.lanvera.app.domain.DocType
import com.lanvera.app.domain.OrderKind
import com.lanvera.app.domain.OrderStatus
import com.lanvera.app.domain.t
import java.time.LocalDate
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first

class Work internal constructor(
    internal val repository: Repository,
    internal val db: AppDatabase,
    private val orders: Flow<List<Order>>,
) {

    /**
     * Mark an order done or open again. Only between the two: an open order can be closed and a
     * done order reopened, nothing else.
     */
    suspend fun finish(id: String, done: Boolean, day: LocalDate = repository.today()) {
        repository.write {
            val o = needOrder(id)
            needWrite(o.orgId)
            // The order must currently hold the opposite of the target status: closing needs OPEN,
            // reopening needs DONE. Any other status, such as VOID, is refused.
            if (o.status != if (done) OrderStatus.OPEN else OrderStatus.DONE) {
                throw RuleException(t("This {0} cannot be changed like that.", o.kind.label.lowercase()))
            }
            // Reopening clears closedOn, so only a DONE order carries a close day.
            db.orders().upsert(
                listOf(
                    o.copy(
                        status = if (done) OrderStatus.DONE else OrderStatus.OPEN,
                        closedOn = if (done) day else null,
                        updatedAt = repository.now(),
                        live = true,
                    )
                )
            )
            repository.log(
                o.orgId,
                "ORDER",
                o.id,
                if (done) t("Closed {0}", o.number) else t("Opened {0} again", o.number),
            )
        }
    }

    /**
     * Cancel a live order.
     *
     * A sales order with issued invoices, a purchase order with returns, or an order whose credit
     * note is not voided cannot be cancelled until those are dealt with.
     */
    suspend fun cancel(id: String, why: String) {
        repository.write {
            val o = needOrder(id)
            // Cancelling needs manage rights, while finish only needs write rights.
            repository.needManage(o.orgId)
            if (!o.live) throw RuleException(t("Only a confirmed document can be cancelled."))

            if (o.kind == OrderKind.SALES_ORDER) {
                // Takes one snapshot of every document in the org and filters it in memory. Only
                // ISSUED invoices block; voided or draft ones do not.
                val invoiced = db.documents().watchAll(o.orgId).first().any {
                    it.sourceId == o.id && it.type == DocType.INVOICE && it.status == DocStatus.ISSUED
                }
                if (invoiced) throw RuleException(t("Void its invoices first."))
            }
            if (o.kind == OrderKind.PURCHASE_ORDER) {
                // Any order raised from this one blocks cancellation, whatever its status.
                val returns = db.orders().from(o.id)
                if (returns.isNotEmpty()) throw RuleException(t("Cancel its returns first."))
            }
            val weRaised = o.adjustmentId
            if (weRaised != null) {
                val charge = repository.adjustment(weRaised)
                // A credit note that cannot be found does not block cancellation.
                if (charge != null && !charge.voided) {
                    throw RuleException(t("Void its credit note first."))
                }
            }

            val because = repository.reason(why)
            db.orders().upsert(
                listOf(
                    o.copy(
                        status = OrderStatus.VOID,
                        cancelReason = because,
                        updatedAt = repository.now(),
                        live = true,
                    )
                )
            )
            undo(o.id, o.number ?: "")
            repository.log(o.orgId, "ORDER", o.id, t("Cancelled {0}: {1}", o.number, because))
        }
    }

}
