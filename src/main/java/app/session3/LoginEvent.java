package app.session3;

/**
 * Posted when the user signs in, so the book status is observed for the new account.
 */
public final class LoginEvent {
    public LoginEvent() {
    }
}
