package app.thumbnail;

import app.issue.Article;

import audio.ArticleEvent;

import com.evsanor.pressreader.android.radio.provider.IssueRadioProvider;
import com.evsanor.pressreader.android.radio.provider.RadioProvider;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import radiomodel.RadioSection;
import radiomodel.Region2;

import transition.NoTransition;

/**
 * The player's playlist over what the radio service reads: the provider's articles in runs of one
 * section each (a section is one of the loader's pages), and the article each time the provider
 * moves to another one.
 */
public abstract class ProviderPageLoader extends PageLoader {

    public final RadioProvider provider;
    private final List<RadioSection> sections = new ArrayList<>();
    private final List<Region2> regions = new ArrayList<>();
    // The section of each region, by its place in the provider's playlist.
    private final List<Integer> sectionOf = new ArrayList<>();
    private int currentPage;

    protected ProviderPageLoader(RadioProvider provider) {
        this.provider = provider;
        disposables.add(provider.stateEvents.subscribe(state -> {
            sections.clear();
            regions.clear();
            sectionOf.clear();
            for (Article article : provider.articles) {
                Region2 region = new Region2(article);
                region.title = article.getTitle();
                region.sectionName = article.getSectionName();
                region.publishDate = article.getDate();
                if (sections.isEmpty() || !Objects.equals(sections.get(sections.size() - 1).title, region.sectionName)) {
                    sections.add(new RadioSection(region.sectionName, new ArrayList<>()));
                }
                sections.get(sections.size() - 1).items.add(region);
                regions.add(region);
                sectionOf.add(sections.size() - 1);
            }
            pageSource.onNext(new EmptyPageSource());
        }));
        disposables.add(provider.trackEvents.subscribe(track -> {
            // Index -1 replays the article being read.
            if (track.index >= 0 && track.index < regions.size()) {
                currentPage = sectionOf.get(track.index);
                dataChanges.onNext(new ArticleEvent(regions.get(track.index), NoTransition.INSTANCE));
            }
        }));
    }

    /** An issue's playlist is an issue's page loader; a list of articles is read as the feed. */
    public static PageLoader of(RadioProvider provider) {
        return provider instanceof IssueRadioProvider ? new IssuePageLoader(provider) : new HomeFeedPageLoader(provider);
    }

    @Override
    public void release() {
        disposables.clear();
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onStart() {
    }

    @Override
    public int getPageCount() {
        return sections.size();
    }

    @Override
    public List<Region2> getPages(int pageIndex) {
        return sections.get(pageIndex).items;
    }

    @Override
    public String getTitle() {
        return provider.getSourceName();
    }

    @Override
    public List<RadioSection> getSections() {
        return sections;
    }

    @Override
    public int getCurrentPage() {
        return currentPage;
    }

    /** The provider plays from the section's first article. */
    @Override
    public void goToPage(int pageIndex) {
        provider.playFrom(sectionOf.indexOf(pageIndex));
    }

    @Override
    public void previousPage() {
        if (currentPage > 0) {
            goToPage(currentPage - 1);
        }
    }

    @Override
    public boolean hasNextPage() {
        return currentPage + 1 < sections.size();
    }

    @Override
    public void nextPage() {
        if (hasNextPage()) {
            goToPage(currentPage + 1);
        }
    }
}
