package app.books2;

import java.util.Comparator;
import java.util.Date;

import app.issue.parse.LibraryIssue;

/**
 * Orders library items for downloading: the newest issue first, so the issue a reader most likely
 * opens next is fetched before older ones. Items without an issue date go last.
 */
public final class IssueDateComparator implements Comparator<LibraryIssue> {
    @Override
    public final int compare(LibraryIssue first, LibraryIssue second) {
        Date a = first.getIssueDate();
        Date b = second.getIssueDate();
        if (a == null) {
            return b == null ? 0 : 1;
        }
        if (b == null) {
            return -1;
        }
        return b.compareTo(a);
    }
}
