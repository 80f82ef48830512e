package com.evsanor.pressreader.android.radio.provider;

import android.graphics.Bitmap;

import app.issue.Article;
import com.evsanor.pressreader.android.radio.events.TrackLoadResult;
import com.evsanor.pressreader.android.radio.model.ProviderState;
import com.evsanor.pressreader.android.radio.model.RadioTrack;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.PublishSubject;

/**
 * The radio's playlist: articles made into tracks, the current one, and the free preview. A track
 * counts as heard once its preview is past; a listener who has not bought the content may hear
 * as many tracks as the content gives free (its accessible articles), then the service asks for a
 * purchase.
 */
public abstract class RadioProvider {

    /** Milliseconds of a track heard before it counts against the free limit. */
    public static final int PREVIEW_MS = 10_000;

    /** The track the service is to load; index -1 reloads the current one. */
    public final PublishSubject<TrackLoadResult> trackEvents = PublishSubject.create();
    public final PublishSubject<Bitmap> artworkEvents = PublishSubject.create();
    /** Kept, because the tracks may be known before the service subscribes. */
    public final BehaviorSubject<ProviderState> stateEvents = BehaviorSubject.create();
    public final CompositeDisposable subscriptions = new CompositeDisposable();

    protected final List<RadioTrack> tracks = new ArrayList<>();
    /** The articles the tracks are made of, in the same order (the player's playlist). */
    public final List<Article> articles = new ArrayList<>();
    protected int index;
    private int freeLimit;
    private final Set<String> playedIds = new HashSet<>();

    /** Makes the given articles the playlist, starting at startIndex. */
    protected void setArticles(List<Article> articles, int startIndex, String album) {
        tracks.clear();
        this.articles.clear();
        this.articles.addAll(articles);
        freeLimit = 0;
        for (Article article : articles) {
            RadioTrack track = new RadioTrack(article.getId(), article.getTitle(),
                    article.getTitle() + ". " + (article.text == null ? "" : article.text));
            track.album = album;
            track.language = article.language;
            track.issueKey = issueKeyOf(article);
            tracks.add(track);
            if (article.isAccessible()) {
                freeLimit++;
            }
        }
        index = Math.max(0, Math.min(startIndex, tracks.size() - 1));
        stateEvents.onNext(tracks.isEmpty() ? ProviderState.EMPTY : ProviderState.READY);
    }

    /** The issue a purchase of the article buys, keyed as the first commit's radio keys one (RadioViewModel.tryOpenArticle). */
    protected String issueKeyOf(Article article) {
        return article.issue == null ? null : article.issue.getYear() + article.issue.getDateString();
    }

    /** Index of the article with the given id, or 0. */
    protected static int indexOf(List<Article> articles, String articleId) {
        for (int i = 0; articleId != null && i < articles.size(); i++) {
            if (articleId.equals(articles.get(i).getId())) {
                return i;
            }
        }
        return 0;
    }

    public void play() {
        if (index >= 0 && index < tracks.size()) {
            trackEvents.onNext(new TrackLoadResult(index, tracks.get(index)));
        }
    }

    /** Plays from the given track on (the player's contents list). */
    public void playFrom(int trackIndex) {
        index = trackIndex;
        play();
    }

    public void next() {
        if (index + 1 < tracks.size()) {
            index++;
            play();
        }
    }

    /** The previous track, or the current one again from its start when it is the first. */
    public void previous() {
        if (index > 0) {
            index--;
            play();
        } else if (!tracks.isEmpty()) {
            trackEvents.onNext(new TrackLoadResult(-1, null));
        }
    }

    /** The current track has ended: on to the next one. */
    public void reset() {
        next();
    }

    public void release() {
        subscriptions.clear();
    }

    public boolean isPastPreview(int progressMs) {
        return progressMs >= PREVIEW_MS;
    }

    public Set<String> getPlayedIds() {
        return playedIds;
    }

    public int getFreeLimit() {
        return freeLimit;
    }

    /** Seconds under which a track is too short to count in the listening statistics. */
    public int getMinTrackLength() {
        return 5;
    }

    public String getContentId() {
        return index < tracks.size() ? tracks.get(index).id : null;
    }

    public String getLanguage() {
        return index < tracks.size() ? tracks.get(index).language : null;
    }

    public abstract String getSourceName();

    /** Text read by the speech engine, unless the tracks come as audio files. */
    public boolean useDefaultPlayer() {
        for (RadioTrack track : tracks) {
            if (track.uri != null) {
                return false;
            }
        }
        return true;
    }
}
