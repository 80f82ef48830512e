package app.publications2

// The filter's list narrowing, named as CatalogLoadSelector names it; RegionFilterMapper does it.
typealias NewspaperFilterMapper = RegionFilterMapper
