package accountdetails

/** What the account-details screen's controls ask of it. */
sealed class ProfileEvent {
    object EditProfile : ProfileEvent()
    object ChangePassword : ProfileEvent()
    object ManageSubscription : ProfileEvent()
    object Close : ProfileEvent()
    /** The last request finished; the screen shows the account as it is now. */
    object Completed : ProfileEvent()
    /** Sign out of the provider with this id. */
    data class SignOut(val providerId: String) : ProfileEvent()
    /** Sign out of the provider with this id and drop it from the account's providers. */
    data class Remove(val providerId: String) : ProfileEvent()
    /** Cancel the account's product (a subscription of the current service) with this id. */
    data class CancelProduct(val productId: Int) : ProfileEvent()
}
