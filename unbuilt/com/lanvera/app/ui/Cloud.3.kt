package com.lanvera.app.ui

// What Setup (src/main/java/.../Cloud.3.kt) drew in the first commit: a top bar written against
// another program's sign-in (LocalClerk, AuthResult, BuildConfig.CLERK_PUBLISHABLE_KEY,
// Graph.paired, Res.string, Prefs.person/save) and steps it lacks (SetupWelcome, SetupProfile,
// SetupDesign). Setup shows setupFormColumn and setupBottomBar instead.
// The right side of the setup top bar: sign-in choices on the first step, save on the others.
@Composable private fun actionsContent(actions: Actions, step: MutableIntState, person: MutableState<String>, g: Graph, business: Business, name: MutableState<String>) {
    if (step.intValue == 1) {
        val clerk = LocalClerk.current
        val scope = rememberCoroutineScope()
        // Without a publishable key there is no sign-in, so only the sign-out link is offered.
        if (BuildConfig.CLERK_PUBLISHABLE_KEY.isBlank()) {
            LinkText(t("Sign out"), { g.paired.value = false })
        } else {
            LinkText(t("Sign in"), {
                scope.launch {
                    if (clerk.signIn() is AuthResult.Done) {
                        val u = clerk.user()
                        // The account email is stored, or the phone when there is no email.
                        if (u != null) g.prefs.email(u.email ?: u.phone)
                        // The step advances as soon as sign-in succeeds. Filling the profile name
                        // and syncing run afterwards in their own coroutine, so the screen does
                        // not wait for them.
                        step.intValue = 2
                        if (u != null) scope.launch {
                            val full = listOfNotNull(u.firstName, u.lastName).joinToString(" ").trim()
                            val current = g.prefs.cloud.value.displayName
                            // A name from the account only fills an empty display name and never
                            // overwrites one the user already set.
                            if (full.isNotEmpty() && current.isBlank()) g.prefs.displayName(full)
                            g.runSync()
                        }
                    }
                }
            })
            Spacer(allocWidth = 8, weight = 1f)
            LinkText(t("Have a code? Enter a recovery code"), { g.paired.value = true })
            Spacer(allocWidth = 8, weight = 1f)
            LinkText(t("Use local only"), { g.paired.value = true })
        }
    } else Button({ g.prefs.person(person.value); g.prefs.save(business, defaultRail = "MOMO"); actions.backup(business, false); name.value = ""; step.intValue = 1 }, Res.string.save, modifier = Modifier.padding(horizontal = 4.dp), height = 34.dp, big = true)
}

// The body of the current setup step: welcome, profile, then design.
@Composable private fun stepContent(step: MutableIntState, adding: Boolean, name: MutableState<String>, askName: Boolean, person: MutableState<String>, sells: MutableState<Sells>, phone: MutableState<String>, email: MutableState<String>, address: MutableState<String>, code: MutableState<String>, business: Business, plan: PlanInfo, actions: Actions, template: MutableState<Template>, main: MutableState<String>, accent: MutableState<String>, gradient: MutableState<Boolean>, pay: MutableState<String>, logo: MutableState<String>, pad: PaddingValues) {
    Column(verticalArrangement = Arrangement.spacedBy(12.dp), modifier = Modifier.fillMaxSize().padding(pad).padding(14.dp).verticalScroll(rememberScrollState())) {
        when (step.intValue) {
            // When adding a business, step 1 shows no welcome body.
            1 -> if (adding) Unit else SetupWelcome(actions) { step.intValue = 2 }
            2 -> SetupProfile(name, askName, person, sells, phone, email, address, code, adding) { step.intValue = 3 }
            else -> SetupDesign(template, main, accent, gradient, pay, logo, business, actions, plan, adding)
        }
    }
}
