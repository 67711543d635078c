/*
 * Four plain outcome shades: good, waiting, bad and neutral.
 */
package com.lanvera.app.domain

enum class Tone { GOOD, WAITING, BAD, NEUTRAL }
