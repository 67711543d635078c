package com.lanvera.app.ui

// The body Welcome (src/main/java/.../Cloud.kt) had in the first commit: a cloud choice and
// password screens of another design (CloudScreen, PasswordCreateScreen, RestoreScreen,
// WelcomeIntro, Intro.Transfer, Prefs.setCloud ...) that this program lacks. Welcome shows
// WelcomePage instead.
private fun welcomeForeign() {
        when (s) {
            -1 -> WelcomeIntro(onDone = { how -> intro = false; if (how == Intro.Transfer) step = 2 },
                onHide = { intro = false })
            // Continuing stores the cloud choice and enables CDN providers before the password
            // step. Going back records LOCAL but stays on this screen.
            0 -> CloudScreen(cloud == Cloud.CLOUD, step = 0,
                onContinue = { graph.prefs.setCloud(Cloud.CLOUD); graph.prefs.setCloudCdnProvidersEnabled(true); step = 1 },
                onBack = { graph.prefs.setCloud(Cloud.LOCAL); step = 0 })
            // Back resets the cloud choice to null. Creating sets forceChoice, while a restore
            // clears it.
            1 -> PasswordCreateScreen(graph, step = 1,
                onBack = { graph.prefs.setCloud(null); step = 0 },
                onCreated = { graph.prefs.forceChoice = true })
            else -> RestoreScreen(graph, step = 2,
                onBack = { step = 1 },
                onRestored = { graph.prefs.forceChoice = false; graph.prefs.setCloudCdnProvidersEnabled(true) })
        }
}
