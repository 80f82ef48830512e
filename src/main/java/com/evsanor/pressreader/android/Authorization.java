package com.evsanor.pressreader.android;

import com.evsanor.arkansas.android.R;
import app.base.core.common.PageController;
import app.base.core.common.RouterActivity;
import app.di2.AppContainer;
import a.c.a.c;
import a.c.a.j_2;
import a.c.a.k_2;

import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;

import e.u.z;

import j.k.c.g_2;

/**
 * Hosts one page built from the launch intent's extras inside the dialog container. The router
 * field is only set in onCreate.
 */
public final class Authorization extends RouterActivity {
    public j_2 router;
    public PageController pageController;

    @Override
    public void dispatchActivityResult(int requestCode, int resultCode, Intent data) {
        // Results go straight to onActivityResult, so this activity's own result handling runs.
        onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public j_2 getRouter() {
        // Reading the router before onCreate assigns it does not return; the method ends in an
        // exception.
        j_2 currentRouter = router;
        if (currentRouter != null) {
            return currentRouter;
        }
        g_2.b("router");
        throw null;
    }

    @Override
    public j_2 getDialogRouter() {
        j_2 currentRouter = router;
        if (currentRouter != null) {
            return currentRouter;
        }
        g_2.b("router");
        throw null;
    }

    @Override
    public void onBackPressed() {
        j_2 currentRouter = router;
        if (currentRouter == null) {
            g_2.b("router");
            throw null;
        } else if (!currentRouter.i()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_conductor);
        AppContainer appContainer = AppContainer.instance;
        g_2.a(appContainer, "ServiceLocator.getInstance()");
        PageController locatorPageController = appContainer.pageController;
        g_2.a(locatorPageController, "ServiceLocator.getInstance().pageController");
        pageController = locatorPageController;
        // The router is attached to the dialog_viewcontroller_container view with the saved state
        // passed along.
        j_2 attachRouter = z.a(this, (ViewGroup) findViewById(R.id.dialog_viewcontroller_container), savedInstanceState);
        g_2.a(attachRouter, "Conductor.attachRouter(t…ner), savedInstanceState)");
        router = attachRouter;
        j_2 currentRouter = router;
        if (currentRouter != null) {
            PageController currentPageController = pageController;
            if (currentPageController != null) {
                Intent intent = getIntent();
                g_2.a(intent, "intent");
                Bundle extras = intent.getExtras();
                // Extras are required. Starting this activity without any extras ends in an
                // exception instead of showing a page.
                if (extras != null) {
                    c controller = currentPageController.createController(extras);
                    currentRouter.c(new k_2(controller));
                    return;
                }
                g_2.a();
                throw null;
            }
            g_2.b("pageController");
            throw null;
        }
        g_2.b("router");
        throw null;
    }
}
