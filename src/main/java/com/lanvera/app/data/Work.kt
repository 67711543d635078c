package com.lanvera.app.data

import com.lanvera.app.domain.AdjustKind
import com.lanvera.app.domain.DocStatus
import com.lanvera.app.domain.DocType
import com.lanvera.app.domain.Formats
import com.lanvera.app.domain.LineItem
import com.lanvera.app.domain.Money
import com.lanvera.app.domain.MoveKind
import com.lanvera.app.domain.Numbering
import com.lanvera.app.domain.OrderKind
import com.lanvera.app.domain.OrderStatus
import com.lanvera.app.domain.TaskStatus
import com.lanvera.app.domain.averageCost
import com.lanvera.app.domain.t
import java.time.LocalDate
import java.util.UUID
import kotlin.math.abs
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flatMapLatest

@OptIn(ExperimentalCoroutinesApi::class)
class Work(internal val r: Repository) {

    internal val db = r.db
    internal val repository: Repository get() = r

    /**
     * r.scoped drops the previous organisation's watch when r.org changes, so each list only
     * reflects the current organisation.
     */
    val suppliers: Flow<List<Supplier>> =
        r.scoped { org -> db.suppliers().watchAll(org) }

    val places: Flow<List<Place>> =
        r.scoped { org -> db.places().watchAll(org) }

    val projects: Flow<List<Project>> =
        r.scoped { org -> db.projects().watchAll(org) }

    val tasks: Flow<List<Task>> =
        r.scoped { org -> db.tasks().watchAll(org) }

    val times: Flow<List<TimeEntry>> =
        r.scoped { org -> db.times().watchAll(org) }

    val orders: Flow<List<Order>> =
        r.scoped { org -> db.orders().watchAll(org) }

    val levels: Flow<List<Level>> =
        r.scoped { org -> db.moves().watchLevels(org) }

    val moves: Flow<List<StockMove>> =
        r.scoped { org -> db.moves().watchRecent(org) }

    /**
     * Not tied to r.org, so this keeps following the item after the organisation changes.
     */
    fun movesOf(item: String): Flow<List<StockMove>> = db.moves().watchItem(item)

    /** Only roles that may write get past this. */
    internal fun needWrite(org: String) {
        if (!r.prefs.cloud.value.role(org).canWrite)
            throw RuleException(t("Your role can only look."))
    }

    /** Whether the organisation's plan includes the feature: no plan means no. */
    private fun has(org: String, feature: String): Boolean =
        r.prefs.planOf(org)?.has(feature) ?: false

    /** Feature gate: needs write access and a plan with the feature. */
    internal fun needPack(org: String, feature: String) {
        needWrite(org)
        // Any feature other than "projects" gets the stock message.
        if (!has(org, feature))
            throw RuleException(
                if (feature == "projects") t("Projects come with the Growth and Scale packs.")
                else t("Stock comes with the Growth and Scale packs.")
            )
    }

    /** Stable UUID derived from the text. */
    private fun fixed(text: String): String =
        UUID.nameUUIDFromBytes(text.toByteArray()).toString()

    suspend fun saveSupplier(s: Supplier) {
        // A blank name or missing write role throws before anything is stored or logged.
        r.write {
            needWrite(s.orgId)
            if (s.name.isBlank()) throw RuleException(t("Enter a name."))
            db.suppliers().upsert(
                listOf(
                    s.copy(
                        name = s.name.trim(),
                        createdAt = if (s.createdAt > 0L) s.createdAt else r.now(),
                        updatedAt = r.now(),
                        dirty = true
                    )
                )
            )
            r.log(
                s.orgId, "SUPPLIER", s.id,
                if (s.archived) t("Archived supplier {0}", s.name) else t("Saved supplier {0}", s.name)
            )
        }
    }

    suspend fun saveProject(p: Project) {
        // Every check runs before the upsert, so a RuleException leaves the row unwritten and
        // nothing logged.
        r.write {
            needPack(p.orgId, "projects")
            if (p.name.isBlank()) throw RuleException(t("Enter a name."))
            // A last day earlier than the first makes no sense.
            if (p.dueOn != null && p.dueOn < p.startOn) throw RuleException(t("The last day is before the first."))

            // Read before the upsert so the status check below compares against the stored row;
            // read afterwards, it would always match.
            val old = db.projects().byIds(listOf(p.id)).firstOrNull()
            db.projects().upsert(
                listOf(
                    p.copy(
                        name = p.name.trim(),
                        // An existing author is kept; only a blank one takes the current actor.
                        createdByName = p.createdByName.ifBlank { r.actor },
                        createdAt = if (p.createdAt > 0L) p.createdAt else r.now(),
                        updatedAt = r.now(),
                        dirty = true
                    )
                )
            )

            // Deletion takes precedence over the new and status-change entries; a save that
            // changes neither logs nothing.
            if (p.deleted) {
                // Deleting the project being timed stops the timer as well.
                if (r.prefs.timer.value?.projectId == p.id) r.prefs.setTimer(null)
                r.log(p.orgId, "PROJECT", p.id, t("Deleted project {0}", p.name))
            } else if (old == null) {
                r.log(p.orgId, "PROJECT", p.id, t("Started project {0}", p.name))
            } else if (old.status != p.status) {
                r.log(p.orgId, "PROJECT", p.id, t("{0} is now: {1}", p.name, p.status.label))
            }
        }
    }

    suspend fun saveTask(task: Task) {
        r.write {
            needPack(task.orgId, "projects")
            if (task.title.isBlank()) throw RuleException(t("Say what has to be done."))
            // A new task has no old row, so saving it as DONE stamps today and writes the log
            // entry.
            val old = db.tasks().byIds(listOf(task.id)).firstOrNull()
            val done = task.status == TaskStatus.DONE
            // A task keeps the day it was first finished; moving it out of DONE clears it.
            val doneOn = if (done) (old?.doneOn ?: r.today()) else null
            db.tasks().upsert(listOf(task.copy(
                title = task.title.trim(),
                doneOn = doneOn,
                createdAt = task.createdAt.takeIf { it > 0 } ?: r.now(),
                updatedAt = r.now(), dirty = true
            )))
            // Newly finished: its due notice is marked read and the project log gets an entry.
            if (done && old?.status != TaskStatus.DONE) {
                // The key includes the current due date, so only the notice for that date is
                // marked read.
                db.notices().read("TASK_DUE|${task.id}|${task.dueOn}")
                r.log(task.orgId, "PROJECT", task.projectId, t("Finished: {0}", task.title))
            }
        }
    }

    suspend fun saveTime(e: TimeEntry) {
        r.write {
            needPack(e.orgId, "projects")
            // 24 * 60 = 1440 minutes.
            if (e.minutes !in 1..24 * 60) throw RuleException(t("Enter between 1 minute and 24 hours."))
            val old = db.times().byIds(listOf(e.id)).firstOrNull()
            // The lock is checked on the stored entry and its document, so an incoming copy cannot
            // lift it by changing documentId.
            if (old != null && billed(old, documentsOf(old)))
                throw RuleException(t("This time is on an invoice and can no longer be changed."))
            db.times().upsert(listOf(e.copy(
                person = e.person.ifBlank { r.actor },
                createdAt = e.createdAt.takeIf { it > 0 } ?: r.now(),
                updatedAt = r.now(), dirty = true
            )))
        }
    }

    /**
     * An entry with no document gives an empty list.
     */
    private suspend fun documentsOf(e: TimeEntry): List<Document> =
        e.documentId?.let { db.documents().byIds(listOf(it)) } ?: emptyList()

    /** Starts the timer on a project, optionally on one of its tasks. */
    fun startTimer(p: Project, taskId: String?) {
        needPack(p.orgId, "projects")
        r.prefs.setTimer(Timer(p.orgId, p.id, taskId, r.now()))
    }

    /** Stopping logs the time; a cancelled timer just forgets. Returns the minutes. */
    suspend fun stopTimer(keep: Boolean = true): Int {
        val t = r.prefs.timer.value ?: return 0
        // Rounded to the nearest minute, at least one and at most a day.
        val minutes = (((r.now() - t.startedAt + 30_000) / 60_000)
            .coerceIn(1, 24 * 60)).toInt()
        // For example, 90 seconds gives (90 000 + 30 000) / 60 000 = 2 minutes. The clamp keeps
        // the value inside saveTime's 1..1440 range.
        if (keep) saveTime(TimeEntry(newId(), t.orgId, t.projectId, t.taskId, minutes = minutes, workedOn = r.today()))
        // Cleared only after saveTime returns, so if saving throws, the timer stays running.
        r.prefs.setTimer(null)
        return minutes
    }

    /** Files a document against a project, or takes it off one when the project is null. */
    suspend fun fileDocument(id: String, project: String?) {
        r.write {
            val d = r.document(id) ?: throw RuleException(t("This document no longer exists."))
            needPack(d.orgId, "projects")
            r.needSell(d.orgId)
            db.documents().upsert(listOf(d.copy(projectId = project, updatedAt = r.now(), dirty = true)))
        }
    }

    /** Turn this project's unbilled hours into a draft customer invoice. */
    suspend fun billTime(projectId: String): Document = repository.write {
        // Kotlin's first() throws if no project has this id.
        val project = db.projects().byIds(listOf(projectId)).first()
        needPack(project.orgId, "projects")
        repository.needSell(project.orgId)
        val clientId = project.clientId
            ?: throw RuleException(t("Choose the client of this project first."))
        val client = db.clients().byIds(listOf(clientId)).firstOrNull()
            ?: throw RuleException(t("Choose the client of this project first."))
        if (project.rate <= 0) throw RuleException(t("Set what an hour costs on this project first."))
        // first() takes the current snapshot of the flow rather than waiting for updates.
        val unbilled = db.times().watchAll(project.orgId).first()
            .filter { it.projectId == project.id && it.billable && !billed(it, documentsOf(it)) }
        if (unbilled.isEmpty()) throw RuleException(t("There are no hours left to charge."))
        val names = db.tasks().watchAll(project.orgId).first().associate { it.id to it.title }
        val document = repository.newDocument(DocType.INVOICE, client)
        // Entries with no task, or whose task no longer exists, share one line named after the
        // project. Each other task gets its own line; 90 minutes there becomes quantity 1500, i.e.
        // 1.5 hours.
        val lines = unbilled.groupBy { entry -> entry.taskId?.takeIf { names.containsKey(it) } }
            .map { (task, entries) ->
                LineItem(
                    id = newId(),
                    name = task?.let { names[it] } ?: project.name,
                    description = days(entries),
                    // Minutes become hours in thousandths.
                    quantityMilli = Money.mulDiv(entries.sumOf { it.minutes.toLong() }, 1000L, 60L),
                    unit = t("hour"),
                    unitPrice = project.rate
                )
            }
        val draft = document.copy(currency = project.currency, items = lines, projectId = project.id)
        repository.saveDraft(draft)
        // The entries are stamped with the draft's id only after the draft is saved.
        db.times().upsert(unbilled.map { it.copy(documentId = draft.id, updatedAt = repository.now(), dirty = true) })
        draft
    }

    /** The day, or the range of days, the entries were worked on. */
    private fun days(entries: List<TimeEntry>): String {
        // minOf and maxOf throw on an empty list; groupBy never yields an empty group.
        val from = entries.minOf { it.workedOn }
        val until = entries.maxOf { it.workedOn }
        return if (from == until) Formats.date.write(from)
        else t("{0} to {1}", Formats.date.write(from), Formats.date.write(until))
    }

    // ─── Places ───────────────────────────────────────────────────────────

    /** A place id that certainly exists, so that no stock ends up homeless.
     *  Falls back to the first place, creating it when it is missing. */
    internal suspend fun placeOf(org: String, id: String?): String {
        // An id equal to the org id is the anchor place, so it skips this lookup and goes through
        // the create-if-missing path below. Unknown or deleted ids fall back to the anchor.
        if (id != null && id != org) {
            val ids = listOf(id)
            if (db.places().byIds(ids).any { !it.deleted }) return id
        }
        // The anchor place always has the org id as its own id, which lets any org locate it
        // without a search.
        if (db.places().byIds(listOf(org)).isEmpty()) {
            db.places().upsert(
                listOf(
                    Place(
                        id = org,
                        orgId = org,
                        name = t("Main store"),
                        createdAt = 1L,
                        updatedAt = 1L,
                        dirty = true,
                    ),
                ),
            )
        }
        return org
    }

    suspend fun savePlace(p: Place) {
        repository.write {
            needPack(p.orgId, "inventory")
            repository.needManage(p.orgId)
            if (p.name.isBlank()) throw RuleException(t("Enter a name."))
            // The anchor place can never be archived, because every unplaced move falls back to
            // it.
            if (p.archived && p.id == p.orgId) {
                throw RuleException(t("The first place cannot be closed. Rename it instead."))
            }
            if (p.archived) {
                // Takes one snapshot of the levels. Any nonzero level at this place, negative
                // included, blocks archiving.
                val levels = db.moves().watchLevels(p.orgId).first()
                if (levels.any { it.placeId == p.id && it.quantityMilli != 0L }) {
                    throw RuleException(t("Move its stock to another place first."))
                }
            }
            placeOf(p.orgId, null) // anchor must exist
            db.places().upsert(
                listOf(
                    p.copy(
                        name = p.name.trim(),
                        createdAt = if (p.createdAt > 0) p.createdAt else repository.now(),
                        updatedAt = repository.now(),
                        dirty = true,
                    ),
                ),
            )
        }
    }

    // ─── Stock ────────────────────────────────────────────────────────────

    internal fun moveOf(
        org: String,
        item: String,
        place: String,
        kind: MoveKind,
        quantityMilli: Long,
        date: LocalDate,
        source: String? = null,
        number: String = "",
        note: String = "",
        id: String = newId(),
    ) = StockMove(
        id = id,
        orgId = org,
        itemId = item,
        placeId = place,
        kind = kind,
        quantityMilli = quantityMilli,
        movedOn = date,
        sourceId = source,
        sourceNumber = number,
        note = note.trim().take(300),
        createdByName = repository.actor,
        createdAt = repository.now(),
        updatedAt = repository.now(),
        dirty = true,
    )

    suspend fun move(
        item: Service,
        place: String?,
        kind: MoveKind,
        milli: Long,
        note: String = "",
        day: LocalDate = repository.today(),
    ) {
        repository.write {
            needPack(item.orgId, "inventory")
            // The sign of milli gives the direction, so negative amounts pass and only zero is
            // refused.
            if (milli == 0L) throw RuleException(t("Enter a quantity above zero."))
            db.moves().upsert(
                listOf(moveOf(item.orgId, item.id, placeOf(item.orgId, place), kind, milli, day, note = note)),
            )
            // The sign is printed separately with a true minus sign, so the quantity is formatted
            // from its absolute value, as in -2500 becoming "−" plus the text for 2500.
            repository.log(
                item.orgId,
                "STOCK",
                item.id,
                "${item.name}: ${if (milli > 0) "+" else "\u2212"}${Money.quantity(abs(milli))}, ${kind.label.lowercase()}",
            )
        }
    }

    /**
     * Count stock where it now sits and post the adjustment that brings the tally to reality. The
     * user tells the count, we write the difference as one move. No movement when it already ties
     * out. A service with no earlier incoming move opens its history (OPENING) instead of being
     * corrected (COUNT).
     */
    suspend fun count(
        item: Service,
        place: String?,
        counted: Long,
        note: String = "",
    ) {
        val at = repository.write {
            needPack(item.orgId, "inventory")
            placeOf(item.orgId, place)
        }
        // Positive when the count exceeds the recorded level, negative when short. For example, a
        // level of 12 and a count of 10 give -2.
        val difference = counted - db.moves().level(item.id, at)
        if (difference == 0L) return
        // With no earlier incoming move, the service has no history yet, so this adjustment is its
        // opening balance.
        val opening = db.moves().lastIn(item.id) == null
        val kind = if (opening) MoveKind.OPENING else MoveKind.COUNT
        move(item, at, kind, difference, note)
    }

    /**
     * Move stock from one place to another as a single write: two opposing movements per service.
     */
    suspend fun transfer(from: String, to: String, lines: Map<Service, Long>, note: String = "") {
        repository.write {
            for ((service, quantity) in lines) {
                // The two moves cancel out across places, so the service's total stock stays the
                // same.
                move(service, from, MoveKind.TRANSFER, -quantity, note)
                move(service, to, MoveKind.TRANSFER, quantity, note)
            }
        }
    }

    /**
     * Post a list of `(line, quantity)` stock effects for a document. Each line whose service
     * tracks stock, is not deleted and has a positive quantity becomes one [StockMove]; nothing is
     * posted when the organisation lacks the inventory feature.
     */
    private suspend fun apply(
        org: String,
        source: String,
        number: String,
        lines: List<Pair<LineItem, Long>>,
        place: String?,
        kind: MoveKind,
        sign: Int,
        day: LocalDate,
        tag: String = kind.name,
    ) {
        if (!has(org, "inventory")) return
        // Each service is looked up once, even when several lines share it.
        val productIds = lines.mapNotNull { it.first.serviceId }.distinct()
        val tracked = db.services().byIds(productIds).filter { it.trackStock && !it.deleted }.map { it.id }.toSet()
        // Lines without a service are never in tracked, and zero or negative quantities are
        // dropped, so sign alone decides direction.
        val meant = lines.filter { it.first.serviceId in tracked && it.second > 0L }
        if (meant.isEmpty()) return
        val at = placeOf(org, place)
        val record = meant.map { (l, n) ->
            // The id is derived from source, line and tag, so posting the same line again upserts the same row.
            moveOf(org, l.serviceId!!, at, kind, sign * n, day, source, number, id = fixed(source + "|" + l.id + "|" + tag))
        }
        db.moves().upsert(record)
    }

    /**
     * Cancel every stock fact a document has made.
     *
     * Undoing is recorded as counter-facts rather than a delete: each fact
     * that is not itself an undo gets one with the opposite quantity, dated
     * today, whose id is derived from the original fact's id.
     */
    internal suspend fun undo(source: String, number: String) {
        // Earlier undo facts are skipped, so undoing again does not reverse a previous reversal.
        val back = db.moves().of(source)
            .filter { it.kind != MoveKind.UNDONE }
            .map { move ->
                moveOf(
                    move.orgId,
                    move.itemId,
                    move.placeId,
                    kind = MoveKind.UNDONE,
                    quantityMilli = -move.quantityMilli,
                    date = repository.today(),
                    source = source,
                    number = number,
                    id = fixed("${move.id}|undo"),
                )
            }
        // When the document made no stock facts, nothing is written.
        if (back.isEmpty()) return
        db.moves().upsert(back)
    }

    /** Post the document's lines as a sale, taking their quantities out of stock. */
    internal suspend fun sold(d: Document) {
        // The -1 sign takes each line's quantity out of stock. A document without a number is
        // recorded with an empty one.
        apply(
            d.orgId, d.id, d.number ?: "", d.items.map { it to it.quantityMilli },
            d.placeId, MoveKind.SALE, -1, d.issueDate,
        )
    }

    /**
     * The tracked services in a document whose stock level is below what the
     * document needs.
     *
     * Levels are read at the given place, or at the organisation when no place
     * is given. Nothing is returned when the organisation lacks the inventory feature.
     */
    suspend fun short(org: String, items: List<LineItem>, place: String?): List<Pair<Service, Long>> {
        if (!has(org, "inventory")) return emptyList()

        // Lines without a service are ignored. Quantities are summed per service: two lines of
        // 1500 and 500 milli need 2000.
        val need = items.filter { it.serviceId != null }
            .groupBy { it.serviceId!! }
            .mapValues { entry -> entry.value.sumOf { it.quantityMilli } }

        val services = db.services().byIds(need.keys.toList())
        return services
            .filter { it.trackStock }
            .map { service -> service to db.moves().level(service.id, place ?: org) }
            .filter { (service, level) -> level < need.getValue(service.id) }
    }

    /** An order by id, or null when it is missing or deleted. */
    suspend fun order(id: String): Order? = db.orders().byIds(listOf(id)).firstOrNull()?.takeIf { !it.deleted }

    /**
     * Deleted orders count as missing and raise the same error.
     */
    suspend fun needOrder(id: String): Order = order(id) ?: throw RuleException(t("This document no longer exists."))

    suspend fun newOrder(kind: OrderKind, partyId: String? = null): Order {
        val organization = repository.currentBusiness()
        // The client is looked up only for sales kinds. For other kinds the party id goes to
        // supplierId unchecked.
        val contact = partyId?.takeIf { kind.sales }?.let { db.clients().byIds(listOf(it)).firstOrNull() }
        return Order(
            id = newId(),
            orgId = organization.id,
            kind = kind,
            clientId = contact?.id,
            supplierId = if (!kind.sales) partyId else null,
            currency = contact?.currency?.ifBlank { null } ?: organization.currency,
            madeOn = repository.today(),
            discountBp = if (kind == OrderKind.SALES_ORDER) (contact?.discountBp ?: 0) else 0,
            taxInclusive = kind.sales && organization.taxInclusive,
            taxes = if (kind.sales) db.taxes().all(organization.id).filter { it.enabledByDefault }.map { it.applied() } else emptyList(),
            terms = if (kind == OrderKind.SALES_ORDER) organization.defaultTerms else "",
            createdByName = repository.actor,
            createdAt = repository.now(),
        )
    }

    suspend fun saveOrder(o: Order) = repository.write {
        needWrite(o.orgId)
        val held = db.orders().byIds(listOf(o.id)).firstOrNull()
        // A new order (nothing held) or a draft may be saved. Any other status is rejected.
        if (held != null && held.status != OrderStatus.DRAFT)
            throw RuleException(t("This {0} is confirmed and can no longer be edited.", o.kind.label.lowercase()))
        db.orders().upsert(listOf(o.withTotals().copy(updatedAt = repository.now(), dirty = true)))
    }

    suspend fun deleteOrder(id: String) = repository.write {
        val held = needOrder(id)
        needWrite(held.orgId)
        if (held.status != OrderStatus.DRAFT) throw RuleException(t("Only a draft can be deleted."))
        // Deleting only flags the row deleted and dirty. It stays stored.
        db.orders().upsert(listOf(held.copy(updatedAt = repository.now(), deleted = true, dirty = true)))
    }

    /** Stores the order with its totals, stamped as created by the current actor. */
    suspend fun keep(o: Order): Order = o.withTotals()
        .copy(createdByName = repository.actor, createdAt = repository.now(), updatedAt = repository.now(), dirty = true)
        .also { db.orders().upsert(listOf(it)) }

    /** The part of [discount] that falls on [part], in proportion to its net against the net of [whole]. */
    fun share(discount: Long, part: List<LineItem>, whole: List<LineItem>): Long {
        val all = whole.sumOf { it.net }
        return if (discount != 0L && all != 0L) Money.mulDiv(discount, part.sumOf { it.net }, all) else 0L
    }

    /**
     * Confirms a draft order: checks it, gives it the next number of its series,
     * stores it as open and logs it. A return also moves its goods in stock and,
     * for a sales return against an invoice, gets a credit when the role may correct.
     */
    suspend fun confirm(id: String): Order = repository.write {
        val o = needOrder(id)
        needWrite(o.orgId)
        val what = o.kind.label.lowercase()

        // Only drafts are confirmed, so a second call fails instead of taking a new number.
        if (o.status != OrderStatus.DRAFT) throw RuleException(t("This {0} is confirmed already.", what))

        val party = if (o.kind.sales)
            o.partyId?.let { db.clients().byIds(listOf(it)) }?.firstOrNull()?.snapshot()
        else
            o.partyId?.let { db.suppliers().byIds(listOf(it)) }?.firstOrNull()?.snapshot()
        if (party == null) {
            throw RuleException(
                if (o.kind.sales) t("Choose a client first.") else t("Choose a supplier first.")
            )
        }
        if (o.items.isEmpty()) throw RuleException(t("Add at least one item first."))
        // A due date is optional, and one on the order day itself is allowed.
        if (o.dueOn != null && o.dueOn < o.madeOn) throw RuleException(t("The expected date is before the order."))

        if (o.kind.back) {
            if (o.reason.isBlank()) throw RuleException(t("Say why the goods go back."))
            // Only what the source order or invoice still has left to give back may be returned.
            val origin = o.sourceId
            val bought = origin?.let {
                if (!o.kind.sales) {
                    needOrder(it).received
                } else {
                    // Only an issued invoice can take goods back.
                    repository.document(it)?.takeIf { doc -> doc.status == DocStatus.ISSUED }
                        ?.items?.associate { item -> item.id to item.quantityMilli }
                        ?: throw RuleException(t("Its invoice is no longer valid."))
                }
            }
            // A return with no source order or invoice skips the quantity check.
            if (origin != null && bought != null) {
                val back = returnable(bought, db.orders().from(origin))
                // An item missing from the returnable amounts counts as zero, so only items of the
                // source order or invoice can go back.
                val over = o.items.firstOrNull { it.quantityMilli > (back[it.id] ?: 0L) }
                if (over != null) {
                    throw RuleException(
                        t("Only {0} of {1} can still go back.", Money.quantity(back[over.id] ?: 0L), over.name)
                    )
                }
            }
        }

        val biz = repository.businessOf(o.orgId)
        // The number follows those this business has already used for this kind of order, padded
        // to its digit count.
        val number = Numbering.next(o.kind.prefix, repository.series(biz.id), db.orders().numbers(biz.id, o.kind), biz.numberDigits)
        val issued = o.withTotals().copy(
            status = OrderStatus.OPEN,
            number = number,
            partySnapshot = party,
            businessSnapshot = biz.snapshot(),
            updatedAt = repository.now(),
            dirty = true,
        )
        db.orders().upsert(listOf(issued))
        repository.log(o.orgId, "ORDER", o.id, t("Confirmed {0} {1} for {2}, {3}", what, number, party.name, Money.format(issued.total, o.currency)))

        if (o.kind.back) {
            // A sales return brings the goods back into stock, a return to a
            // supplier takes them out of it.
            val moves = o.items.map { it to it.quantityMilli }
            // The sign is the stock direction: 1 adds the goods, -1 removes them.
            if (o.kind.sales) {
                apply(
                    o.orgId, o.id, number, moves,
                    o.placeId, MoveKind.RETURNED, 1, o.madeOn,
                )
            } else {
                apply(
                    o.orgId, o.id, number, moves,
                    o.placeId, MoveKind.SENT_BACK, -1, o.madeOn,
                )
            }
        }

        // A sales return against an invoice gets a credit when the role may correct.
        if (o.kind == OrderKind.SALES_RETURN && o.sourceId != null && repository.prefs.cloud.value.role(o.orgId).canCorrect) {
            credit(issued.id)
        }

        // Read the order again so the caller gets it as stored, including any change the credit
        // made.
        needOrder(id)
    }

    suspend fun credit(id: String): Adjustment? = r.write {
        val o = needOrder(id)
        r.needCorrect(o.orgId)
        if (!o.live) throw RuleException(t("Only a confirmed return can be credited."))
        val doc = o.sourceId?.let { r.document(it) }
            ?: throw RuleException(t("This return is not linked to an invoice."))
        // Refuse when a credit note that is not voided already exists.
        o.adjustmentId?.let { adjustmentId -> r.adjustment(adjustmentId)?.takeIf { !it.voided } }
            ?.let { throw RuleException(t("This return already has a credit note.")) }
        // Capped by the invoice's stateOf value, e.g. total 120 with 80 reported credits 80.
        val amount = minOf(o.total, r.stateOf(doc).first)
        // Nothing is written and the return stays unlinked when the cap is zero or below.
        if (amount <= 0) return@write null
        // Dated no earlier than the return or the invoice issue date.
        val adj = r.adjust(
            doc.id,
            AdjustKind.CREDIT,
            amount,
            t("Goods returned, {0}: {1}", o.number, o.reason).take(300),
            maxOf(o.madeOn, doc.issueDate),
        )
        // The stored link makes a repeat call fail until this credit note is voided.
        db.orders().upsert(
            listOf(o.copy(adjustmentId = adj.id, updatedAt = r.now(), dirty = true)),
        )
        adj
    }

    /**
     * Records goods that arrived against an open purchase order.
     *
     * Updates the average cost of stock-tracked services, books the
     * received stock moves, stores the received quantities and marks
     * the order done once every line has fully arrived.
     */
    suspend fun receive(
        id: String,
        arrived: Map<String, Long>,
        place: String?,
        day: LocalDate,
    ) {
        repository.write {
            val o = needOrder(id)
            needWrite(o.orgId)
            if (o.kind != OrderKind.PURCHASE_ORDER ||
                o.status != OrderStatus.OPEN
            ) throw RuleException(t("Confirm the order first."))

            // Lines missing from arrived, or with zero or less, are ignored, as are keys naming no
            // line.
            val now = o.items.mapNotNull { l ->
                val q = arrived[l.id] ?: return@mapNotNull null
                if (q > 0) l to q else null
            }
            if (now.isEmpty()) throw RuleException(t("Enter what has arrived."))

            // Quantities are in thousandths and capped by what is still outstanding: ordered 5000,
            // received 2000, so 4000 arriving is rejected.
            val over = now.firstOrNull { (l, n) ->
                n > l.quantityMilli - (o.received[l.id] ?: 0L)
            }
            // Every rule check throws before the first write, so a rejected receipt changes
            // nothing.
            if (over != null) throw RuleException(
                t("That is more of {0} than you ordered.", over.first.name),
            )

            // Arrived lines get their new running totals; all other lines keep their earlier
            // totals.
            val sum = o.received +
                now.associate { (l, n) -> l.id to (o.received[l.id] ?: 0L) + n }
            // Checked over every order line, so lines not in this receipt must already be fully
            // received.
            val complete = o.items.all { (sum[it.id] ?: 0L) >= it.quantityMilli }

            if (has(o.orgId, "inventory") &&
                o.currency == repository.businessOf(o.orgId).currency
            ) {
                // Receipts update the weighted average cost of tracked stock.
                // Skipped when the order's currency differs from the business currency.
                val kept = db.services().byIds(now.mapNotNull { it.first.serviceId })
                    .filter { it.trackStock }.associateBy { it.id }
                now.filter { it.first.serviceId in kept }.groupBy { it.first.serviceId!! }
                    .forEach { (item, lines) ->
                        val s = kept.getValue(item)
                        // The level is read once per service; the loop carries it so several lines
                        // of one service average in turn.
                        var have = db.moves().level(item, null)
                        var cost = s.cost
                        for ((l, n) in lines) {
                            // The line's net amount carries the discount,
                            // so stock is valued at what it cost.
                            val price = Money.mulDiv(l.net, 1000, l.quantityMilli)
                            cost = averageCost(have, cost, n, price)
                            // A negative level counts as zero before adding the receipt.
                            have = have.coerceAtLeast(0) + n
                        }
                        if (cost != s.cost)
                            db.services().upsert(
                                listOf(s.copy(cost = cost, updatedAt = repository.now(), dirty = true)),
                            )
                    }
            }
            // Lines are grouped by what had been received before; that amount is
            // part of the tag, so each receipt books its own stock moves.
            val byReceived = now.groupBy { (l, _) -> o.received[l.id] ?: 0L }
            for ((before, part) in byReceived)
                apply(
                    o.orgId,
                    source = o.id,
                    number = o.number.orEmpty(),
                    lines = part,
                    place = place ?: o.placeId,
                    kind = MoveKind.RECEIVED,
                    sign = 1,
                    day = day,
                    tag = "RECEIVED|${before}",
                )
            db.orders().upsert(
                listOf(
                    o.copy(
                        status = if (complete) OrderStatus.DONE else o.status,
                        received = sum,
                        doneOn = if (complete) day else null,
                        updatedAt = repository.now(),
                        dirty = true,
                    ),
                ),
            )
            repository.log(
                o.orgId, "ORDER", o.id,
                if (complete) t("Received everything on {0}", o.number)
                else t("Received part of {0}", o.number),
            )
        }
    }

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
            // Reopening clears doneOn, so only a DONE order carries a close day.
            db.orders().upsert(
                listOf(
                    o.copy(
                        status = if (done) OrderStatus.DONE else OrderStatus.OPEN,
                        doneOn = if (done) day else null,
                        updatedAt = repository.now(),
                        dirty = true,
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
                        voidReason = because,
                        updatedAt = repository.now(),
                        dirty = true,
                    )
                )
            )
            undo(o.id, o.number ?: "")
            repository.log(o.orgId, "ORDER", o.id, t("Cancelled {0}: {1}", o.number, because))
        }
    }

    /**
     * Marks an order as sent, unless it is still a draft or the current role may not write to its org.
     */
    suspend fun markSent(id: String) = r.write {
        val o = order(id) ?: return@write
        if (o.status == OrderStatus.DRAFT) return@write
        if (!r.prefs.cloud.value.role(o.orgId).canWrite) return@write
        // An earlier sentAt is not checked, so sending again moves it to the current time.
        db.orders().upsert(
            listOf(
                o.copy(
                    sentAt = r.now(),
                    updatedAt = r.now(),
                    dirty = true,
                ),
            ),
        )
    }

    /**
     * The notices for one business on a given day: low stock when inventory is enabled, and tasks of
     * open projects due in the seven days up to the day when projects are enabled.
     */
    internal suspend fun notices(b: Business, day: LocalDate): List<Notice> = buildList {
        if (has(b.id, "inventory")) {
            for ((s, have) in lows(b.id)) {
                // The last incoming move is part of the id, so the id changes after every restock.
                val key = "LOW_STOCK|${s.id}|${db.moves().lastIn(s.id)}"
                add(
                    Notice(
                        id = key,
                        orgId = b.id,
                        kind = NoticeKind.LOW_STOCK,
                        who = s.name,
                        number = Money.quantity(have),
                        at = r.now(),
                        route = "stock/${s.id}",
                    ),
                )
            }
        }

        if (has(b.id, "projects")) {
            // first() reads the current snapshot of each flow and stops watching.
            val open = db.projects().watchAll(b.id).first()
                .filter { it.status.open }.associateBy { it.id }
            for (t in db.tasks().watchAll(b.id).first()) {
                if (t.status == TaskStatus.DONE) continue
                // This check also keeps open.getValue below from throwing, since only tasks of
                // open projects get past it.
                if (t.projectId !in open) continue
                // Tasks without a due date never produce a notice.
                val due = t.dueOn ?: continue
                // Due within the seven days up to and including the day, overdue ones included.
                if (due < day.minusDays(7) || due > day) continue

                // With day as the 10th, tasks due from the 3rd through the 10th pass. The due date
                // is in the id, so rescheduling a task yields a new notice.
                add(
                    Notice(
                        id = "TASK_DUE|${t.id}|${t.dueOn}",
                        orgId = b.id,
                        kind = NoticeKind.TASK_DUE,
                        who = open.getValue(t.projectId).name,
                        date = t.dueOn,
                        message = t.title,
                        route = "project/${t.projectId}",
                        at = r.now(),
                    ),
                )
            }
        }
    }

    // The tracked, unarchived items whose on-hand stock has fallen to or below
    // their set minimum. Each pairs the service with its quantity in milli-units.
    // Items with no minimum or no stock levels never reach this list.
    private suspend fun lows(org: String): List<Pair<Service, Long>> {
        // On-hand stock is the sum of all move quantities per item, taken from the flow's current
        // value.
        val levels = db.moves().watchLevels(org).first().groupBy { it.itemId }.mapValues { (_, v) -> v.sumOf { it.quantityMilli } }
        // The earlier filter guarantees lowMilli is non-null and the id is in levels, so both
        // getValue and !! succeed.
        return db.services().watchAll(org).first().filter { it.trackStock && !it.archived && it.lowMilli != null && it.id in levels }.map { it to levels.getValue(it.id) }.filter { (s, n) -> n <= s.lowMilli!! }
    }

    // Whether a notice still applies: a low-stock notice while its item is still low,
    // a due-task notice while its task is open and still due on the noted day.
    // Other kinds always stand.
    internal suspend fun stands(n: Notice): Boolean = when (n.kind) {
        NoticeKind.LOW_STOCK -> lows(n.orgId).any { "stock/${it.first.id}" == n.route }
        // The notice id must have at least three '|'-separated parts: the task id at index 1 and
        // the due day at index 2. Fewer parts throw.
        NoticeKind.TASK_DUE -> { val (task, due) = n.id.split('|').let { it[1] to it[2] }; db.tasks().byIds(listOf(task)).any { !it.deleted && it.status != TaskStatus.DONE && "${it.dueOn}" == due } }
        else -> true
    }
}
