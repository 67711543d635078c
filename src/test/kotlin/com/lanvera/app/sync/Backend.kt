package com.lanvera.app.sync

import androidx.compose.runtime.Composable
import com.lanvera.app.Graph
import com.lanvera.app.data.FileStore
import com.lanvera.app.data.Prefs
import com.lanvera.app.data.WindowsBox
import com.lanvera.app.data.openDatabase
import com.lanvera.app.scan.ReceiptScanner
import com.lanvera.app.scan.ScanButtons
import java.io.File
import java.net.ServerSocket
import java.net.Socket
import java.net.URI
import java.nio.file.Files
import java.time.LocalDate
import kotlinx.coroutines.cancel
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.junit.rules.ExternalResource

/**
 * Test fixture: the backend stand-in (stubs/backend/server.py) on a free loopback port, started
 * before the tests and stopped after them, and programs on fresh data folders pointed at it.
 */
class Backend(private vararg val flags: String) : ExternalResource() {
    lateinit var url: String
    private lateinit var server: Process
    private val made = mutableListOf<Pair<Graph, File>>()

    override fun before() {
        val port = ServerSocket(0).use { it.localPort }
        url = "http://127.0.0.1:$port"
        server = ProcessBuilder("python3", "stubs/backend/server.py", "--port", "$port", *flags)
            .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start()
        // Ready once it takes a connection.
        repeat(100) {
            if (runCatching { Socket("127.0.0.1", port).close() }.isSuccess) return
            Thread.sleep(100)
        }
        error("The backend stand-in did not start")
    }

    override fun after() {
        made.forEach { (g, dir) -> g.scope.cancel(); g.db.close(); dir.deleteRecursively() }
        server.destroy()
    }

    /** The codes the server has mailed to [email] and not yet taken, by kind (signup, recovery). */
    fun code(email: String, kind: String = "signup"): String =
        Json.parseToJsonElement(URI("$url/debug/codes?email=$email").toURL().readText())
            .jsonObject.getValue(kind).jsonPrimitive.content

    /** The program on a new data folder, built the way Main.kt builds it. */
    fun graph(): Graph {
        val dir = Files.createTempDirectory("cloud").toFile()
        return Graph(
            openDatabase(dir), Prefs(FileStore(File(dir, "settings.json")), WindowsBox), SupabaseApi(url, "test"),
            { LocalDate.now() }, NoScanner, {}, { PaystackOnly },
        ).also { made += it to dir }
    }

    /** A new account, signed up, confirmed with its code and opened on [g]. */
    suspend fun signUp(g: Graph, email: String, password: String = "secret-pass") {
        check(g.api.signUp(email, password) == null)
        g.sync.open(g.api.verifyCode(email, code(email), "signup"))
    }

    private object NoScanner : ReceiptScanner {
        @Composable
        override fun buttons(key: String, onScanned: (com.lanvera.app.scan.Scanned) -> Unit) = ScanButtons(false, {}, {})
    }
}
