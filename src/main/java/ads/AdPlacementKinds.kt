package ads

// The older article pager names the ad placements and positions so.
typealias AdPlacementKind = app.ads.AdLocation

typealias AdKind = app.ads.AdPosition
