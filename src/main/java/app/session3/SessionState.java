/*
 * Holds one session of a library issue: the owner, a session id and a page range, plus an active
 * flag that starts true. The one-argument constructor takes the id from the owner's current
 * counter value and the range from the owner's page range.
 */
package app.session3;

import app.issue.parse.LibraryIssue;

import pages.PageRange;

public final class SessionState {
    public final LibraryIssue owner;

    public final int sessionId;

    public final Object data;

    public boolean active = true;

    public SessionState(LibraryIssue owner) {
        this.owner = owner;
        this.sessionId = owner.sessionCounter.get();
        this.data = owner.getPageRange();
    }

    public SessionState(LibraryIssue owner, int sessionId, PageRange data) {
        this.owner = owner;
        this.sessionId = sessionId;
        this.data = data;
    }
}
