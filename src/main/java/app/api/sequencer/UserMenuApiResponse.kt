package app.api.sequencer

/** The user menu's response: the same title, icon, labels and sections as the navigation menu's. */
typealias UserMenuApiResponse = NavigationMenuApiResponse
