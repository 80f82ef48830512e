package app.base.core.common;

import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

import com.bluelinelabs.conductor.Router;

/**
 * An activity whose pages are Conductor controllers: its main router and the router dialogs go
 * on (an activity with one container gives the same router for both).
 */
public abstract class RouterActivity extends AppCompatActivity {

    public abstract Router getRouter();

    public abstract Router getDialogRouter();

    /** A result a page's activity returned; the pages of the main router take it by default. */
    public void dispatchActivityResult(int requestCode, int resultCode, Intent data) {
        getRouter().onActivityResult(requestCode, resultCode, data);
    }
}
