package app.providers;

/**
 * The mapper of the update-cc-data (payment card) answer; the profile repository is built with
 * it, no request of this build maps through it yet.
 */
public final class UpdateCcDataMapper {
}
