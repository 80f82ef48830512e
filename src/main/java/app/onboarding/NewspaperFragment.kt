package app.onboarding

import android.os.Bundle
import app.publications.PublicationDetailsFragment

/**
 * One title of the catalogue ("cid", with "service_name" and "issue_date" when the opener named
 * them), as this edition opens it: the publication details screen.
 */
class NewspaperFragment(args: Bundle?) : PublicationDetailsFragment() {

    /** The fragment manager recreates screens through the empty constructor. */
    constructor() : this(null)

    init {
        arguments = args
    }
}
