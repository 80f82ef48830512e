package bookmodel

/**
 * The server's answer to a licence renewal.
 */
class LicenseRenewal(
    private val state: RenewState,
    private val message: LicenseMessage?
) {
    fun state(): RenewState = state

    fun message(): LicenseMessage? = message
}
