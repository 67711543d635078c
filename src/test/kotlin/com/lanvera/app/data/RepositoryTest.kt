/*
 * Drives the Repository through the Books fixture, which gives each test a fresh database, a
 * business already saved and a day and clock the test moves by hand. The first group walks the
 * everyday paths: profile, clients, items and taxes, numbering, payments, voids, credit notes,
 * expenses, repeat invoices, reminders and the ledger report. It checks both the stored rows and
 * what the repository's flows emit. The second group checks refusals: each failing call must throw
 * RuleException with the message the user sees and leave the stored rows unchanged.
 */
package com.lanvera.app.data

import com.lanvera.app.data.Books.Companion.books
import com.lanvera.app.domain.AdjustKind
import com.lanvera.app.domain.AppliedTax
import com.lanvera.app.domain.Display
import com.lanvera.app.domain.DocStatus
import com.lanvera.app.domain.DocType
import com.lanvera.app.domain.Frequency
import com.lanvera.app.domain.LineItem
import com.lanvera.app.domain.Method
import com.lanvera.app.domain.Period
import com.lanvera.app.domain.Role
import com.lanvera.app.domain.report
import java.time.LocalDate
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFailsWith
import kotlin.test.assertFalse
import kotlin.test.assertTrue
import kotlinx.coroutines.flow.first
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive

class RepositoryTest {
    /**
     * Reads the first ledger emission for the org and picks the row of this document; single
     * throws if the row is missing or appears twice.
     */
    private suspend fun Books.rowOf(doc: Document) = repo.ledgerOf(org).first().documents.single { it.doc.id == doc.id }

    @Test
    fun `the business profile is saved, made active and logged`() = books {
        // The fixture's setup save has already made this org the active one.
        assertEquals(org, prefs.cloud.value.active)
        // Moving the clock lets the update be told apart from the setup stamp.
        clock += 1_000
        repo.saveBusiness(repo.currentBusiness().copy(name = "  Acme Trading ", invoicePrefix = "ACM"))
        val saved = db.business().all().single()
        assertEquals("Acme Trading" to "ACM", saved.name to saved.invoicePrefix)
        // The saved profile must show up among the org's dirty rows.
        assertEquals(listOf(saved), db.business().dirty(org))
        assertEquals("Acme Trading", repo.business.first()?.name)
        // Activity comes newest first, so the setup entry written by the fixture is last.
        assertEquals(listOf("Updated the business profile", "Set up the business"), repo.activity.first().map { it.message })
    }

    @Test
    fun `a client is saved and an import skips those already known`() = books {
        val ama = client("  Ama Mensah ", "ama@mail.com")
        assertEquals("Ama Mensah", db.clients().byIds(listOf(ama.id)).single().name)
        val rows = listOf(
            Client(newId(), "", "A. Mensah", email = "AMA@mail.com"), // same email as Ama
            Client(newId(), "", "Kofi"),
            Client(newId(), "", " kofi "), // same name as the row before it
            Client(newId(), "", "Esi"),
        )
        // Two rows are added (Kofi and Esi) and two are skipped: A. Mensah matches Ama's email
        // despite its case, and " kofi " matches Kofi once trimmed and case is ignored.
        assertEquals(2 to 2, repo.importClients(rows))
        // Names come back trimmed and sorted by name.
        assertEquals(listOf("Ama Mensah", "Esi", "Kofi"), repo.clients.first().map { it.name })
        assertTrue(repo.clients.first().all { it.orgId == org && it.createdAt == clock })
    }

    @Test
    fun `an item and a tax are saved and the tax lands on new documents`() = books {
        val design = Service(newId(), org, " Logo design ", price = 50_000)
        repo.saveService(design)
        val vat = Tax(newId(), org, "VAT", 1500)
        repo.saveTax(vat)
        assertEquals(listOf("Logo design"), repo.services.first().map { it.name })
        assertEquals(clock, db.services().byIds(listOf(design.id)).single().createdAt)
        // A saved tax comes back stamped with the clock and flagged dirty.
        assertEquals(listOf(vat.copy(updatedAt = clock, dirty = true)), repo.taxes.first())
        // A new document starts with every saved tax applied, here just VAT at 1500 (15%).
        assertEquals(listOf(AppliedTax(vat.id, "VAT", 1500)), repo.newDocument(DocType.INVOICE).taxes)
    }

    @Test
    fun `an issued invoice takes the next number of its prefix, series and digits and keeps the client`() = books {
        val ama = client()
        // One unit at each price, so the total is 50,000 + 25,000 = 75,000.
        val first = invoice(ama, 50_000, 25_000)
        assertEquals("INV-0001", first.number)
        val stored = db.documents().byIds(listOf(first.id)).single()
        assertEquals(DocStatus.ISSUED, stored.status)
        assertEquals(75_000L, stored.total)
        // Issuing copies the client and business into snapshots on the document.
        assertEquals("Ama Mensah", stored.clientSnapshot?.name)
        assertEquals("Acme Ltd", stored.businessSnapshot?.name)
        assertEquals("INV-0002", invoice(ama, 10_000).number)

        repo.saveBusiness(repo.currentBusiness().copy(invoicePrefix = "BIL", numberDigits = 3))
        // Series 2 appears as "B" in the number, and three digits give "001"; the count starts
        // again for the new prefix.
        prefs.updateCloud { it.copy(orgs = mapOf(org to Access(series = 2))) }
        assertEquals("BIL-B-001", invoice(ama, 10_000).number)
    }

    @Test
    fun `payments get receipt numbers and the last one marks the invoice paid`() = books {
        val inv = invoice(client(), 100_000)
        // The reference " ref 1 " is stored trimmed, as the check below shows.
        val part = repo.recordPayment(inv.id, 40_000, Method.CASH, " ref 1 ", "", day)
        assertEquals(Display.PART_PAID, rowOf(inv).display)
        val rest = repo.recordPayment(inv.id, 60_000, Method.MOBILE_MONEY, "", "", day)
        assertEquals(listOf("RCT-0001", "RCT-0002"), listOf(part.number, rest.number))
        // balanceAfter is what stays owed after each receipt: 100,000 − 40,000 = 60,000, then
        // 60,000 − 60,000 = 0.
        assertEquals(listOf(60_000L, 0L), listOf(part.balanceAfter, rest.balanceAfter))
        assertEquals("ref 1", db.payments().byIds(listOf(part.id)).single().reference)
        assertEquals(Display.PAID to 100_000L, rowOf(inv).let { it.display to it.paid })
        // Only the payment that clears the invoice raises a PAID notice, with an id built from the
        // kind and the payment id.
        assertEquals(listOf("PAID|${rest.id}"), db.notices().watch().first().filter { it.kind == NoticeKind.PAID }.map { it.id })
    }

    @Test
    fun `a receipt and then its invoice are voided with their reasons`() = books {
        val inv = invoice(client(), 100_000)
        val paid = repo.recordPayment(inv.id, 40_000, Method.CASH, "", "", day)
        // The receipt is voided first, since a live receipt blocks voiding its invoice.
        repo.voidPayment(paid.id, " Cheque bounced ")
        repo.voidDocument(inv.id, "Wrong client")
        val receipt = db.payments().byIds(listOf(paid.id)).single()
        assertEquals(true to "Cheque bounced", receipt.voided to receipt.voidReason)
        val doc = db.documents().byIds(listOf(inv.id)).single()
        assertEquals(DocStatus.VOID to "Wrong client", doc.status to doc.voidReason)
        // Once the receipt is void, the row counts nothing as paid.
        assertEquals(Display.VOID to 0L, rowOf(inv).let { it.display to it.paid })
    }

    @Test
    fun `a credit note lowers what the invoice is worth and carries its share of tax`() = books {
        repo.saveTax(Tax(newId(), org, "VAT", 1500))
        val inv = invoice(client(), 100_000)
        // 100,000 plus 15% VAT is 115,000.
        assertEquals(115_000L, inv.total)
        // The credit amount includes tax: 23,000 × 1500 / 11,500 gives 3,000 of tax and 20,000
        // net.
        val note = repo.adjust(inv.id, AdjustKind.CREDIT, 23_000, "Late delivery", day)
        assertEquals("CN-0001", note.number)
        assertEquals(3_000L, note.taxAmount)
        assertEquals(listOf(note), db.adjustments().of(inv.id))
        val row = rowOf(inv)
        // Less is the credit; due and balance are 115,000 − 23,000 = 92,000, since nothing is
        // paid.
        assertEquals(listOf(23_000L, 92_000L, 92_000L), listOf(row.less, row.due, row.balance))
    }

    @Test
    fun `an expense is saved with its creation stamp`() = books {
        val rent = Expense(newId(), org, day, category = "Rent", amount = 20_000, taxAmount = 3_000, currency = "GHS")
        repo.saveExpense(rent)
        // Saving stamps both createdAt and updatedAt with the clock and marks the row dirty.
        val kept = rent.copy(createdAt = clock, updatedAt = clock, dirty = true)
        assertEquals(listOf(kept), db.expenses().byIds(listOf(rent.id)))
        assertEquals(listOf(kept), repo.ledgerOf(org).first().expenses)
    }

    @Test
    fun `a repeat invoice makes one draft when due and moves to the next date`() = books {
        val inv = invoice(client(), 100_000)
        // The first repeat falls five days after the fixture day.
        repo.repeatInvoice(inv.id, Frequency.MONTHLY, day.plusDays(5))
        // Nothing is due yet, so no draft is made and the count returned is 0.
        assertEquals(0, repo.runRecurring())
        day = day.plusDays(5)
        assertEquals(1, repo.runRecurring())
        val draft = db.documents().watchAll(org).first().single { it.status == DocStatus.DRAFT }
        // The draft points back to its source invoice, is dated on the run day and copies the
        // 100,000 total.
        assertEquals(listOf(inv.id, day, 100_000L), listOf(draft.sourceId, draft.issueDate, draft.total))
        // A draft has no number until it is issued.
        assertEquals(null, draft.number)
        // A monthly repeat moves the next date on by one month, from the run date to the same day
        // next month.
        assertEquals(LocalDate.of(2024, 4, 25), repo.recurring.first().single().nextDate)
        // A second run on the same day makes nothing, since the date has moved on.
        assertEquals(0, repo.runRecurring())
        // The notice routes to the new draft's screen.
        assertEquals(NoticeKind.DRAFT_READY, db.notices().unread().single { it.route == "document/${draft.id}" }.kind)
    }

    @Test
    fun `reminders note what is due today, what is late and the week`() = books {
        val ama = client()
        val dueToday = invoice(ama, 10_000, due = day)
        val late = invoice(ama, 20_000, issued = day.minusDays(20), due = day.minusDays(10))
        val soonPaid = invoice(ama, 5_000, due = day.plusDays(1))
        // Paying this invoice in full should keep it out of every reminder.
        repo.recordPayment(soonPaid.id, 5_000, Method.CASH, "", "", day)
        repo.checkReminders()
        val unread = db.notices().unread().associateBy { it.id }
        // Notice ids combine the kind and the document id, so each invoice gets at most one notice
        // of each kind.
        assertEquals(NoticeKind.DUE_TODAY, unread["DUE_TODAY|${dueToday.id}"]?.kind)
        assertEquals(NoticeKind.LATE, unread["LATE|${late.id}"]?.kind)
        // The late notice carries the late invoice's full 20,000.
        assertEquals(20_000L, unread["LATE|${late.id}"]?.amount)
        assertFalse(unread.keys.any { soonPaid.id in it })
        // The week notice sums what is still owed: 10,000 due today plus 20,000 late is 30,000;
        // the paid invoice adds nothing.
        assertEquals(30_000L, unread["WEEK|$org|2024-03-18"]?.owed)
    }

    @Test
    fun `the ledger and the report add up invoices, payments and spending`() = books {
        val ama = client()
        val open = invoice(ama, 100_000)
        val late = invoice(ama, 50_000, issued = day.minusDays(40), due = day.minusDays(10))
        repo.recordPayment(open.id, 40_000, Method.CASH, "", "", day)
        repo.saveExpense(Expense(newId(), org, day, category = "Rent", amount = 20_000, currency = "GHS"))
        // first with a predicate suspends until an emission holds all four writes, so the checks
        // never read a ledger that has not caught up.
        val ledger = repo.ledger.first { it.loaded && it.documents.size == 2 && it.payments.size == 1 && it.expenses.size == 1 }
        // The part-paid one is not yet due; the other is past its due date and unpaid.
        assertEquals(mapOf(open.id to Display.PART_PAID, late.id to Display.OVERDUE), ledger.documents.associate { it.doc.id to it.display })
        val all = report(ledger, "GHS", Period.ALL, day)
        assertEquals(
            listOf(150_000L, 40_000L, 110_000L, 50_000L, 20_000L, 20_000L),
            listOf(all.invoiced, all.received, all.outstanding, all.overdue, all.spent, all.cash),
        )
        assertEquals(1, all.overdueCount)
        // The late invoice was issued 40 days earlier, in the month before, so only the 100,000
        // one counts this month.
        assertEquals(100_000L, report(ledger, "GHS", Period.THIS_MONTH, day).invoiced)
    }

    @Test
    fun `a free plan's client ceiling refuses the client past it`() = books {
        // An enforced plan whose rules allow two clients.
        prefs.setPlan(org, PlanInfo(plan = "FREE", enforced = true, rules = JsonObject(mapOf("clients" to JsonPrimitive(2)))))
        client("Ama")
        client("Kofi")
        val refused = assertFailsWith<RuleException> { client("Esi") }
        assertEquals("Your plan has no room for more clients.", refused.message)
        // An import that would pass the ceiling is refused as well, and nothing from it is kept.
        assertFailsWith<RuleException> { repo.importClients(listOf(Client(newId(), "", "Esi"))) }
        assertEquals(listOf("Ama", "Kofi"), repo.clients.first().map { it.name })
        // usedHere reports the two clients counted against the ceiling.
        assertEquals(2, repo.usedHere()["clients"])
    }

    // ---- rules the jobs rest on

    @Test
    fun `each role is held to what it may do`() = books {
        val inv = invoice(client(), 10_000)
        // Replaces the org's access with one holding only the given role.
        fun be(role: Role) = prefs.updateCloud { it.copy(orgs = mapOf(org to Access(role))) }
        be(Role.ACCOUNTANT)
        assertEquals("Your role cannot change clients, items or invoices.", assertFailsWith<RuleException> { client("Kofi") }.message)
        be(Role.SALES)
        assertEquals("Your role cannot record payments or expenses.",
            assertFailsWith<RuleException> { repo.recordPayment(inv.id, 1_000, Method.CASH, "", "", day) }.message)
        be(Role.STAFF)
        assertEquals("Only an owner or admin can do this.", assertFailsWith<RuleException> { repo.voidDocument(inv.id, "Wrong") }.message)
        be(Role.VIEWER)
        assertEquals("Your role can only look.", assertFailsWith<RuleException> { work.saveSupplier(Supplier(newId(), org, "Bolt Co")) }.message)
        // The refused calls left everything as it was: one client, no payments, the invoice still
        // issued.
        assertEquals(1, repo.clients.first().size)
        assertEquals(emptyList(), db.payments().watchAll(org).first())
        assertEquals(DocStatus.ISSUED, repo.document(inv.id)?.status)
    }

    @Test
    fun `issuing needs a client, lines and a draft`() = books {
        val lines = listOf(LineItem("l", name = "Work", unitPrice = 1_000))
        // A draft with lines but no client.
        val nobody = repo.newDocument(DocType.INVOICE).copy(items = lines)
        repo.saveDraft(nobody)
        assertEquals("Choose a client first.", assertFailsWith<RuleException> { repo.issue(nobody.id) }.message)
        val ama = client()
        val empty = repo.newDocument(DocType.INVOICE, ama)
        repo.saveDraft(empty)
        assertEquals("Add at least one item first.", assertFailsWith<RuleException> { repo.issue(empty.id) }.message)
        val inv = invoice(ama, 1_000)
        assertEquals("This invoice has already been issued.", assertFailsWith<RuleException> { repo.issue(inv.id) }.message)
        // An issued invoice cannot be saved back as a draft.
        assertFailsWith<RuleException> { repo.saveDraft(inv.copy(status = DocStatus.DRAFT, items = lines)) }
        // Failed issues take no number, so only the one invoice holds one.
        assertEquals(listOf("INV-0001"), db.documents().numbers(org, DocType.INVOICE))
    }

    @Test
    fun `voids need a reason, an issued document and no live receipts`() = books {
        val inv = invoice(client(), 10_000)
        // Paying in full leaves a live receipt on the invoice.
        val paid = repo.recordPayment(inv.id, 10_000, Method.CASH, "", "", day)
        assertEquals("Void its receipts first, then void the invoice.",
            assertFailsWith<RuleException> { repo.voidDocument(inv.id, "Wrong") }.message)
        // A reason of only spaces counts as none.
        assertEquals("Give a reason.", assertFailsWith<RuleException> { repo.voidPayment(paid.id, "   ") }.message)
        val draft = repo.newDocument(DocType.INVOICE)
        repo.saveDraft(draft)
        assertEquals("Only an issued document can be voided.", assertFailsWith<RuleException> { repo.voidDocument(draft.id, "Wrong") }.message)
        // None of the refusals touched the receipt or the invoice.
        assertFalse(db.payments().byIds(listOf(paid.id)).single().voided)
        assertEquals(DocStatus.ISSUED, repo.document(inv.id)?.status)
    }

    @Test
    fun `only an issued invoice takes a payment`() = books {
        val ama = client()
        val lines = listOf(LineItem("l", name = "Work", unitPrice = 10_000))
        val draft = repo.newDocument(DocType.INVOICE, ama).copy(items = lines).also { repo.saveDraft(it) }
        val quote = repo.newDocument(DocType.QUOTE, ama).copy(items = lines).also { repo.saveDraft(it) }
        // An issued quote still takes no payment; only an issued invoice does.
        repo.issue(quote.id)
        for (doc in listOf(draft, quote)) {
            assertEquals("Only an issued invoice can take a payment.",
                assertFailsWith<RuleException> { repo.recordPayment(doc.id, 1_000, Method.CASH, "", "", day) }.message)
        }
        assertEquals(emptyList(), db.payments().watchAll(org).first())
    }

    @Test
    fun `corrections are capped by what is due and what was paid, and a refund holds its receipt`() = books {
        val inv = invoice(client(), 10_000)
        val paid = repo.recordPayment(inv.id, 4_000, Method.CASH, "", "", day)
        // A credit cannot exceed the 10,000 due, so 10,001 is refused.
        assertFailsWith<RuleException> { repo.adjust(inv.id, AdjustKind.CREDIT, 10_001, "Too much", day) }
        // A refund cannot exceed the 4,000 paid, so 4,001 is refused.
        assertFailsWith<RuleException> { repo.adjust(inv.id, AdjustKind.REFUND, 4_001, "Too much", day) }
        val refund = repo.adjust(inv.id, AdjustKind.REFUND, 1_000, "Part back", day, Method.CASH)
        assertEquals("RF-0001", refund.number)
        // A receipt with a live refund against it cannot be voided.
        assertEquals("Part of this money was refunded. Void the refund first.",
            assertFailsWith<RuleException> { repo.voidPayment(paid.id, "Bounced") }.message)
        // Voiding the refund first lets the receipt be voided.
        repo.voidAdjustment(refund.id, "Kept after all")
        repo.voidPayment(paid.id, "Bounced")
        assertTrue(db.payments().byIds(listOf(paid.id)).single().voided)
    }
}
