package textview;

/** Retries the invalid-subscription message once the page may have finished initializing. */
public final class InvalidSubscriptionRunnable implements Runnable {
    public final TextViewDialog dialog;
    public final String message;

    public InvalidSubscriptionRunnable(TextViewDialog dialog, String message) {
        this.dialog = dialog;
        this.message = message;
    }

    @Override
    public void run() {
        dialog.showInvalidSubscription(message);
    }
}
