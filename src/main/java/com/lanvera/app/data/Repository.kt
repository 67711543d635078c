/*
 * Keeps the app's business data behind one class. It exposes Room tables as flows scoped to the
 * active business, and routes most changes through write, which runs one transaction and then
 * calls onChanged. The active business is picked from the cloud settings in prefs, and org feeds
 * each per-business flow through flatMapLatest, so switching business swaps all lists together.
 * The save, issue, void and record methods check the user's role for that business, then their own
 * rules and plan limits, store rows with dirty set and a fresh updatedAt, and write an activity
 * entry. checkReminders runs due schedules first and then rebuilds notices for every business.
 */
package com.lanvera.app.data

import androidx.room.withTransaction
import com.lanvera.app.domain.AdjustKind
import com.lanvera.app.domain.Display
import com.lanvera.app.domain.DocStatus
import com.lanvera.app.domain.DocType
import com.lanvera.app.domain.Frequency
import com.lanvera.app.domain.Method
import com.lanvera.app.domain.Money
import com.lanvera.app.domain.Numbering
import com.lanvera.app.domain.OrderKind
import com.lanvera.app.domain.Period
import com.lanvera.app.domain.Role
import com.lanvera.app.domain.Template
import com.lanvera.app.domain.displayStatus
import com.lanvera.app.domain.nextOccurrence
import com.lanvera.app.domain.report
import com.lanvera.app.domain.t
import com.lanvera.app.sync.Updates
import java.time.LocalDate
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.stateIn

/**
 * Built with the database, prefs and a scope that only the ledger StateFlow uses. now and today
 * are the clocks behind the stamps and dates the class writes, so fixed ones can be passed in.
 * onChanged runs after each write that completes, and once more after a new business is registered
 * in the cloud settings. When a write throws, the transaction rolls back and onChanged is not
 * called.
 */
@OptIn(ExperimentalCoroutinesApi::class)
class Repository(
    val db: AppDatabase,
    val prefs: Prefs,
    scope: CoroutineScope,
    /** Injectable clocks. */
    internal val now: () -> Long = { System.currentTimeMillis() },
    val today: () -> LocalDate = { LocalDate.now() },
    /** Called when data changes. */
    private val onChanged: () -> Unit = {},
) {
    // ————————————————————————————————————————————————————————————————
    // Businesses
    // ————————————————————————————————————————————————————————————————

    /** Every business stored locally. */
    val businesses: Flow<List<Business>> = db.business().watchAll()

    // Recomputes whenever the business list, the cloud settings, plans or packs change. plans and
    // packs are ignored in the lambda but are combined in so that a plan change dresses the
    // business again. The active id from cloud wins; with no match the first stored business is
    // used, and an empty table gives null.
    val business: Flow<Business?> = combine(businesses, prefs.cloud, prefs.plans, prefs.packs) { all, cloud, _, _ ->
        val chosen = all.firstOrNull { it.id == cloud.active } ?: all.firstOrNull()
        chosen?.let(::dressed)
    }.distinctUntilChanged()
        .onEach { }

    // A template whose extra is 0 passes through untouched. For any other template, planOf for
    // that business is asked whether it opens it, and a missing plan counts the same as a refusal.
    // Only the emitted copy is changed; the stored row keeps its own template.
    private fun dressed(b: Business): Business = if (b.template.extra == 0) b else {
        // A template with an extra needs a plan that opens it; otherwise the modern one is used.
        val acc = prefs.planOf(b.id)
        if (acc?.opens(b.template) == true) b else b.copy(template = Template.MODERN)
    }

    /**
     * The current organization id, derived from the active business.
     */
    internal val org: Flow<String?> = business.map { it?.id }.distinctUntilChanged()

    /** The rows [query] gives for the active org; no org gives an empty list. */
    internal fun <T> scoped(query: (String) -> Flow<List<T>>): Flow<List<T>> =
        org.flatMapLatest { it?.let(query) ?: flowOf(emptyList()) }

    // These follow the same pattern as scoped: each list follows the active org, and falls back to
    // an empty list when there is none. flatMapLatest cancels the previous business's query on a
    // switch.
    val clients: Flow<List<Client>> = org.flatMapLatest { it?.let(db.clients()::watchAll) ?: flowOf(emptyList()) }
    val services: Flow<List<Service>> = org.flatMapLatest { it?.let(db.services()::watchAll) ?: flowOf(emptyList()) }
    val taxes: Flow<List<Tax>> = org.flatMapLatest { it?.let(db.taxes()::watchAll) ?: flowOf(emptyList()) }
    // Work receives this repository while it is still being built. Properties declared below it,
    // such as recurring, activity, ledger and notices, are therefore still unset while Work's
    // constructor runs.
    val work = Work(this)
    val recurring: Flow<List<Recurring>> = org.flatMapLatest { it?.let(db.recurring()::watchAll) ?: flowOf(emptyList()) }
    // Unlike the lists above, activity reads through watchRecent, so only the DAO's recent slice
    // for the org is exposed.
    val activity: Flow<List<Activity>> = org.flatMapLatest { it?.let { id -> db.activity().watchRecent(id) } ?: flowOf(emptyList()) }

    /** Documents + payments + clients as one coherent snapshot. */
    val ledger: StateFlow<Ledger> = org.flatMapLatest { id ->
        if (id == null) flowOf(Ledger()) else ledgerOf(id)
    }.stateIn(scope, SharingStarted.WhileSubscribed(5_000), Ledger())

    // Notices are not scoped to the active org; those of every business come through together.
    val notices: Flow<List<Notice>> = db.notices().watch()

    // Builds the ledger for any org id, not only the active one, and checkReminders reads each
    // business through it. Six tables feed it. Expenses and orders are paired in a nested combine
    // so the outer call stays at five typed sources, and the pair is split again inside. A change
    // to any of the six emits a whole new Ledger.
    fun ledgerOf(org: String): Flow<Ledger> = combine(
        db.documents().watchAll(org), db.payments().watchAll(org),
        db.clients().watchAll(org), db.adjustments().watchAll(org),
        combine(
            db.expenses().watchAll(org), db.orders().watchAll(org),
        ) { a, b -> a to b },
    ) { docs, pays, people, fixes, xs ->
        val (spent, orders) = xs
        // Voided receipts and receipts with no document are left out of the per-document sums. All
        // of them still reach the Ledger unfiltered through payments = pays.
        val effective = pays.filter { !it.voided && it.documentId != null }
            .groupBy { it.documentId }
            .mapValues { (_, v) -> v.sumOf { it.amount } }
        // Adjustments are grouped per document as stored, and less and refunded are then applied
        // to each group.
        val adjusted = fixes.groupBy { it.documentId }
        val names = people.associateBy({ it.id }, { it.name })
        Ledger(
            documents = docs.map { d ->
                val fx = adjusted[d.id].orEmpty()
                // cut is what the document's adjustments take off its total, and money is what was
                // paid net of refunds. Example: total 10000, adjustments whose less() is 2500 and
                // refunded() is 1000, and receipts of 4000 give cut 2500 and money 3000.
                // displayStatus then sees 7500 due against 3000 paid, with the cut flag set.
                val cut = fx.less()
                val paid = effective[d.id] ?: 0L
                val money = paid - fx.refunded()
                // The name comes from the snapshot stored at issue, else from the live client row,
                // else a placeholder. This way an issued document keeps the name it was issued
                // with even after the client is renamed.
                DocRow(d, d.clientSnapshot?.name ?: names[d.clientId] ?: t("No client yet"), money,
                    displayStatus(d.type, d.status, d.total - cut, money, d.dueDate, today(), cut > 0), cut)
            },
            payments = pays, loaded = true, adjustments = fixes, expenses = spent, orders = orders,
        )
    }

    // ————————————————————————————————————————————————————————————————
    // Permissions
    // ————————————————————————————————————————————————————————————————

    /** The signed-in user's role. */
    val role: Role get() = prefs.cloud.value.role
    /** The display name of the signed-in user. */
    internal val actor: String get() = prefs.cloud.value.displayName

    /** Guards a change to clients, items or invoices. */
    internal fun needSell(org: String) {
        // role(org) is read from the current cloud settings at call time, so a role change takes
        // effect on the next call. A RuleException thrown inside write rolls the whole transaction
        // back.
        if (!prefs.cloud.value.role(org).canSell) {
            throw RuleException(t("Your role cannot change clients, items or invoices."))
        }
    }

    /** Guards a payment or a cost, the daily bookkeeping of the business. */
    internal fun needBank(org: String) {
        // Used by recordPayment, standaloneReceipt and saveExpense.
        if (!prefs.cloud.value.role(org).canBank) {
            throw RuleException(t("Your role cannot record payments or expenses."))
        }
    }

    /** Guards a correction, which only an owner, admin or accountant may make. */
    internal fun needCorrect(org: String) {
        // Only adjust calls this guard; voiding an adjustment needs needManage instead.
        if (!prefs.cloud.value.role(org).canCorrect) {
            throw RuleException(t("Only an owner, admin or accountant can do this."))
        }
    }

    /**
     * Trims a reason, cuts it to 300 characters and rejects a blank one.
     */
    internal fun reason(text: String): String {
        // Trimming comes before cutting, so surrounding spaces do not use up the 300 characters,
        // and whitespace-only text is refused. For example "  late fee " is stored as "late fee".
        val trimmed = text.trim().take(300)
        if (trimmed.isEmpty()) {
            throw RuleException(t("Give a reason."))
        }
        return trimmed
    }

    /** Usage figures for every usage-metered limit we count on this device. */
    suspend fun usedHere(): Map<String, Int> {
        // Businesses held through cloud access are left out of the count.
        val mine = db.business().all().map { it.id }.filterNot { it in prefs.cloud.value.orgs }
        // Start of the current month in the device's time zone, as epoch milliseconds. The invoice
        // and receipt counts use it, while the client and schedule counts cover all time.
        val cutoff = today().withDayOfMonth(1).atStartOfDay(java.time.ZoneId.systemDefault())
            .toInstant().toEpochMilli()
        var invoices = 0; var receipts = 0; var clients = 0; var schedules = 0
        for (org in mine) {
            // Each org's table is read once through first() on its watch flow. Drafts and quotes
            // are never counted. An invoice counts by its createdAt, so a draft made last month
            // and issued this month does not add to this month.
            invoices += db.documents().watchAll(org).first()
                .count { it.type == DocType.INVOICE && it.status != DocStatus.DRAFT && it.createdAt >= cutoff }
        }
        for (org in mine) {
            // Every receipt created this month counts, voided ones included, since voided is not
            // checked here.
            receipts += db.payments().watchAll(org).first().count { it.createdAt >= cutoff }
        }
        for (org in mine) {
            clients += db.clients().watchAll(org).first().size
        }
        for (org in mine) {
            // Only active schedules count, the same figure repeatInvoice checks against.
            schedules += db.recurring().watchAll(org).first().count { it.active }
        }
        return mapOf(
            "businesses" to mine.size,
            "users" to 1, // a business you own has just you on it
            "invoices" to invoices,
            "receipts" to receipts,
            "clients" to clients,
            "schedules" to schedules,
        )
    }

    /**
     * Plan limit guard: [count] rows not yet known to the plan's usage, plus [more] about to be
     * added beside the one being made, must leave room under the plan's ceiling for [kind].
     * Without a known plan nothing is enforced.
     */
    internal fun needRoom(org: String, kind: String, count: Int, message: String, more: Int = 0) {
        // A null planOf returns before any check. room is given count plus more: 3 counted rows
        // with more 4 ask room("clients", 7).
        val plan = prefs.planOf(org) ?: return
        if (!plan.room(kind, count + more)) throw RuleException(message)
    }

    // Stricter than needSell. It guards business and tax settings and each of the void methods.
    internal fun needManage(org: String) {
        if (!prefs.cloud.value.role(org).canManage)
            throw RuleException(t("Only an owner or admin can do this."))
    }

    // A business missing from the cloud org map numbers in series 1.
    internal fun series(org: String): Int = prefs.cloud.value.orgs[org]?.series ?: 1

    // Looks the row up by id even when it is not the active business. Work on a business since
    // removed from the device fails here with a RuleException.
    internal suspend fun businessOf(org: String): Business =
        db.business().byIds(listOf(org)).firstOrNull()
            ?: throw RuleException(t("That business is no longer on this phone."))

    /** The active business, or the first one on this device when none is marked active. */
    suspend fun currentBusiness(): Business {
        val all = db.business().all()
        return all.firstOrNull { it.id == prefs.cloud.value.active }
            ?: all.firstOrNull()
            ?: throw RuleException(t("Set up your business first."))
    }

    // Each activity row is stamped with the current actor and now(), and is marked dirty like the
    // records it describes.
    internal suspend fun log(orgId: String, type: String, id: String?, message: String) {
        db.activity().upsert(listOf(Activity(newId(), orgId, type, id, message, actor, now(), dirty = true)))
    }

    // Runs the block in one database transaction, then reports the change.
    internal suspend fun <T> write(block: suspend () -> T): T =
        db.withTransaction(block).also { onChanged() }

    /**
     * Saves an organization's profile. A newly created business is also
     * registered in the cloud settings.
     */
    suspend fun saveBusiness(b: Business) {
        // The transaction returns whether the row is new and whether it is now the only business.
        // Both are needed after the commit.
        val (isNew, first) = write {
            // The role check comes before any field is validated.
            needManage(b.id)
            if (b.name.isBlank()) throw RuleException(t("Enter your business name."))
            val old = db.business().byIds(listOf(b.id)).firstOrNull()
            val created = old == null
            // A paid design may only be newly chosen when the plan opens it;
            // one that is already stored stays.
            val plan = prefs.planOf(b.id)
            // This fires only when the template has an extra, differs from the stored one, and
            // planOf does not open it. Re-saving a business that already has a paid design passes
            // even without a plan. A new business has no old template, so any paid design it picks
            // needs a plan that opens it.
            if (b.template.extra > 0 && b.template != old?.template && plan?.opens(b.template) != true)
                throw RuleException(t("Your pack does not include this design."))
            // A new business needs room in the plan of the businesses this user owns.
            // Without a known plan nothing is enforced.
            if (created) {
                // Owned businesses already stored. The one being saved is not among them yet, so
                // their count is how many exist before it.
                val savedClaim = db.business().all().filter {
                    prefs.cloud.value.role(it.id) == Role.OWNER
                }
                // The first owned business with a known plan supplies the limits; with none, packs
                // is used. The copy's used map is replaced with just the business count, so room
                // is asked with only that figure.
                val avail = savedClaim.firstNotNullOfOrNull { prefs.plans.value[it.id] }
                    ?: prefs.packs.value
                // With no stored owned business, the first one a user creates is never blocked
                // here.
                if (avail != null && savedClaim.isNotEmpty()) {
                    val others = avail.copy(used = mapOf("businesses" to savedClaim.size))
                    if (!others.room("businesses"))
                        throw RuleException(t("Your plan has no room for another business."))
                }
            }
            // The name is trimmed on save. A name of only spaces was already refused by the
            // isBlank check above.
            db.business().upsert(listOf(b.copy(name = b.name.trim(), updatedAt = now(), dirty = true)))
            log(b.id, "BUSINESS",
                b.id, if (created) t("Set up the business") else t("Updated the business profile"))
            // Whether the business is new, and whether it is the only one.
            created to (created && db.business().all().size == 1)
        }
        // The cloud settings are updated only after the transaction has committed, so a failing
        // cloud update leaves the saved business in place; onChanged runs again to report it.
        if (isNew) {
            // The saved business becomes active; activateSavedBusiness decides whether it is also
            // queued in pending.
            prefs.updateCloud { activateSavedBusiness(b, first, it) }
            onChanged()
        }
    }

    /**
     * Puts the given signature on each of the given organizations whose
     * signature differs from it.
     */
    suspend fun saveSignature(data: String, orgs: List<String>) {
        // Each changed business goes through saveBusiness in its own transaction, with its own
        // needManage check. A refusal partway through leaves the earlier ones saved. Businesses
        // already carrying this signature are not touched.
        db.business().byIds(orgs).forEach {
            if (it.signatureData != data) saveBusiness(it.copy(signatureData = data))
        }
    }

    // Removing a tax is a save with deleted set, and the log line tells the two apart.
    // Money.percent formats rateBp for the message.
    suspend fun saveTax(t: Tax) = write {
        needManage(t.orgId)
        if (t.name.isBlank()) throw RuleException(t("Enter a tax name."))
        db.taxes().upsert(listOf(t.copy(name = t.name.trim(), updatedAt = now(), dirty = true)))
        log(t.orgId, "TAX", t.id,
            if (t.deleted) t("Removed tax {0}", t.name)
            else t("Saved tax {0} at {1}%", t.name, Money.percent(t.rateBp)))
    }

    // --- Clients & services ---

    suspend fun saveClient(client: Client) = write {
        needSell(client.orgId)
        if (client.name.isBlank()) throw RuleException(t("Enter a client name."))
        if (client.email.isNotBlank() && !client.email.trim().matches(Regex("[^@\\s]+@[^@\\s]+\\.[^@\\s]+"))) {
            throw RuleException(t("Check the email address."))
        }
        // A createdAt of 0 marks a new client; an existing client keeps its original stamp.
        val createdAt = client.createdAt.takeIf { it > 0 } ?: now()
        // Only new clients are checked against the plan, never edits or archiving. The count is of
        // dirty rows whose createdAt equals updatedAt.
        if (client.createdAt == 0L) {
            // Clients never synced yet count against the plan's limit
            val current = db.clients().dirty(client.orgId).count { it.createdAt == it.updatedAt }
            needRoom(client.orgId, "clients", current, t("Your plan has no room for more clients."))
        }
        db.clients().upsert(listOf(client.copy(
            name = client.name.trim(), email = client.email.trim(),
            createdAt = createdAt, updatedAt = now(), dirty = true,
        )))
        // The log uses the name as given, before trimming.
        log(
            client.orgId, "CLIENT", client.id,
            if (client.archived) t("Archived client {0}", client.name) else t("Saved client {0}", client.name),
        )
    }

    suspend fun saveService(service: Service) = write {
        needSell(service.orgId)
        if (service.name.isBlank()) throw RuleException(t("Enter a name."))
        // Stock is checked only when trackStock is being turned on; a service that already tracks
        // stock keeps it. Unlike needRoom, a missing plan refuses here, because null != true.
        if (service.trackStock && db.services().byIds(listOf(service.id)).firstOrNull()?.trackStock != true) {
            if (prefs.planOf(service.orgId)?.has("inventory") != true) {
                throw RuleException(t("Stock comes with the Growth and Scale packs."))
            }
        }
        val createdAt = service.createdAt.takeIf { it > 0 } ?: now()
        db.services().upsert(listOf(service.copy(
            name = service.name.trim(), createdAt = createdAt, updatedAt = now(), dirty = true,
        )))
        // The activity type is the kind's enum name, and the kind's label is lowercased into the
        // message.
        log(
            service.orgId, service.kind.name, service.id,
            (if (service.archived) t("Archived") else t("Saved")) + " ${service.kind.label.lowercase()} ${service.name}",
        )
    }

    // --- Documents (lookups) ---

    suspend fun document(id: String): Document? = db.documents().byIds(listOf(id)).firstOrNull()?.takeUnless { it.deleted }

    // document() already hides tombstoned rows, so a deleted draft counts as gone here.
    private suspend fun needDocument(id: String): Document =
        document(id) ?: throw RuleException(t("This document no longer exists."))

    /**
     * What a document is worth after its credits, withholdings and debits, and what has been paid
     * against it net of refunds. Voided receipts and corrections do not count.
     */
    internal suspend fun stateOf(d: Document): Pair<Long, Long> {
        // Returns due to paid: the total minus less() of the adjustments, and paid() for the
        // document minus refunded(). Example: total 11500, less 2000, paid 5000 and refunded 0
        // give 9500 to 5000, so 4500 is still owed.
        val fixes = db.adjustments().of(d.id)
        return (d.total - fixes.less()) to (db.payments().paid(d.id) - fixes.refunded())
    }

    /** Build a blank draft inheriting the client's terms/currency and the business defaults. */
    suspend fun newDocument(type: DocType, client: Client? = null): Document {
        // Uses currentBusiness rather than org, so the draft lands on the active business, or on
        // the first one on the device.
        val biz = currentBusiness()
        return Document(
            id = newId(), orgId = biz.id, type = type,
            clientId = client?.id,
            currency = client?.currency?.takeIf { it.isNotBlank() } ?: biz.currency,
            issueDate = today(),
            dueDate = today().plusDays((client?.dueDays ?: biz.dueDays).toLong()),
            discountBp = client?.discountBp ?: 0, taxInclusive = biz.taxInclusive,
            taxes = db.taxes().all(biz.id).filter { it.enabledByDefault }.map(Tax::applied),
            notes = biz.defaultNotes, terms = biz.defaultTerms,
            createdByName = actor, createdAt = now(),
        )
    }

    /** Upsert a DRAFT's content. Refuses to touch a document that has already been issued. */
    suspend fun saveDraft(d: Document): Unit = write {
        // Only sellers may save drafts. An id with no stored row is accepted as a new draft; an id
        // already issued is refused.
        needSell(d.orgId)
        val existing = db.documents().byIds(listOf(d.id)).firstOrNull()
        if (existing != null && existing.status != DocStatus.DRAFT) throw RuleException(t("This {0} has been issued and can no longer be edited.", d.type.label.lowercase()))
        // d passes through withTotals before storing, as it does again at issue.
        db.documents().upsert(listOf(d.withTotals().copy(
            updatedAt = now(),
            dirty = true,
        )))
    }

    /** Tombstone a DRAFT. */
    suspend fun deleteDraft(id: String): Unit = write {
        // The draft is tombstoned: deleted and dirty are set, so document() no longer returns it.
        val d = needDocument(id)
        needSell(d.orgId)
        if (d.status != DocStatus.DRAFT) throw RuleException(t("Issued documents are voided, not deleted."))
        db.documents().upsert(listOf(d.copy(updatedAt = now(), deleted = true, dirty = true)))
    }

    /* ── Invoices ──────────────────────────────────────────────────────────── */

    /** Issues it. From this moment the number, the parties and the terms can no longer change. */
    suspend fun issue(id: String): Document = write {
        // Checks run in this order: draft status, client, items, dates, monthly invoice room, then
        // foreign currency. Any failure rolls back the transaction before a number is taken.
        val doc = needDocument(id)
        needSell(doc.orgId)
        val what = doc.title.lowercase()
        if (doc.status != DocStatus.DRAFT) throw RuleException(t("This {0} has already been issued.", what))
        // A clientId whose row is gone throws here. A null clientId gives null and is refused on
        // the next line.
        val client = if (doc.clientId == null) null else db.clients().byIds(listOf(doc.clientId)).firstOrNull()
            ?: throw RuleException(t("Choose a client first."))
        if (client == null) throw RuleException(t("Choose a client first."))
        if (doc.items.isEmpty()) throw RuleException(t("Add at least one item first."))
        if (doc.dueDate < doc.issueDate) throw RuleException(t("The due date is before the issue date."))
        if (doc.type == DocType.INVOICE) {
            // Counts dirty invoices past draft from any month as the usage not yet known to the
            // plan.
            val already = db.documents().dirty(doc.orgId).count { it.type == DocType.INVOICE && it.status != DocStatus.DRAFT }
            needRoom(doc.orgId, "invoices", already, t("Your plan has no more invoices this month."))
        }

        val business = businessOf(doc.orgId)
        // Only invoices are checked, so a quote in another currency is issued without this plan
        // check. A missing plan lets it through.
        if (doc.type == DocType.INVOICE && doc.currency != business.currency) {
            val plan = prefs.planOf(business.id)
            if (plan != null && !plan.may("currencies")) {
                throw RuleException(t("Your plan does not include invoices in other currencies."))
            }
        }

        val prefix = if (doc.type == DocType.INVOICE) business.invoicePrefix else business.quotePrefix
        // The number is built from the prefix for this type, the workspace series, and the numbers
        // already used for this type in this business. Invoices and quotes therefore run separate
        // sequences.
        val number = Numbering.next(prefix, series(business.id), db.documents().numbers(business.id, doc.type), business.numberDigits, business.numberStart)
        // The snapshots freeze the client and business as they are at this moment. rateMicro is
        // kept only when the currency differs from the business currency, and is cleared
        // otherwise.
        val issued = doc.withTotals().copy(
            status = DocStatus.ISSUED,
            number = number,
            clientSnapshot = client.snapshot(),
            businessSnapshot = business.snapshot(),
            rateMicro = if (doc.currency != business.currency) doc.rateMicro else null,
            updatedAt = now(),
            dirty = true,
        )
        db.documents().upsert(listOf(issued))
        // Only invoices are passed to work.sold; quotes are not.
        if (issued.type == DocType.INVOICE) work.sold(issued)
        // The log shows the total recomputed by withTotals.
        log(doc.orgId, doc.type.name, doc.id, t("Issued {0} {1} to {2} for {3}", what, number, client.name, Money.format(issued.total, doc.currency)))
        issued
    }

    // Returns quietly when the document is missing or the role lacks canSell, and leaves drafts
    // untouched. Every other status, void included, gets sentAt restamped on each call. onChanged
    // still runs after an early return.
    suspend fun markSent(id: String) = write {
        val doc = document(id) ?: return@write
        if (!prefs.cloud.value.role(doc.orgId).canSell) return@write
        if (doc.status != DocStatus.DRAFT) db.documents().upsert(listOf(doc.copy(sentAt = now(), updatedAt = now(), dirty = true)))
    }

    /** Cancels an issued document once no receipts, corrections or sales returns remain against it. */
    suspend fun voidDocument(id: String, why: String): Unit = write {
        val doc = needDocument(id)
        needManage(doc.orgId)
        // Accepted and declined quotes can be voided; only draft and void are refused.
        if (doc.status == DocStatus.DRAFT || doc.status == DocStatus.VOID) throw RuleException(t("Only an issued document can be voided."))
        // A paid sum above zero, any rows that of(id) returns, and any sales-return order each
        // block the void, checked in that order.
        if (db.payments().paid(id) > 0L) throw RuleException(t("Void its receipts first, then void the invoice."))
        if (db.adjustments().of(id).isNotEmpty()) throw RuleException(t("Void its credit notes and other corrections first."))
        if (db.orders().from(id).any { it.kind == OrderKind.SALES_RETURN }) throw RuleException(t("Cancel its sales returns first."))
        // The reason is checked after the blockers, so a blank reason is reported only once the
        // document could otherwise be voided.
        val reason = reason(why)
        // work.undo is given the id and number before the status changes to VOID.
        work.undo(id, doc.number.orEmpty())
        db.documents().upsert(listOf(doc.copy(status = DocStatus.VOID, voidReason = reason, updatedAt = now(), dirty = true)))
        // Notices routed to this document are settled once it is void.
        db.notices().settle("document/$id")
        log(doc.orgId, doc.type.name, id, t("Voided {0}: {1}", doc.number, reason))
    }

    suspend fun answerQuote(id: String, accepted: Boolean): Unit = write {
        val doc = needDocument(id)
        needSell(doc.orgId)
        // Any issued quote, including one already accepted or declined, can be answered again; the
        // new answer replaces the status.
        if (doc.type != DocType.QUOTE || doc.status == DocStatus.DRAFT || doc.status == DocStatus.VOID) {
            throw RuleException(t("Issue the quote first."))
        }
        db.documents().upsert(
            listOf(
                doc.copy(
                    status = if (accepted) DocStatus.ACCEPTED else DocStatus.DECLINED,
                    updatedAt = now(),
                    dirty = true,
                ),
            ),
        )
        log(doc.orgId, doc.type.name, id, t("Marked {0} as {1}", doc.number, (if (accepted) Display.ACCEPTED else Display.DECLINED).label.lowercase()))
    }

    /**
     * Files a fresh draft from an existing document.
     * [type] overrides the document's own type when given.
     */
    suspend fun copyToDraft(id: String, type: DocType? = null): Document = write {
        val doc = needDocument(id)
        needSell(doc.orgId)
        // Without a type, the copy keeps the source's type.
        val target = type ?: doc.type
        val copy = draftFrom(doc, target, newId(), today(), now())
        db.documents().upsert(listOf(copy))
        copy
    }

    // ---- the document itself ----

    /** Start a fresh copy of a document, with the link back to where it came from. */
    private suspend fun draftFrom(d: Document, type: DocType, id: String, date: LocalDate, stamp: Long): Document =
        d.copy(
            // Identity. Fresh id, starts open for changes.
            id = id,
            number = null,
            type = type,
            status = DocStatus.DRAFT,

            sentAt = null,

            // Dates. The terms of the *new* document, not of the one copied.
            issueDate = date,
            dueDate = date.plusDays(
                (d.clientId?.let { db.clients().byIds(listOf(it)).firstOrNull()?.dueDays }
                    ?: businessOf(d.orgId).dueDays).toLong(),
            ),

            // Only a proforma copied into a quote stays a proforma.
            proforma = d.proforma && type == DocType.QUOTE,
            voidReason = "",
            sourceId = d.id,

            // Provenance.
            createdByName = actor,
            createdAt = stamp,
            updatedAt = stamp,

            // Sync state.
            dirty = true,
        )

    // ---- payments ----

    suspend fun payment(id: String): Payment? = db.payments().byIds(listOf(id)).firstOrNull()

    suspend fun recordPayment(
        documentId: String,
        amount: Long,
        method: Method,
        reference: String,
        notes: String,
        paidOn: LocalDate,
    ): Payment = write {
        val d = needDocument(documentId)
        needBank(d.orgId)
        // Only a document with status ISSUED takes money, so accepted quotes and void invoices are
        // refused.
        if (d.type != DocType.INVOICE || d.status != DocStatus.ISSUED)
            throw RuleException(t("Only an issued invoice can take a payment."))
        if (amount <= 0L) {
            throw RuleException(t("Enter an amount above zero."))
        }
        val b = businessOf(d.orgId)
        // balanceAfter is what stays owed after this payment: due minus net paid minus amount.
        // With due 9500, paid 5000 and amount 4500 it is 0, which savePayment treats as settled.
        // An amount above what is owed is accepted and gives a negative balance. clientId and
        // clientSnapshot are asserted because issue refuses a document without a client and sets
        // the snapshot.
        savePayment(
            Payment(
                id = newId(),
                orgId = b.id,
                number = "",
                invoiceNumber = d.number.orEmpty(),
                documentId = d.id,
                clientId = d.clientId!!,
                clientSnapshot = d.clientSnapshot!!,
                businessSnapshot = b.snapshot(),
                invoiceTotal = d.total,
                balanceAfter = stateOf(d).let { (due, paid) -> due - paid } - amount,
                amount = amount,
                currency = d.currency,
                method = method,
                reference = reference.trim(),
                notes = notes.trim(),
                paidOn = paidOn,
            ),
            b,
        )
    }

    /** A receipt for money that belongs to no document. */
    suspend fun standaloneReceipt(
        client: Client,
        description: String,
        amount: Long,
        currency: String,
        method: Method,
        reference: String,
        notes: String,
        paidOn: LocalDate,
    ): Payment = write {
        // The role is checked against the client's org, not the active business.
        needBank(client.orgId)
        if (description.isBlank()) {
            throw RuleException(t("Say what the payment was for."))
        }
        if (amount <= 0L) {
            throw RuleException(t("Enter an amount above zero."))
        }
        val b = businessOf(client.orgId)
        // documentId is null, so savePayment skips the settle step and the PAID notice for this
        // receipt.
        savePayment(
            Payment(
                id = newId(),
                orgId = b.id,
                number = "",
                invoiceNumber = "",
                documentId = null,
                clientId = client.id,
                clientSnapshot = client.snapshot(),
                businessSnapshot = b.snapshot(),
                description = description.trim(),
                amount = amount,
                currency = currency,
                method = method,
                reference = reference.trim(),
                notes = notes.trim(),
                paidOn = paidOn,
            ),
            b,
        )
    }

    /** Numbers and stores a payment, marks its document paid once nothing is owed, and logs it. */
    private suspend fun savePayment(p: Payment, b: Business): Payment {
        // The receipt limit counts this business's unsynced payments, voided ones included.
        needRoom(
            b.id,
            "receipts",
            db.payments().dirty(b.id).size,
            t("Your plan has no more receipts this month."),
        )
        // All receipts of a business share one sequence under receiptPrefix.
        val number = Numbering.next(
            b.receiptPrefix,
            series(b.id),
            db.payments().numbers(b.id),
            b.numberDigits,
            b.numberStart,
        )
        // The number, both stamps and receivedBy are filled in here, which is why callers pass an
        // empty number.
        val kept = p.copy(
            number = number,
            createdAt = now(),
            updatedAt = now(),
            receivedBy = actor,
            dirty = true,
        )
        db.payments().upsert(listOf(kept))
        // Only an exact zero balance settles the document. A part payment, or one that overshoots,
        // leaves its notices as they are.
        if (kept.documentId != null && kept.balanceAfter == 0L) {
            db.notices().settle("document/${kept.documentId}")
            // The PAID notice is keyed by the payment id and is stored already read.
            db.notices().add(
                listOf(
                    Notice(
                        id = "PAID|${kept.id}",
                        orgId = b.id,
                        kind = NoticeKind.PAID,
                        who = kept.clientSnapshot.name,
                        number = kept.invoiceNumber,
                        amount = kept.invoiceTotal,
                        currency = kept.currency,
                        route = "document/${kept.documentId}",
                        at = now(),
                        read = true,
                    ),
                ),
            )
        }
        log(b.id, "PAYMENT", kept.id, t("Recorded {0} from {1} ({2})", Money.format(kept.amount, kept.currency), kept.clientSnapshot.name, number))
        return kept
    }

    // ---------------- Payments ----------------

    suspend fun voidPayment(id: String, why: String): Unit = write {
        val p = payment(id) ?: throw RuleException(t("This receipt no longer exists."))
        needManage(p.orgId)
        val reason = reason(why)
        // A standalone receipt, or one whose document is gone or deleted, skips the refund check.
        val doc = p.documentId?.let { document(it) }
        if (doc != null) {
            // A receipt whose money was partly refunded cannot be voided until
            // the refund is voided.
            val (_, paid) = stateOf(doc)
            // Example: a 5000 receipt with 2000 refunded against it leaves paid at 3000, below
            // 5000, so the void is refused. With a second live 5000 receipt, paid is 8000 and
            // either receipt may be voided.
            if (paid < p.amount) {
                throw RuleException(t("Part of this money was refunded. Void the refund first."))
            }
        }
        db.payments().upsert(
            listOf(p.copy(voided = true, voidReason = reason, updatedAt = now(), dirty = true)),
        )
        log(p.orgId, "PAYMENT", id, t("Voided receipt {0}: {1}", p.number, reason))
    }

    suspend fun adjustment(id: String): Adjustment? = db.adjustments().byIds(listOf(id)).firstOrNull()

    // ===== Adjustments — credits, debits, and refunds ==========================
    // A credit and a refund remove nothing: each is a new, numbered document,
    // and every payment stays as it was.

    suspend fun adjust(
        documentId: String, kind: AdjustKind, amount: Long, why: String,
        madeOn: LocalDate, method: Method? = null, reference: String = "",
    ): Adjustment = write {
        val d = needDocument(documentId)
        needCorrect(d.orgId)

        if (d.type != DocType.INVOICE || d.status != DocStatus.ISSUED)
            throw RuleException(t("Only an issued invoice can be corrected."))
        if (amount <= 0) throw RuleException(t("Enter an amount above zero."))
        val reason = reason(why)

        // Read before the new adjustment is stored; these values set the caps below.
        val (due, paid) = stateOf(d)

        // Credits and withholdings are capped by what is due, refunds by what was paid.
        if (kind == AdjustKind.CREDIT || kind == AdjustKind.WITHHELD) {
            // Example: with 9500 due, a credit or withholding may be at most 9500. A DEBIT has no
            // cap here.
            if (amount > due)
                throw RuleException(t("That is more than the invoice is worth, {0}.", Money.format(due, d.currency)))
        }
        if (kind == AdjustKind.REFUND) {
            // A refund may not exceed the net amount paid, so refunds already made shrink the room
            // for more.
            if (amount > paid)
                throw RuleException(t("That is more than the client has paid, {0}.", Money.format(paid, d.currency)))
        }

        val b = businessOf(d.orgId)
        // Each kind has its own prefix and sequence. Unlike invoices and receipts, numberStart is
        // not passed here.
        val series = Numbering.next(kind.prefix, series(b.id),
            db.adjustments().numbers(b.id, kind), b.numberDigits)

        // Pro-rate the tax that rides inside `amount`.
        val tax = if (kind == AdjustKind.CREDIT || kind == AdjustKind.DEBIT) {
            // Example: amount 2000 on a total of 11500 with taxTotal 1500 gives about 260, rounded
            // as Money.mulDiv does, and never more than the amount. WITHHELD and REFUND carry no
            // tax.
            if (d.total > 0) Money.mulDiv(amount, d.taxTotal, d.total).coerceAtMost(amount) else 0L
        } else 0L

        // method is kept only for refunds; reference is kept for every kind.
        val adj = Adjustment(
            id = newId(), orgId = d.orgId, kind = kind, number = series,
            documentId = d.id, clientId = d.clientId!!, clientSnapshot = d.clientSnapshot!!,
            businessSnapshot = b.snapshot(), currency = d.currency,
            invoiceNumber = d.number!!, amount = amount, taxAmount = tax,
            madeOn = madeOn, reason = reason,
            method = if (kind == AdjustKind.REFUND) method else null,
            reference = reference.trim(),
            createdByName = actor, createdAt = now(), updatedAt = now(), dirty = true,
        )
        db.adjustments().upsert(listOf(adj))

        // Once nothing is left due, settle the document's notices.
        val (newDue, newPaid) = stateOf(d)
        // Read again after the upsert inside the same transaction, so the new adjustment is
        // included.
        if (newDue <= newPaid) db.notices().settle("document/${d.id}")

        log(d.orgId, "ADJUSTMENT", adj.id, t("{0} {1} on {2} for {3}: {4}",
            kind.label, series, d.number, Money.format(amount, d.currency), reason))
        adj
    }

    suspend fun voidAdjustment(id: String, why: String) = write {
        // needManage and a non-blank reason are required even when the adjustment is already
        // voided. A second void then changes nothing and logs nothing.
        val a = adjustment(id) ?: throw RuleException(t("This record no longer exists."))
        needManage(a.orgId)
        val reason = reason(why)
        if (!a.voided) {
            db.adjustments().upsert(listOf(a.copy(
                voided = true, voidReason = reason,
                updatedAt = now(), dirty = true,
            )))
            log(a.orgId, "ADJUSTMENT", id, t("Voided {0}: {1}", a.number, reason))
        }
    }

    // ===== Expenses ============================================================

    suspend fun expense(id: String): Expense? = db.expenses().byIds(listOf(id)).firstOrNull()

    suspend fun saveExpense(e: Expense) {
        write {
            needBank(e.orgId)
            if (e.amount <= 0) throw RuleException(t("Enter an amount above zero."))
            // A tax equal to the amount is allowed; only a larger one is refused.
            if (e.taxAmount > e.amount) throw RuleException(t("The tax is more than the amount."))
            // A createdAt of 0 marks a new expense. No plan limit is checked for expenses.
            val isNew = e.createdAt == 0L
            db.expenses().upsert(
                listOf(
                    e.copy(
                        createdByName = e.createdByName.ifBlank { actor },
                        createdAt = if (isNew) now() else e.createdAt,
                        updatedAt = now(),
                        dirty = true,
                    ),
                ),
            )
            // The log names the first non-blank of category, supplier and description, or nothing
            // when all are blank.
            val what = listOf(e.category, e.supplier, e.description).firstOrNull { it.isNotBlank() }.orEmpty()
            log(
                e.orgId, "EXPENSE", e.id,
                if (e.deleted) t("Removed expense {0} {1}", Money.format(e.amount, e.currency), what)
                else t("Saved expense {0} {1}", Money.format(e.amount, e.currency), what),
            )
        }
    }

    suspend fun importClients(rows: List<Client>): Pair<Int, Int> {
        return write {
            // Imports into the business from currentBusiness; the orgId on each row is overwritten
            // with it.
            val orgId = currentBusiness().id
            needSell(orgId)
            val existing = db.clients().watchAll(orgId).first()
            // work holds the stored clients plus each accepted row, so twins compares a row
            // against both.
            val work = existing.toMutableList()
            // Rows that match an earlier row of the same import count as duplicates too.
            val fresh = rows.filter { c ->
                val taken = twins(c, work).isNotEmpty()
                if (!taken) work += c
                !taken
            }
            val already = db.clients().dirty(orgId).size
            // more is fresh.size - 1 because needRoom already allows for one new row. With 5 fresh
            // rows and 3 unsynced clients, room("clients", 7) is asked. An empty import passes
            // more as -1.
            needRoom(orgId, "clients", already, t("Your plan has no room for more clients."), more = fresh.size - 1)
            // Imported rows keep their own ids and get fresh stamps.
            db.clients().upsert(fresh.map { it.copy(orgId = orgId, createdAt = now(), updatedAt = now(), dirty = true) })
            if (fresh.isNotEmpty()) log(orgId, "CLIENT", null, t("Imported clients: {0}", fresh.size))
            // Returns imported to skipped; for 10 rows with 2 duplicates, that is 8 to 2.
            fresh.size to (rows.size - fresh.size)
        }
    }

    suspend fun repeatInvoice(documentId: String, frequency: Frequency, firstDate: LocalDate) {
        write {
            val source = needDocument(documentId)
            needSell(source.orgId)
            val schedules = db.recurring().watchAll(source.orgId).first()
            val waiting = schedules.count { it.active }
            // The room check runs before the client and date checks.
            needRoom(source.orgId, "schedules", waiting, t("Your plan has no room for more repeat invoices."))
            val who = source.clientId ?: throw RuleException(t("Choose a client first."))
            // firstDate must be after today, so no draft can be due on the day the schedule is
            // made.
            if (firstDate <= today()) throw RuleException(t("Choose a first date after today."))
            // startDate and nextDate both start at firstDate, and runRecurring advances nextDate
            // from there.
            db.recurring().upsert(
                listOf(
                    Recurring(
                        id = newId(), orgId = source.orgId, clientId = who, sourceDocumentId = source.id,
                        frequency = frequency, startDate = firstDate, nextDate = firstDate,
                        createdAt = now(), updatedAt = now(), dirty = true,
                    ),
                ),
            )
            log(source.orgId, "RECURRING", source.id, t("Set {0} to repeat: {1}", source.number, frequency.label.lowercase()))
        }
    }

    // ---- Recurring

    suspend fun saveRecurring(r: Recurring) {
        write {
            needSell(r.orgId)
            // Unlike repeatInvoice, no schedule limit is checked here.
            db.recurring().upsert(listOf(r.copy(updatedAt = now(), dirty = true)))
        }
    }

    /**
     * Runs all due recurring entries: drafts an invoice from the source document for each due
     * occurrence up to today and advances the next date. Idempotent through document ids derived
     * from the entry id and the occurrence date. Returns the number of drafts created.
     */
    suspend fun runRecurring(): Int {
        // The first read happens outside the transaction, so nothing is written and onChanged is
        // not called when no schedule is due. The list is read again inside write.
        val ready = runRecurringReady()
        if (ready.isEmpty()) return 0
        val result =
            write {
                var made = 0
                for (r in runRecurringReady()) {
                    var src: Document? = document(r.sourceDocumentId)
                    var next = r.nextDate
                    var steps = 0
                    // At most 60 occurrences are caught up per entry and run.
                    while (src != null && !next.isAfter(today()) && (r.endDate == null || !next.isAfter(r.endDate)) && steps++ < 60) {
                        // The id is a name-based UUID of the schedule id and the occurrence date.
                        // A rerun for the same date computes the same id and finds the row already
                        // stored.
                        val id = UUID.nameUUIDFromBytes("${r.id}|$next".toByteArray()).toString()
                        val exists = db.documents().byIds(listOf(id)).isNotEmpty()
                        if (!exists) {
                            // The draft's createdAt and updatedAt are midnight UTC of the
                            // occurrence date, not now().
                            val issued = next.atStartOfDay().toInstant(java.time.ZoneOffset.UTC).toEpochMilli()
                            // Every occurrence copies the source as it is now, so edits made to
                            // the source between runs appear in later drafts.
                            val draft = draftFrom(src!!, DocType.INVOICE, id, next, issued)
                            db.documents().upsert(listOf(draft))
                            // The DRAFT_READY notice is added only while the WORK group is on; its
                            // id follows the draft id.
                            if (NoticeGroup.WORK !in prefs.notices.value.off) {
                                db.notices().add(
                                    listOf(
                                        Notice(
                                            id = "DRAFT_READY|$id",
                                            orgId = r.orgId,
                                            kind = NoticeKind.DRAFT_READY,
                                            who = src.clientSnapshot?.name.orEmpty(),
                                            amount = draft.total,
                                            currency = draft.currency,
                                            date = next,
                                            route = "document/$id",
                                            at = now(),
                                        ),
                                    ),
                                )
                            }
                            made++
                        }
                        // nextOccurrence is given the start date and the current date to step
                        // from.
                        next = nextOccurrence(r.startDate, r.frequency, next)
                    }
                    // The schedule stays active only while the source exists and the next date is
                    // within endDate. If the 60-step cap stopped the loop, nextDate holds the
                    // first occurrence not yet made, and the next run resumes from there.
                    val active = (src != null) && (r.endDate == null || !next.isAfter(r.endDate))
                    db.recurring().upsert(
                        listOf(
                            r.copy(nextDate = next, active = active, updatedAt = now(), dirty = true),
                        ),
                    )
                }
                made
            }
        return result
    }

    // Runs recurring items, drops notices that no longer apply, rebuilds the
    // current ones for every business and prunes old entries.
    suspend fun checkReminders() {
        // Runs first, so the drafts and notices it creates are in place before stale notices are
        // checked.
        runRecurring()
        val settings = prefs.notices.value
        val day = today()
        // The Monday of the current week, or today itself when today is a Monday.
        val monday = day.with(
            java.time.temporal.TemporalAdjusters.previousOrSame(java.time.DayOfWeek.MONDAY)
        )

        // A document notice is marked read once its document no longer needs attention.
        for (n in db.notices().unread().filter {
            // TEAM notices are left alone even when they route to a document.
            it.route.startsWith("document/") && it.kind != NoticeKind.TEAM
        }) {
            val doc = document(n.route.removePrefix("document/"))
            // A DRAFT_READY notice stays live while its document is a draft. Any other kind stays
            // live only while the document is issued: a quote at once, an invoice while paid is
            // below due. Accepted, declined, void and deleted documents are never live.
            val live = when {
                doc == null -> false
                n.kind == NoticeKind.DRAFT_READY -> doc.status == DocStatus.DRAFT
                doc.status != DocStatus.ISSUED -> false
                doc.type == DocType.QUOTE -> true
                else -> stateOf(doc).let { (gross, owes) -> owes < gross }
            }
            if (!live) db.notices().read(n.id)
        }
        // The same for stock and task notices that no longer stand.
        for (n in db.notices().unread().filter {
            // work.stands decides whether each stock or task notice still applies.
            it.kind == NoticeKind.LOW_STOCK || it.kind == NoticeKind.TASK_DUE
        }) if (!work.stands(n)) db.notices().read(n.id)

        val made = mutableListOf<Notice>()
        for (b in db.business().all()) {
            // Every business on the device is read, not only the active one, through a one-shot
            // ledger snapshot.
            val l = ledgerOf(b.id).first()
            // The id stays the same for the whole week, giving one summary per business per week.
            val weekId = "WEEK|${b.id}|$monday"

            // Covers the seven days before this week's Monday, leaving out voided receipts and
            // other currencies.
            val weekPaid = l.payments
                .filter {
                    !it.voided && it.currency == b.currency &&
                        it.paidOn >= monday.minusDays(7) && it.paidOn < monday
                }
                .sumOf { it.amount }
            // outstanding is the all-time figure report gives for the business currency.
            val outstanding = report(l, b.currency, Period.ALL, day).outstanding
            val summary = Notice(
                id = weekId, orgId = b.id, kind = NoticeKind.WEEK,
                amount = weekPaid, owed = outstanding, currency = b.currency,
                date = monday, route = "reports", at = now(),
            )
            // The summary appears only from Monday to Wednesday, and only when something was paid
            // or is owed. From Thursday, monday plus three days, it is left out.
            val summaryNote = if (day >= monday.plusDays(3) || (summary.amount <= 0L && summary.owed <= 0L)) {
                null
            } else {
                summary
            }

            // noticeFor is asked about each document with the lead setting, and a null answer adds
            // nothing.
            made.addAll(l.documents.mapNotNull { noticeFor(it, day, settings.lead, now()) } + listOfNotNull(summaryNote))
            made.addAll(work.notices(b, day))
        }
        val nudgeNotices = nudges(day, monday)
        val allNudges = nudgeNotices + listOfNotNull(update())
        val told = prefs.notifiedOverdue
        // All notices from this run are added in one call. Their ids repeat per document, week,
        // schedule date or release.
        db.notices().add((made + allNudges)
            // Groups switched off in settings are left out.
            .filter { it.kind.group !in settings.off }
            // Late notices for documents already notified are flagged as such.
            .map { n ->
                if (n.kind.group == NoticeGroup.LATE && n.route.removePrefix("document/") in told) n.copy(posted = true) else n
            })
        // Drop notices older than 90 days.
        db.notices().prune(now() - 90L * 86_400_000L)
    }

    /** A notice for a newer release, filed under the active workspace or else the first business. */
    private suspend fun update(): Notice? {
        // A null from Updates.check means there is no notice.
        val release = Updates.check() ?: return null
        // The notice needs a business to file under; with none, the result is null.
        val org = prefs.cloud.value.active ?: db.business().all().firstOrNull()?.id ?: return null
        // The id carries the version, so each release has one notice id.
        return Notice(id = "UPDATE|${release.version}", orgId = org, kind = NoticeKind.UPDATE, number = release.version, route = "update", at = now())
    }

    /** Weekly sign-up or upgrade prompts, held back during the first day after install. */
    private suspend fun nudges(day: LocalDate, monday: LocalDate): List<Notice> {
        val cloud = prefs.cloud.value
        // 24 * 60 * 60 * 1000 is 86,400,000 ms, one day since firstSeen.
        if (now() - prefs.firstSeen < 24 * 60 * 60 * 1000) return emptyList()
        // When signed out, a SIGN_UP prompt is filed under the first business, with an id that
        // changes each Monday.
        if (cloud.session == null) {
            val id = db.business().all().firstOrNull()?.id ?: return emptyList()
            return listOf(Notice(id = "SIGN_UP|$monday", orgId = id, kind = NoticeKind.SIGN_UP, date = day, route = "account", at = now()))
        }
        val org = cloud.active ?: return emptyList()
        val plan = prefs.planOf(org) ?: return emptyList()
        // When signed in, an UPGRADE prompt goes only to the owner of the active workspace, and
        // only when its plan is selling, mine and not paid.
        if (plan.selling && plan.mine && !plan.paid() && cloud.role(org) == Role.OWNER)
            return listOf(Notice(id = "UPGRADE|$monday", orgId = org, kind = NoticeKind.UPGRADE, date = day, route = "plan", at = now()))
        return emptyList()
    }

    /** Counts rows still waiting to be pushed, across every known and pending workspace. */
    suspend fun unsyncedCount(): Int {
        var sum = 0
        // The org keys plus pending form a set, so a workspace in both is counted once. Businesses
        // in neither are not counted.
        val orgs = prefs.cloud.value.let { it.orgs.keys + it.pending }
        // Activity and notices are not among the tables counted.
        for (org in orgs) sum += listOf(
            db.business().dirty(org).size,
            db.clients().dirty(org).size,
            db.services().dirty(org).size,
            db.taxes().dirty(org).size,
            db.documents().dirty(org).size,
            db.payments().dirty(org).size,
            db.adjustments().dirty(org).size,
            db.expenses().dirty(org).size,
            db.recurring().dirty(org).size,
            db.suppliers().dirty(org).size,
            db.places().dirty(org).size,
            db.projects().dirty(org).size,
            db.tasks().dirty(org).size,
            db.times().dirty(org).size,
            db.orders().dirty(org).size,
            db.moves().dirty(org).size,
        ).sum()
        return sum
    }

    /** Due schedules whose workspace can still sell and still has its business row. */
    private suspend fun runRecurringReady(): List<Recurring> =
        db.recurring().due(today()).filter {
            // Schedules whose business has lost the seller role or its business row are left due
            // and untouched.
            prefs.cloud.value.role(it.orgId).canSell &&
                db.business().byIds(listOf(it.orgId)).isNotEmpty()
        }

    /** Makes the saved business active, queueing it for upload when signed in and it joins other workspaces or is the first. */
    private fun activateSavedBusiness(b: Business, first: Boolean, c: Cloud) = c.copy(
        pending = if (c.session != null && (c.orgs.isNotEmpty() || first)) c.pending + b.id else c.pending,
        active = b.id,
    )
}
