package com.lanvera.app.data

import com.lanvera.app.domain.DocType
import com.lanvera.app.domain.LineItem
import java.io.File
import java.nio.file.Files
import java.time.LocalDate
import java.time.ZoneOffset
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive

/**
 * Test fixture: one business, set up through the repository, on a real database file in a
 * temporary folder, with a day and a clock the test moves by hand.
 */
class Books private constructor(val dir: File) {
    val org = "org-1"
    var day: LocalDate = LocalDate.of(2024, 3, 20)
    var clock: Long = day.atTime(10, 0).toInstant(ZoneOffset.UTC).toEpochMilli()
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    val db = openDatabase(dir)
    val prefs = Prefs(FileStore(File(dir, "settings.json")), WindowsBox)
    val repo = Repository(db, prefs, scope, now = { clock }, today = { day })
    val work get() = repo.work

    suspend fun client(name: String = "Ama Mensah", email: String = ""): Client =
        Client(newId(), org, name, email = email).also { repo.saveClient(it) }

    /** An issued invoice for [client] with one line of one unit per price. */
    suspend fun invoice(client: Client, vararg prices: Long, issued: LocalDate = day, due: LocalDate = day.plusDays(14)): Document {
        val draft = repo.newDocument(DocType.INVOICE, client).copy(
            items = prices.mapIndexed { i, p -> LineItem("l$i", name = "Work $i", unitPrice = p) },
            issueDate = issued, dueDate = due,
        )
        repo.saveDraft(draft)
        return repo.issue(draft.id)
    }

    /** Stores a plan that switches the [features] on, the way the sync stores it. */
    fun open(vararg features: String) =
        prefs.setPlan(org, PlanInfo(plan = "GROWTH", rules = JsonObject(features.associateWith { JsonPrimitive(true) })))

    companion object {
        fun books(test: suspend Books.() -> Unit) = runBlocking {
            val b = Books(Files.createTempDirectory("books").toFile())
            try {
                withTimeout(60_000) {
                    b.repo.saveBusiness(Business(b.org, "Acme Ltd"))
                    b.test()
                }
            } finally {
                b.scope.cancel()
                b.db.close()
                b.dir.deleteRecursively()
            }
        }
    }
}
