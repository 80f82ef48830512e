package com.evsanor.pressreader.android.reading.nativeflow.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.List;

import app.issue.Article;
import app.issue.Picture;

/**
 * A horizontal strip of stories related to an article: a card per story (its picture and title),
 * about two and a half cards to the given width, so the strip shows it scrolls. Hidden when there
 * are none.
 */
public class RelatedStoriesView extends HorizontalScrollView {

    /**
     * Told when a story card is tapped or long-pressed. Callers name the two events differently,
     * so each name passes on to the other: an implementation overrides one of each pair.
     */
    public interface Listener {
        default void onStoryClick(Article article) {
            onArticleClick(article);
        }

        default void onArticleClick(Article article) {
            onStoryClick(article);
        }

        default void onStoryAction(View anchor, Article article) {
            onArticleMenuClick(article, anchor);
        }

        default void onArticleMenuClick(Article article, View anchor) {
            onStoryAction(anchor, article);
        }
    }

    // Holds the story cards, in the stories' order.
    public final LinearLayout container;

    public RelatedStoriesView(Context context) {
        this(context, null);
    }

    public RelatedStoriesView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.HORIZONTAL);
        addView(container, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void bind(List<Article> stories, int width, Listener listener) {
        container.removeAllViews();
        if (stories == null || stories.isEmpty()) {
            setVisibility(View.GONE);
            return;
        }
        setVisibility(View.VISIBLE);
        int cardWidth = (int) (width / 2.5d);
        for (final Article story : stories) {
            container.addView(createCard(story, cardWidth, listener),
                    new LinearLayout.LayoutParams(cardWidth, LinearLayout.LayoutParams.WRAP_CONTENT));
        }
        scrollTo(0, 0);
    }

    private View createCard(final Article story, int cardWidth, final Listener listener) {
        Context context = getContext();
        LinearLayout card = new LinearLayout(context);
        card.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) (4 * getResources().getDisplayMetrics().density);
        card.setPadding(padding, padding, padding, padding);

        Picture picture = story.getImage(true);
        String url = picture != null ? picture.getUrl() : null;
        if (!TextUtils.isEmpty(url)) {
            ImageView image = new ImageView(context);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            card.addView(image, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, cardWidth * 2 / 3));
            Glide.with(context).load(url).into(image);
        }

        TextView title = new TextView(context);
        title.setMaxLines(3);
        title.setEllipsize(TextUtils.TruncateAt.END);
        title.setText(story.getTitle());
        card.addView(title);

        card.setOnClickListener(v -> listener.onStoryClick(story));
        card.setOnLongClickListener(v -> {
            listener.onStoryAction(v, story);
            return true;
        });
        return card;
    }
}
