/*
 * Process-wide static slot for the ArticleViewComponent; getComponent returns null until
 * setComponent has stored an AppGraph.AppComponentImpl.
 */
package app.di2;

import app.startup.AppGraph;

public final class ComponentHolder {

	public static ArticleViewComponent component;

	public static ArticleViewComponent getComponent() {
		return component;
	}

	public static void setComponent(AppGraph.AppComponentImpl component) {
		ComponentHolder.component = component;
	}
}
