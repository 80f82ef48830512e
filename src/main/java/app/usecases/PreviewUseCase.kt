package app.usecases

import providers.NewspaperMapper
import um.RequestHelper

/**
 * Loads an issue's listen (radio) preview for the reader. Its load(service, cid, date) answers
 * with the radio layout of the issue (selection.RadioItem), a type the radio package does not
 * hold yet, so only the use case's inputs are here.
 */
class PreviewUseCase(val requestHelper: RequestHelper, val mapper: NewspaperMapper)
