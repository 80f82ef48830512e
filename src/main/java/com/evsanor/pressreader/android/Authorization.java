/*
 * Hosts a Conductor router inside the activity_conductor layout and shows one root page built from
 * the launching intent's extras. onCreate must run first: it fetches the PageController from
 * AppContainer, attaches the router to the dialog container and, only when the router has no root
 * yet, asks the PageController for a controller made from the extras. That single router then
 * serves as both the regular and the dialog router and gets first claim on back presses.
 */
package com.evsanor.pressreader.android;

import com.evsanor.arkansas.android.R;
import app.base.core.common.PageController;
import app.base.core.common.RouterActivity;
import app.di2.AppContainer;
import com.bluelinelabs.conductor.Controller;
import com.bluelinelabs.conductor.Router;
import com.bluelinelabs.conductor.RouterTransaction;

import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;

import com.bluelinelabs.conductor.Conductor;

import kotlin.jvm.internal.Intrinsics;

public final class Authorization extends RouterActivity {
    /**
     * Set once in onCreate; until then every accessor below throws an
     * UninitializedPropertyAccessException naming "router".
     */
    public Router router;
    public PageController pageController;

    @Override
    public void dispatchActivityResult(int requestCode, int resultCode, Intent data) {
        // Activity results that reach the router hook are passed back into the normal
        // onActivityResult path.
        onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public Router getRouter() {
        Router currentRouter = router;
        if (currentRouter != null) {
            return currentRouter;
        }
        Intrinsics.throwUninitializedPropertyAccessException("router");
        throw null;
    }

    @Override
    public Router getDialogRouter() {
        // Returns the same router as getRouter, so dialogs go onto the page stack rather than a
        // separate one.
        Router currentRouter = router;
        if (currentRouter != null) {
            return currentRouter;
        }
        Intrinsics.throwUninitializedPropertyAccessException("router");
        throw null;
    }

    @Override
    public void onBackPressed() {
        Router currentRouter = router;
        if (currentRouter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("router");
            throw null;
        } else if (!currentRouter.handleBack()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_conductor);
        AppContainer appContainer = AppContainer.instance;
        Intrinsics.checkNotNullExpressionValue(appContainer, "ServiceLocator.getInstance()");
        PageController locatorPageController = appContainer.getPageController();
        Intrinsics.checkNotNullExpressionValue(locatorPageController, "ServiceLocator.getInstance().pageController");
        pageController = locatorPageController;
        // Passing savedInstanceState lets Conductor restore the previous controller stack when the
        // activity is recreated.
        Router attachRouter = Conductor.attachRouter(this, (ViewGroup) findViewById(R.id.dialog_viewcontroller_container), savedInstanceState);
        Intrinsics.checkNotNullExpressionValue(attachRouter, "Conductor.attachRouter(t…ner), savedInstanceState)");
        router = attachRouter;
        Router currentRouter = router;
        if (currentRouter != null) {
            PageController currentPageController = pageController;
            if (currentPageController != null) {
                Intent intent = getIntent();
                Intrinsics.checkNotNullExpressionValue(intent, "intent");
                Bundle extras = intent.getExtras();
                if (extras != null) {
                    // After a restore the router already has a root, so this check keeps the
                    // restored page instead of stacking a new one built from the extras.
                    if (!currentRouter.hasRootController()) {
                        Controller controller = currentPageController.createController(extras);
                        currentRouter.setRoot(RouterTransaction.with(controller));
                    }
                    return;
                }
                // An intent without extras ends here with a NullPointerException, since there is
                // nothing to build the root page from.
                Intrinsics.throwNpe();
                throw null;
            }
            Intrinsics.throwUninitializedPropertyAccessException("pageController");
            throw null;
        }
        Intrinsics.throwUninitializedPropertyAccessException("router");
        throw null;
    }
}
