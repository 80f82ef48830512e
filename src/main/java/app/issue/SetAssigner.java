/*
 * Rx mapping step that takes a HashMap from issue id to page set and stores each source's set on
 * it through setPages. It returns the same list it was given.
 */
package app.issue;

import java.util.HashMap;
import java.util.List;
import java.util.Set;

import app.catalog.IssueSource;
import io.reactivex.functions.Function;

public final class SetAssigner implements Function {
    public final List list;

    public SetAssigner(List list) {
        this.list = list;
    }

    @Override
    public final Object apply(Object obj) {
        HashMap map = (HashMap) obj;
        List<IssueSource> list = this.list;
        for (IssueSource issueSource : list) {
            // An id absent from the map passes null to setPages.
            issueSource.setPages((Set) map.get(issueSource.id));
        }
        return list;
    }
}
