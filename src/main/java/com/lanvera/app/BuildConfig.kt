/*
 * Holds compile-time constants for the backend, the download location, the version name and the
 * debug and distribution flags.
 */
package com.lanvera.app

object BuildConfig {
    const val SUPABASE_URL = "https://backend.example"
    const val SUPABASE_KEY = "YOUR_SUPABASE_KEY"
    const val DOWNLOAD_URL = "https://downloads.example/app/App.apk"
    const val VERSION_NAME = "2.2.0"
    const val DEBUG = false
    const val ON_GOOGLE_PLAY = false
    const val PLAY_COPY = false
}
