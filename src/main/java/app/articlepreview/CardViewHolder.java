package app.articlepreview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.evsanor.arkansas.android.R;
import com.evsanor.pressreader.android.core.Service;

import java.text.DateFormat;
import java.util.Date;

import app.articledetails.DisplayMode;
import app.issue.Article;
import app.issue.Picture;
import app.issue.TextBlock;
import cards.ArticleCardBinder;
import layout.ArticlePreviewLayoutManager;
import listeners.ArticleListener;
import lq.ArticleItem;

/**
 * Feed card of one article with a cover beside its text (title, summary, date in a footer).
 * Subclasses size the cover and share the text lines between title and summary; layouts
 * without a cover, summary or footer leave those views null.
 */
public class CardViewHolder extends BaseViewHolder {

    public final TextView titleView;
    public final TextView summaryView;
    public final TextView dateView;
    public final ImageView coverView;
    public final View footerView;
    public final View dividerView;

    // The row last bound; cleared on recycle so the holder keeps no article.
    public ArticleItem model;

    public CardViewHolder(View itemView) {
        super(itemView);
        titleView = itemView.findViewById(R.id.title);
        summaryView = itemView.findViewById(R.id.description);
        dateView = itemView.findViewById(R.id.date);
        coverView = itemView.findViewById(R.id.cover);
        footerView = itemView.findViewById(R.id.footer);
        dividerView = itemView.findViewById(R.id.divider);
    }

    @Override
    public void bind(Service service, lq.Article model, ArticleListener listener, ArticleCardBinder cardBinder,
                     ArticlePreviewLayoutManager layoutManager, DisplayMode mode) {
        // The factory makes this card only for a row of one article.
        bind((ArticleItem) model, listener, cardBinder, layoutManager, mode);
    }

    public void bind(ArticleItem model, ArticleListener listener, ArticleCardBinder articleBinder,
                     ArticlePreviewLayoutManager manager, DisplayMode mode) {
        clearViews();
        this.model = model;
        final Article article = model.article;
        if (article == null) {
            return;
        }
        TextBlock title = article.getTitle(true);
        titleView.setText(title != null ? title.text : null);
        if (summaryView != null) {
            summaryView.setText(article.getDescription());
        }
        if (dateView != null) {
            Date date = article.getDate();
            dateView.setText(date != null ? DateFormat.getDateInstance(DateFormat.MEDIUM).format(date) : null);
        }
        if (footerView != null) {
            footerView.setVisibility(showsFooter() ? View.VISIBLE : View.GONE);
        }
        if (dividerView != null) {
            dividerView.setVisibility(showsDivider() ? View.VISIBLE : View.GONE);
        }
        itemView.setOnClickListener(v -> listener.onArticleClick(article));
        itemView.setOnLongClickListener(v -> {
            listener.onArticleMenu(v, article);
            return true;
        });

        if (coverView != null) {
            Picture cover = manager.findPicture(article);
            if (cover == null) {
                coverView.setVisibility(View.GONE);
            } else {
                coverView.setVisibility(View.VISIBLE);
                adjustHeight(articleBinder, manager, cover);
                Glide.with(coverView).load(cover.getUrl()).into(coverView);
            }
        }
    }

    /** Gives the cover the size createLayoutParams works out for the row's width. */
    public void adjustHeight(ArticleCardBinder articleBinder, ArticlePreviewLayoutManager manager, Picture cover) {
        int width = model != null ? model.width : itemView.getWidth();
        coverView.setLayoutParams(createLayoutParams(width, cover));
    }

    /** By default the cover keeps the size its layout gives it. */
    public ViewGroup.LayoutParams createLayoutParams(int width, Picture referencePicture) {
        return coverView.getLayoutParams();
    }

    public boolean showsFooter() {
        return true;
    }

    public boolean showsDivider() {
        return true;
    }

    /** Empties the views so a recycled card shows nothing of its last article. */
    public void clearViews() {
        titleView.setText(null);
        if (summaryView != null) {
            summaryView.setText(null);
            summaryView.setVisibility(View.VISIBLE);
        }
        if (dateView != null) {
            dateView.setText(null);
        }
        if (coverView != null) {
            Glide.with(coverView).clear(coverView);
        }
        itemView.setOnClickListener(null);
        itemView.setOnLongClickListener(null);
    }

    @Override
    public void recycle() {
        clearViews();
        model = null;
    }
}
