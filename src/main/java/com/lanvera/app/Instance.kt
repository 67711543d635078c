package com.lanvera.app

import com.lanvera.app.data.Home
import com.sun.jna.platform.win32.Advapi32Util
import com.sun.jna.platform.win32.WinReg
import java.io.File
import java.net.InetAddress
import java.net.ServerSocket
import java.net.Socket
import java.net.URI
import java.net.URLDecoder
import java.security.SecureRandom
import java.util.HexFormat
import kotlin.concurrent.thread
import kotlin.system.exitProcess

/**
 * Keeps a single running copy. The first copy listens on a loopback port and writes that port and
 * a random key to the door file; a later copy reads the door and hands its arguments over instead.
 */
object Instance {
    const val SCHEME = "com.lanvera.app"

    private val door = File(Home.dir, "instance")
    private var open: ServerSocket? = null

    /**
     * Lets go of the door, starts a fresh copy of the app and exits this one.
     */
    fun relaunch(): Nothing {
        runCatching { open?.close() }
        // The door is removed before the new copy starts, so that copy listens itself instead of
        // handing over to this exiting one.
        door.delete()
        val jar = System.getProperty("jpackage.app-path")
        // Without a packaged launcher, the first word of sun.java.command is taken as the main
        // class.
        val command = jar?.let { listOf(it) } ?: listOf(
            File(System.getProperty("java.home"), "bin/java.exe").path,
            "-cp", System.getProperty("java.class.path"),
            System.getProperty("sun.java.command").substringBefore(' '),
        )
        runCatching {
            ProcessBuilder(command)
                .directory(File(System.getProperty("user.dir")))
                .start()
        }
        exitProcess(0)
    }

    fun handOver(args: Array<String>): Boolean {
        // A missing or malformed door returns false, so the caller runs as the first copy.
        val (port, key) = runCatching {
            val parts = door.readText().trim().split(' ')
            parts[0].toInt() to parts[1]
        }.getOrNull() ?: return false
        return runCatching {
            InetAddress.getLoopbackAddress().let { addr ->
                Socket(addr, port).use { s ->
                    s.soTimeout = 3000
                    val out = s.getOutputStream().writer().buffered()
                    out.write(key); out.newLine()
                    // one line per argument, so newlines inside an argument become spaces
                    args.forEach {
                        out.write(it.replace('\n', ' '))
                        out.newLine()
                    }
                    out.write("."); out.newLine(); out.flush()
                    s.getInputStream().reader().buffered().readLine() == "ok"
                }
            }
        }.getOrDefault(false)
    }

    fun listen(arrived: (List<String>) -> Unit) {
        val server = runCatching {
            // Port 0 lets the system choose any free loopback port.
            ServerSocket(0, 8, InetAddress.getLoopbackAddress())
        }.getOrNull() ?: return
        open = server
        val key = ByteArray(16).let { SecureRandom().nextBytes(it); HexFormat.of().formatHex(it) }
        runCatching {
            door.parentFile.mkdirs()
            door.writeText("${server.localPort} $key")
        }
        thread(name = "lanvera-instance", isDaemon = true) {
            while (true) {
                // Accept fails once the server is closed, which ends the loop.
                val s = runCatching { server.accept() }.getOrNull() ?: break
                runCatching {
                    s.use {
                        it.soTimeout = 3000
                        val input = it.getInputStream().reader().buffered()
                        // A wrong key closes the socket without a reply, so the sender reads null
                        // instead of "ok" and its handOver returns false.
                        if (input.readLine() != key) return@use
                        // arguments up to the "." terminator, at most eight
                        val lines = generateSequence(input::readLine).takeWhile { l -> l != "." }
                            .take(8).toList()
                        // The reply goes out before arrived runs, so a slow handler cannot push
                        // the sender past its 3000 ms timeout. Lines after the eighth argument are
                        // left unread.
                        it.getOutputStream().writer().buffered().apply { write("ok"); newLine(); flush() }
                        arrived(lines)
                    }
                }
            }
        }
    }

    /**
     * Registers the app's link scheme for the current user under HKCU, writing only when the stored
     * command differs.
     */
    fun registerLinks() {
        val exe = System.getProperty("jpackage.app-path")?.takeIf { File(it).isFile } ?: return
        val at = """Software\Classes\$SCHEME"""
        val wrote = """"$exe" "%1""""
        runCatching {
            val now = runCatching { Advapi32Util.registryGetStringValue(WinReg.HKEY_CURRENT_USER, "$at\\shell\\open\\command", "") }.getOrNull()
            if (now == wrote) return
            Advapi32Util.registryCreateKey(WinReg.HKEY_CURRENT_USER, "$at\\shell\\open\\command")
            Advapi32Util.registrySetStringValue(WinReg.HKEY_CURRENT_USER, at, "", "URL:Lanvera")
            Advapi32Util.registrySetStringValue(WinReg.HKEY_CURRENT_USER, at, "URL Protocol", "")
            Advapi32Util.registryCreateKey(WinReg.HKEY_CURRENT_USER, "$at\\DefaultIcon")
            Advapi32Util.registrySetStringValue(WinReg.HKEY_CURRENT_USER, "$at\\DefaultIcon", "", "\"$exe\",0")
            // The command value is written last, so the check above matches only after every other
            // value was stored.
            Advapi32Util.registrySetStringValue(WinReg.HKEY_CURRENT_USER, "$at\\shell\\open\\command", "", wrote)
        }
    }

    /** The `code` and `error` parameters of a sign-in link, or null if the argument isn't one. */
    fun signInAnswer(arg: String): Pair<String?, String?>? {
        val parts = runCatching { URI(arg.trim()) }.getOrNull() ?: return null
        if (parts.scheme != SCHEME || parts.host != "auth") return null
        // Parameters may arrive in the query or the fragment; both are parsed as one list.
        val query = listOfNotNull(parts.rawQuery, parts.rawFragment).joinToString("&")
        // Pairs without '=' are dropped, and a repeated name keeps its last value.
        val fields = query.split('&').mapNotNull { kv ->
            kv.split('=', limit = 2).takeIf { it.size == 2 }
                ?.let { URLDecoder.decode(it[0], Charsets.UTF_8) to URLDecoder.decode(it[1], Charsets.UTF_8) }
        }.toMap()
        return fields["code"] to fields["error"]
    }
}
