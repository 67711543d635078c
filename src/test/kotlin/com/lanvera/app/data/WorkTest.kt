/*
 * Drives the stock, purchase order and project jobs reached through the fixture's work, on the
 * same Books fixture as the repository tests. Each test opens the pack it needs by storing a plan
 * with that feature switched on, since stock items are refused without it. Quantities are in
 * thousandths of a unit, so 10_000 is ten units. The last two tests check the refusals: the
 * RuleException message and that levels and received amounts stay where they were.
 */
package com.lanvera.app.data

import com.lanvera.app.data.Books.Companion.books
import com.lanvera.app.domain.ItemKind
import com.lanvera.app.domain.LineItem
import com.lanvera.app.domain.MoveKind
import com.lanvera.app.domain.OrderKind
import com.lanvera.app.domain.OrderStatus
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFailsWith
import kotlin.test.assertNull
import kotlin.test.assertTrue
import kotlinx.coroutines.flow.first

class WorkTest {
    /**
     * Saves a stock-tracked good, which needs the inventory pack to be open first.
     */
    private suspend fun Books.bolt(cost: Long = 0): Service =
        Service(newId(), org, "Bolt", kind = ItemKind.GOOD, cost = cost, trackStock = true).also { repo.saveService(it) }

    @Test
    fun `stock in, out, a count and a transfer leave the right levels`() = books {
        open("inventory")
        val bolt = bolt()
        // A null place is the business's own place, which shows up in the levels under the org id.
        work.move(bolt, null, MoveKind.OPENING, 10_000)
        work.move(bolt, null, MoveKind.LOST, -2_000)
        // After opening 10 and losing 2, the level is 8, so counting 7.5 records a COUNT move of
        // −0.5.
        work.count(bolt, null, 7_500)
        work.savePlace(Place("van", org, "Van"))
        work.transfer(org, "van", mapOf(bolt to 3_000))
        // Moving 3 to the van leaves 7.5 − 3 = 4.5 at the business's own place.
        assertEquals(mapOf(org to 4_500L, "van" to 3_000L), work.levels.first().associate { it.placeId to it.quantityMilli })
        val counted = db.moves().watchItem(bolt.id).first().single { it.kind == MoveKind.COUNT }
        assertEquals(-500L, counted.quantityMilli)
    }

    @Test
    fun `a purchase order is confirmed, received at average cost and finished`() = books {
        open("inventory")
        // The name is stored trimmed, as the party snapshot below shows.
        val supplier = Supplier(newId(), org, " Bolt Supply Co ")
        work.saveSupplier(supplier)
        val bolt = bolt(cost = 500)
        work.move(bolt, null, MoveKind.OPENING, 10_000) // 10 at 500
        val draft = work.newOrder(OrderKind.PURCHASE_ORDER, supplier.id)
            .copy(items = listOf(LineItem("l1", bolt.id, "Bolt", quantityMilli = 20_000, unitPrice = 700)))
        work.saveOrder(draft)
        val po = work.confirm(draft.id)
        assertEquals(listOf("PO-0001", "Bolt Supply Co", OrderStatus.OPEN), listOf(po.number, po.partySnapshot?.name, po.status))
        // 20 units at 700 make 14,000.
        assertEquals(14_000L, po.total)

        work.receive(po.id, mapOf("l1" to 10_000), null, day) // 10 more at 700
        // The average cost is (10 × 500 + 10 × 700) / 20 = 600.
        assertEquals(600L, db.services().byIds(listOf(bolt.id)).single().cost)
        assertEquals(20_000L, db.moves().level(bolt.id, null))
        // Half the line is received, so the order stays open.
        assertEquals(OrderStatus.OPEN to mapOf("l1" to 10_000L), work.order(po.id)!!.let { it.status to it.received })

        work.finish(po.id, done = true)
        val done = work.order(po.id)!!
        assertEquals(OrderStatus.DONE to day, done.status to done.doneOn)
    }

    @Test
    fun `a project's timed and logged hours are billed to a draft invoice once`() = books {
        open("projects")
        val ama = client()
        val site = Project(newId(), org, "Site survey", clientId = ama.id, startOn = day, currency = "GHS", rate = 6_000)
        work.saveProject(site)
        val plans = Task(newId(), org, site.id, "Draw plans")
        work.saveTask(plans)
        // The timer runs against the task, so its hours are billed under the task's name.
        work.startTimer(site, plans.id)
        clock += 90 * 60_000L
        // Stopping returns the 90 minutes on the moved clock and clears the stored timer.
        assertEquals(90, work.stopTimer())
        assertNull(prefs.timer.value)
        work.saveTime(TimeEntry(newId(), org, site.id, minutes = 30, workedOn = day))

        // At a rate of 6,000 an hour, 90 minutes on the task is 9,000 and the 30 logged minutes on
        // the project are 3,000, making 12,000.
        val bill = repo.document(work.billTime(site.id).id)!!
        assertEquals(setOf("Draw plans" to 9_000L, "Site survey" to 3_000L), bill.items.map { it.name to it.net }.toSet())
        assertEquals(listOf(site.id, 12_000L), listOf(bill.projectId, bill.total))
        val times = db.times().watchAll(org).first()
        // Every entry is stamped with the invoice, which keeps it from being billed twice.
        assertTrue(times.all { it.documentId == bill.id })
        assertEquals("There are no hours left to charge.", assertFailsWith<RuleException> { work.billTime(site.id) }.message)
        assertEquals("This time is on an invoice and can no longer be changed.",
            assertFailsWith<RuleException> { work.saveTime(times.first().copy(minutes = 5)) }.message)
    }

    // ---- rules the jobs rest on

    @Test
    fun `stock needs its pack, and a transfer cannot take more than the place holds`() = books {
        val bolt = Service(newId(), org, "Bolt", trackStock = true)
        // A stock-tracked item is refused until the inventory pack is open.
        assertEquals("Stock comes with the Growth and Scale packs.", assertFailsWith<RuleException> { repo.saveService(bolt) }.message)
        open("inventory")
        repo.saveService(bolt)
        work.move(bolt, null, MoveKind.OPENING, 2_000)
        work.savePlace(Place("van", org, "Van"))
        val over = assertFailsWith<RuleException> { work.transferLines(mapOf(bolt to 3_000), org, "van", "") }
        // The place holds 2, so moving 3 is refused and no level changes.
        assertTrue(over.message!!.startsWith("There are only 2 of Bolt"), over.message)
        assertEquals(listOf(Level(bolt.id, org, 2_000)), work.levels.first())
    }

    @Test
    fun `a receipt cannot take more than was ordered, nor a draft order`() = books {
        open("inventory")
        val supplier = Supplier(newId(), org, "Bolt Supply Co")
        work.saveSupplier(supplier)
        val draft = work.newOrder(OrderKind.PURCHASE_ORDER, supplier.id)
            .copy(items = listOf(LineItem("l1", null, "Bolt", quantityMilli = 5_000, unitPrice = 700)))
        work.saveOrder(draft)
        assertEquals("Confirm the order first.", assertFailsWith<RuleException> { work.receive(draft.id, mapOf("l1" to 1_000), null, day) }.message)
        work.confirm(draft.id)
        work.receive(draft.id, mapOf("l1" to 2_000), null, day)
        // Two of five are in, so four more would pass what was ordered.
        assertFailsWith<RuleException> { work.receive(draft.id, mapOf("l1" to 4_000), null, day) }
        assertEquals(mapOf("l1" to 2_000L), work.order(draft.id)!!.received)
    }
}
