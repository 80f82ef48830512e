package app.publications

// The hub's host: the activity whose router the hub's pages open screens over.
internal typealias NavigationActivity = app.shared.android.core.navigation.NavigationActivity
