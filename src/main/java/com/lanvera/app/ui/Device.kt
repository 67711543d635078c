/*
 * Declares the platform services shared screens call for links, mail, calls, sharing, store pages,
 * PDFs and sending; implementers supply every member except chat, whose default is built on open.
 */
package com.lanvera.app.ui

import com.lanvera.app.pdf.Design
import com.lanvera.app.pdf.PrintDoc
import com.lanvera.app.share.Outgoing
import java.io.File

// Platform services the shared screens call.
interface Device {
    val computer: Boolean

    fun open(url: String): Boolean
    fun mail(to: String, subject: String = "", body: String = ""): Boolean
    fun call(phone: String): Boolean
    /**
     * Keeps only digits, so "+1 (555) 010-2030" gives 15550102030 at the end of the link.
     */
    fun chat(phone: String): Boolean = open("https://wa.me/" + phone.filter(Char::isDigit))
    fun shareText(subject: String, text: String, title: String = subject): Boolean
    fun copy(text: String)
    fun phone(typed: String): String

    val about: String
    val onPlay: Boolean
    val fromPlay: Boolean
    val playPage: String
    fun rate(): Boolean
    val canShareApp: Boolean
    suspend fun shareApp(): Boolean?

    fun pdf(print: PrintDoc, design: Design): File
    val whatsApps: List<String>
    fun send(o: Outgoing, via: Via): Boolean
    fun print(o: Outgoing)

    val host: Any?
    val googleSignIn: Boolean
}
