package app.bottomnavigation

/* The names under which the app's object graph knows these classes. */
typealias BottomNavigationConfigurator = app.content.viewmodel.NavigationMenuViewModel
typealias ThemeProvider = app.content.viewmodel.TabbedContentViewModel
typealias TransientMessages = app.content.viewmodel.ScreenViewModel
