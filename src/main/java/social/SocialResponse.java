package social;

/**
 * The answer of a social request (a user's follow or profile change) once its mapper has read the
 * server's JSON; callers get it through app.api.UserMapper's non-profile kind.
 */
public final class SocialResponse {
}
