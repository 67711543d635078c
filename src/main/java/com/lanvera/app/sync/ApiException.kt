package com.lanvera.app.sync

/** Fehler vom Server mit Statuscode und optionaler Kennung. */
class ApiException(val code: Int, message: String, val id: String? = null) : Exception(message)
