/*
 * Names five states a document can take, from DRAFT to VOID.
 */
package com.lanvera.app.domain

enum class DocStatus { DRAFT, ISSUED, ACCEPTED, DECLINED, VOID }
