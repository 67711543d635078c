package com.lanvera.app.sync

import com.lanvera.app.Graph
import com.lanvera.app.data.Business
import com.lanvera.app.data.Client
import com.lanvera.app.data.Document
import com.lanvera.app.data.newId
import com.lanvera.app.domain.DocType
import com.lanvera.app.domain.LineItem
import com.lanvera.app.domain.Role
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import com.lanvera.app.pdf.printDocument
import com.lanvera.app.share.designOf
import com.lanvera.app.ui.DesktopDevice
import com.lanvera.app.ui.Load
import com.lanvera.app.ui.inviteCode
import com.lanvera.app.ui.joinWithCodeSteady
import com.lanvera.app.ui.loadShares
import com.lanvera.app.ui.revokeShare
import com.lanvera.app.ui.sendShareLink
import kotlin.test.assertEquals
import kotlin.test.assertNotNull
import kotlin.test.assertNull
import kotlin.test.assertTrue
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.ClassRule
import org.junit.Test

/** The cloud jobs, each through the program's own code against the backend stand-in. */
class CloudTest {
    companion object {
        /**
         * JUnit 4 needs a class rule exposed as static, so one server runs for the whole class;
         * each test signs up its own e-mail on it.
         */
        @get:ClassRule @JvmStatic val backend = Backend()
    }

    /**
     * Runs the suspending test on this thread and fails it after 60 seconds.
     */
    private fun job(test: suspend () -> Unit) = runBlocking { withTimeout(60_000) { test() } }

    /** A business set up on [g] and queued to go online under [g]'s account. */
    private suspend fun online(g: Graph, name: String): Business {
        val b = Business(newId(), name)
        g.repo.saveBusiness(b)
        g.sync.publish(b, "Owner")
        return b
    }

    /** An issued invoice for a new client of the active business. */
    private suspend fun invoice(g: Graph, client: String): Document {
        val c = Client(newId(), g.repo.currentBusiness().id, client).also { g.repo.saveClient(it) }
        val draft = g.repo.newDocument(DocType.INVOICE, c).copy(items = listOf(LineItem("l1", name = "Work", unitPrice = 5_000)))
        g.repo.saveDraft(draft)
        return g.repo.issue(draft.id)
    }

    @Test
    fun `two data folders signed in to one business see each other's invoice`() = job {
        val here = backend.graph()
        val there = backend.graph()
        backend.signUp(here, "two@x.io")
        val b = online(here, "Acme")
        val first = invoice(here, "Ama")
        here.sync.sync()
        // After the sync, nothing of b is left marked dirty.
        assertEquals(emptyList(), here.db.documents().dirty(b.id))

        // The same account on a second folder, using signUp's default password; opening it pulls
        // the first invoice down with its number.
        there.sync.open(there.api.signIn("two@x.io", "secret-pass"))
        assertEquals(first.number, there.db.documents().byIds(listOf(first.id)).single().number)
        // Makes b active so that the second invoice is written under it.
        there.prefs.setActive(b.id)
        val second = invoice(there, "Kofi")
        there.sync.sync()
        // there pushes its invoice, then here pulls it down together with the new client.
        here.sync.sync()
        assertEquals(listOf("Kofi"), here.db.clients().byIds(listOf(second.clientId!!)).map { it.name })
        assertEquals(second.total, here.db.documents().byIds(listOf(second.id)).single().total)
    }

    @Test
    fun `an invite code lets another account join the business in its role`() = job {
        val owner = backend.graph()
        val staff = backend.graph()
        backend.signUp(owner, "boss@x.io")
        val b = online(owner, "Boss Ltd")
        val code = mutableStateOf("")
        // inviteCode fills code with an invite for the SALES role, which the staff account then
        // joins with.
        inviteCode(owner, b, mutableStateOf(Role.SALES), code)
        backend.signUp(staff, "sales@x.io")
        joinWithCodeSteady(staff, code)
        assertEquals(Role.SALES, staff.prefs.cloud.value.orgs.getValue(b.id).role)
        // Joining brings the business down, and it is the only one on staff's folder.
        assertEquals(listOf("Boss Ltd"), staff.db.business().all().map { it.name })
    }

    @Test
    fun `a share link for an invoice is made, listed and revoked`() = job {
        val g = backend.graph()
        backend.signUp(g, "links@x.io")
        val b = online(g, "Links Ltd")
        val inv = invoice(g, "Ama")
        val client = g.db.clients().byIds(listOf(inv.clientId!!)).single()
        // DesktopDevice keeps the message handed to it in sharing.
        val device = DesktopDevice()
        val again = mutableIntStateOf(0)
        // The link sheet's own steps: sync, make the PDF and the link, hand the message over.
        sendShareLink(g, device, "Invoice", client.snapshot(), printDocument(inv, b, client, 0L), Load(false, ""), {},
            designOf(b), b, "document_id", inv.id, mutableIntStateOf(7), again, mutableStateOf(false))
        // The message carries a link on the public page, under /d/.
        assertTrue(g.api.publicPage + "/d/" in device.sharing!!.text)
        val made = loadShares(g, "document_id", inv.id).single()
        assertNull(made.revokedAt)
        revokeShare(g, made, again)
        assertNotNull(loadShares(g, "document_id", inv.id).single().revokedAt)
        // again ends at 2 after the send and the revoke.
        assertEquals(2, again.intValue)
    }
}
