package accountdetails

/** What the account-details screen's controls ask of it. */
sealed class ProfileEvent {
    object EditProfile : ProfileEvent()
    object ChangePassword : ProfileEvent()
    object ManageSubscription : ProfileEvent()
    object Close : ProfileEvent()
    /** The last request finished; the screen shows the account as it is now. */
    object Completed : ProfileEvent()
    /**
     * Sign out of the provider with this id. Written bare (the companion), it signs the whole
     * account out of the current service.
     */
    data class SignOut(val providerId: String) : ProfileEvent() {
        companion object : ProfileEvent()
    }
    /** Sign out of the provider with this id and drop it from the account's providers. */
    data class Remove(val providerId: String) : ProfileEvent()
    /** The profile's edit switch: while on, each linked provider's menu offers removal. */
    data class EditMode(val enabled: Boolean) : ProfileEvent()
    /** The profile's news e-mail switch: the account's consent to the newsletter. */
    data class Toggle(val checked: Boolean) : ProfileEvent()
    /** Link a sign-in provider to the account; account is the provider's sign-in, when it has one. */
    data class ConnectProvider(val provider: externalauth.ExternalAuthProvider, val account: app.account.providers.AuthAccount?) : ProfileEvent()
    /** Cancel the account's product (a subscription of the current service) with this id. */
    data class CancelProduct(val productId: Int) : ProfileEvent()
}
