package app.base.shared.lib.ui;

/** An account form shown in a dialog: its title and the height its content needs. */
public interface AccountFormView {

    String getViewTitle();

    int getContentHeight();
}
