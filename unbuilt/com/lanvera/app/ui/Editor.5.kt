package com.lanvera.app.ui

import com.lanvera.app.data.Document
import kotlin.text.take

private fun Document.withFlag(value: Boolean) = copy(newHeader = value)
private fun EditorViewModel.setFlag(v: Boolean) { change { it.withFlag(v) } }
private fun Document.withLongA(value: Long) = copy(l1 = value)
/**
 * A null value never reaches change, so the document keeps its current value; the same holds for
 * setLongB.
 */
private fun EditorViewModel.setLongA(v: Long?) { v?.let { change { doc -> doc.withLongA(it) } } }
private fun Document.withLongB(value: Long) = copy(l2 = value)
private fun EditorViewModel.setLongB(v: Long?) { v?.let { change { doc -> doc.withLongB(it) } } }
/**
 * Truncates to at most 60 characters, so a 75-character entry keeps only its first 60; shorter
 * text is stored unchanged.
 */
private fun Document.withT1(value: String) = copy(t1 = value.take(60))
private fun EditorViewModel.setT1(v: String) { change { it.withT1(v) } }
private fun Document.withT2(value: String?) = copy(t2 = value)
/**
 * Unlike the Long setters, null is passed through and stored.
 */
private fun EditorViewModel.setT2(v: String?) { change { it.withT2(v) } }
private fun Document.withT3(value: String) = copy(t3 = value)
private fun EditorViewModel.setT3(v: String) { change { it.withT3(v) } }
private fun Document.withT4(value: String) = copy(t4 = value)
private fun EditorViewModel.setT4(v: String) { change { it.withT4(v) } }
private fun Document.withT5(value: String) = copy(t5 = value)
private fun EditorViewModel.setT5(v: String) { change { it.withT5(v) } }
