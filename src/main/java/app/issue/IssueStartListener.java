/*
 * When the issue element starts, reads its ID, title, language and version attributes and creates
 * the layout issue's Issue only if none exists, so the first element wins.
 */
package app.issue;

import android.sax.StartElementListener;

import org.xml.sax.Attributes;

public final class IssueStartListener implements StartElementListener {
    public final IssueLayout layout;

    public IssueStartListener(IssueLayout issueLayout) {
        layout = issueLayout;
    }

    @Override // android.sax.StartElementListener
    public final void start(Attributes attributes) {
        IssueLayout issueLayout = this.layout;
        String value = attributes.getValue("ID");
        String value2 = attributes.getValue("title");
        String value3 = attributes.getValue("language");
        // parseInt throws when version is missing or not an integer, and it runs before the
        // existence check. By constructor order, the title goes into the Issue's cid field.
        int parseInt = Integer.parseInt(attributes.getValue("version"));
        if (issueLayout.issue.getIssueInfo() == null) {
            issueLayout.issue.issueInfo = new Issue(value, parseInt, value2, value3);
        }
    }
}
