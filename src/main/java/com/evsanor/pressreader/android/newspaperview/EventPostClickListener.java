/*
 * Turns every click, whichever view it came from, into a new NavigationPanelEvents.ButtonClicked
 * event posted on the shared EventBus instance.
 */
package com.evsanor.pressreader.android.newspaperview;

import android.view.View;

import events.EventBus;

import events.NavigationPanelEvents;

public final class EventPostClickListener implements View.OnClickListener {

	@Override
	public final void onClick(View view) {
		EventBus.INSTANCE.post(new NavigationPanelEvents.ButtonClicked());
	}
}
