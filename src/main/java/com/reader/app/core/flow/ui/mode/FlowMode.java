package com.reader.app.core.flow.ui.mode;

/**
 * Which flow a native smart-flow screen shows. The flow list reads ordinals: 1 to 3 name the
 * reading-tracker source (Search, Topnews, Bookmarks), 5 and 6 (the opinion and profile covers)
 * drop the list's top padding, and the flow builds 5 as the opinion list and opens 6 as a
 * profile, so the order must stay as it is.
 */
public enum FlowMode {
    SmartFlow,
    Search,
    TopNews,
    Bookmarks,
    Similar,
    Opinion,
    Profile
}
