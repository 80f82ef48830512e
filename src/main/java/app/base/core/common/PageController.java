package app.base.core.common;

import android.os.Bundle;

import com.bluelinelabs.conductor.Controller;

/** Builds the page an activity of Conductor pages shows from its launch extras. */
public interface PageController {

    Controller createController(Bundle extras);
}
