package app.publications

// The publication hub the first commit's lambdas of this package bind (follow state, follow
// button) is the tree's publication details screen.
internal typealias HubFragment = PublicationDetailsFragment
