package cards;

import com.evsanor.pressreader.android.reading.nativeflow.model.HomeFeedSection;

import lq.Article;

/**
 * The header above the first block of a home feed section.
 */
public class SectionHeaderCard implements Article {

    public final HomeFeedSection section;

    public SectionHeaderCard(HomeFeedSection section) {
        this.section = section;
    }

    // Drawn on the home feed's section layout.
    @Override
    public int getType() {
        return 10;
    }

    // Kept apart from the section's continue-reading row, which the section also keys.
    @Override
    public long getItemId() {
        return ~(long) section.hashCode();
    }

    @Override
    public String getTitle() {
        return section.title;
    }
}
