package app.base.shared.lib.ui.account.contract;

/** The change-password form as its presenter sees it. */
public interface ChangePasswordContract {

    /** The password was changed: the form is done and its host closes it. */
    void onDetached();
}
