package com.evsanor.pressreader.android.core.analytics.customprofiles;

import java.util.Collections;
import java.util.List;

import app.di2.AppContainer;
import app.issue.Issue;
import app.model.IssueKey;

/**
 * Applies loaded profiles to one issue (or article) key: they become the key's profiles in the
 * controller, replacing what an earlier load put there.
 */
public final class IssueProfileHandler {
    public final IssueKey key;

    public IssueProfileHandler(IssueKey key) {
        this.key = key;
    }

    /** For an open issue: its key is the issue's id. */
    public IssueProfileHandler(Issue issue) {
        this(new IssueKey(issue.getId(), ""));
    }

    /** Takes one profile or a list of them, as the two load paths hand them. */
    @SuppressWarnings("unchecked")
    public void apply(Object loaded) {
        List<CustomProfile> list = loaded instanceof List
                ? (List<CustomProfile>) loaded
                : Collections.singletonList((CustomProfile) loaded);
        AppContainer.getInstance().customProfilesProvider.get().getProfiles().put(key, list);
    }
}
