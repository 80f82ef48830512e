/*
 * The two outcomes LicenseRenewal.state() can report for a renewal.
 */
package bookmodel

enum class RenewState {
    PURCHASE_REQUIRED,
    RENEWED
}
