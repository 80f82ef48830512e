package providers

import kj.NewspaperProvider

/**
 * Maps the issues a preview answer names onto the catalogue's newspapers; the factory hands it
 * the container's catalogue store at get() time.
 */
class NewspaperMapper(val newspaperProvider: NewspaperProvider)
