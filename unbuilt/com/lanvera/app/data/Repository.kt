package com.lanvera.app.data

import com.lanvera.app.domain.Role
import com.lanvera.app.domain.Template
import com.lanvera.app.domain.displayStatus
import com.lanvera.app.domain.t
import java.time.LocalDate
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowCombine
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.stateIn

@OptIn(ExperimentalCoroutinesApi::class)
class Repository(
    val db: AppDatabase,
    val prefs: Prefs,
    scope: CoroutineScope,
    /** Injectable clocks. */
    internal val now: () -> Long = { System.currentTimeMillis() },
    val today: () -> LocalDate = { LocalDate.now() },
    /** Called when data changes. */
    private val onChange: () -> Unit = {},
) {
    // ————————————————————————————————————————————————————————————————
    // Businesses
    // ————————————————————————————————————————————————————————————————

    /** Every business stored locally. */
    val businesses: Flow<List<Business>> = db.business().watchAll()

    // Plans and packs are combined only so the business re-emits when they change, since dressed
    // reads the plan. When the active id matches no stored business, the first one is used; with
    // none stored, null is emitted.
    val business: Flow<Business?> = combine(businesses, prefs.cloud, prefs.plans, prefs.packs) { all, cloud, _, _ ->
        val chosen = all.firstOrNull { it.id == cloud.active } ?: all.firstOrNull()
        chosen?.let(::dressed)
    }.distinctUntilChanged()
        .onEach { }

    // A template with no extra is returned unchanged, without looking up a plan.
    private fun dressed(b: Business): Business = if (b.template.extra == 0) b else {
        // A template with an extra needs a plan that opens it; otherwise the modern one is used.
        val acc = prefs.planOf(b.id)
        if (acc?.opens(b.template) == true) b else b.copy(template = Template.MODERN)
    }

    /**
     * The current organization id, derived from the active business.
     */
    internal val org: Flow<String?> = business.map { it?.id }.distinctUntilChanged()

    // flatMapLatest drops the previous org's query on a switch, so rows never mix across orgs. A
    // null org yields an empty list.
    val clients: Flow<List<Client>> = org.flatMapLatest { it?.let(db.clients()::watchActive) ?: flowOf(emptyList()) }
    val services: Flow<List<Service>> = org.flatMapLatest { it?.let(db.services()::watchAll) ?: flowOf(emptyList()) }
    val taxes: Flow<List<Tax>> = org.flatMapLatest { it?.let(db.taxes()::watchAll) ?: flowOf(emptyList()) }
    // Work gets this during construction, when recurring, activity and ledger are not yet
    // assigned.
    val work = Work(this)
    val recurring: Flow<List<Recurring>> = org.flatMapLatest { it?.let(db.recurring()::watchAll) ?: flowOf(emptyList()) }
    val activity: Flow<List<Activity>> = org.flatMapLatest { it?.let { id -> db.events().watch(id) } ?: flowOf(emptyList()) }

    /** Documents + payments + clients as one coherent snapshot. */
    val ledger: StateFlow<Ledger> = org.flatMapLatest { id ->
        if (id == null) flowOf(Ledger()) else ledgerOf(id)
    }.stateIn(scope, SharingStarted.WhileSubscribed(5_000), Ledger())

    private val notices: Flow<List<Notice>> = db.notices().watch()

    fun ledgerOf(org: String): Flow<Ledger> = combine(
        db.documents().watchAll(org), db.payments().watchAll(org),
        db.clients().watchAll(org), db.adjustments().watchAll(org),
        flowCombine(
            db.expenses().watchAll(org), db.orders().watchAll(org),
        ) { a, b -> a to b },
    ) { docs, pays, people, fixes, xs ->
        val (spent, orders) = xs
        // Voided payments and payments tied to no document are excluded, then summed per document.
        val effective = pays.filter { !it.voided && it.documentId != null }
            .groupBy { it.documentId }
            .mapValues { (_, v) -> v.sumOf { it.amount } }
        val adjusted = fixes.groupBy { it.documentId }
        // If client ids repeat, the last entry's name wins.
        val names = people.associateBy({ it.id }, { it.name })
        Ledger(
            documents = docs.map { d ->
                val fx = adjusted[d.id].orEmpty()
                val cut = less(fx)
                val paid = effective[d.id] ?: 0L
                // A document paid 10000 with 2500 refunded gets money 7500.
                val money = paid - refunded(fx)
                // The name saved on the document wins over the client's current name, so renaming
                // a client leaves existing documents unchanged.
                DocRow(d, d.clientSnapshot?.name ?: names[d.clientId] ?: t("No client yet"), money,
                    displayStatus(d.type, d.status, d.total - cut, money, d.dueDate, today(), cut > 0), cut)
            },
            payments = pays, clientsLoaded = true, adjustments = fixes, expenses = spent, orders = orders,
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
        // The role is checked for the given org, not the signed-in user's global role.
        if (!prefs.cloud.value.role(org).canSell) {
            throw RuleException(t("Your role cannot change clients, items or invoices."))
        }
    }

    /** Guards a payment or a cost, the daily bookkeeping of the business. */
    internal fun needBank(org: String) {
        if (!prefs.cloud.value.role(org).canBank) {
            throw RuleException(t("Your role cannot record payments or expenses."))
        }
    }

    /** Guards a correction, which only an owner, admin or accountant may make. */
    internal fun needCorrect(org: String) {
        if (!prefs.cloud.value.role(org).canCorrect) {
            throw RuleException(t("Only an owner, admin or accountant can do this."))
        }
    }

    /**
     * Trims a reason, cuts it to 300 characters and rejects a blank one.
     */
    internal fun reason(text: String): String {
        // Trims before cutting, so the 300 limit counts trimmed text. Whitespace-only input is
        // rejected.
        val trimmed = text.trim().take(300)
        if (trimmed.isEmpty()) {
            throw RuleException(t("Give a reason."))
        }
        return trimmed
    }
}
