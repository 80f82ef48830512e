package app.documents;

import app.drafts.Draft;
import app.issue.parse.MyLibraryItem;

/**
 * The library item of a document opened from the catalogue, stored under "doc_id_" plus the
 * document's id, where the library looks documents up.
 */
public class DraftDocument extends MyLibraryItem {
    public final Draft.DraftData draft;

    public DraftDocument(Draft.DraftData draft) {
        this.draft = draft;
        this.key = "doc_id_" + draft.id;
        this.cid = draft.id;
        this.title = draft.title;
        this.rightToLeft = "RTL".equals(draft.direction);
    }
}
