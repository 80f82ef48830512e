package com.reader.app.core.flow.smart.support;

/**
 * Posted on the event bus when something the analytics count changed in the flow (the reader's
 * hint count); the trackers listening build their event from it.
 */
public class AnalyticsEvent {

    public static class Builder {
    }
}
