package app.translation;

import android.content.Context;

import androidx.appcompat.app.AppCompatDialog;

/**
 * A themed dialog that sizes its own window: subclasses call resizeWindow once their content is
 * set, since the window's attributes exist only then.
 */
public abstract class BaseDialog extends AppCompatDialog {

    public BaseDialog(Context context) {
        super(context);
    }

    public abstract void resizeWindow();

    public void close() {
        dismiss();
    }
}
