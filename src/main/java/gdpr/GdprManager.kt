package gdpr

/**
 * Whether the user still has to give GDPR consent. The launcher sets it from the sign-in and
 * onboarding results; the splash asks for consent while it is set.
 */
class GdprManager private constructor() {

    @Volatile
    private var consentRequired = false

    fun setConsentRequired(required: Boolean) {
        consentRequired = required
    }

    fun isConsentRequired(): Boolean = consentRequired

    companion object {
        private val instance = GdprManager()

        @JvmStatic
        fun getInstance(): GdprManager = instance
    }
}
