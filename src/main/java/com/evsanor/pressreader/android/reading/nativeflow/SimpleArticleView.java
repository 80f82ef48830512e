/*
 * A variant of ArticleDetailsView with its own layout, built with null for the base view's last
 * two constructor arguments. Its bindArticle fills in the article directly: it picks a main image
 * and lays out the rest, shows a source header when the article has source info, colours the
 * toolbar black on white, then shows the content, body and footer. Its bottom bar methods also
 * change the scroll view's bottom padding so content is not covered by the bar.
 */
package com.evsanor.pressreader.android.reading.nativeflow;

import com.evsanor.arkansas.android.R;
import app.client.android.base.core.DeviceUtils;
import app.issue.Article;
import app.issue.Picture;
import app.client.android.base.routing.RouteFactory;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.evsanor.pressreader.android.core.Service;

public class SimpleArticleView extends ArticleDetailsView {
    @Override
    public int getLayoutId() {
        return R.layout.article_flow_layout_simple;
    }

    public SimpleArticleView(Context context, AttributeSet attrs) {
        super(context, attrs, null, null);
    }

    public void bindArticle(final Article article, Service service) {
        int placeholderWidth = getImageMaxWidth();
        this.article = article;
        displayedArticle = article;
        this.service = service;
        images = this.article.getImages();
        Picture image = this.article.headerImage;
        // findMainImage is used only when the article has no header image. A found image is taken out
        // of images before layoutImages runs.
        if (image == null)
            image = this.article.findMainImage();
        if (image != null) {
            mainImage = image;
            images.remove(image);
        }
        // Runs on both paths, so when no image is found mainImage is set to null.
        mainImage = image;
        layoutImages(placeholderWidth);

        // With source info, the default header is swapped for a source header that opens that
        // source's route on tap and shows its name, description and logo.
        if (article.sourceInfo != null) {
            defaultHeader.setVisibility(View.GONE);
            sourceHeader.setVisibility(View.VISIBLE);
            sourceHeader.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    navigator.open(RouteFactory.create(article.sourceInfo.getId()));
                }
            });

            sourceName.setText(article.sourceInfo.getName());
            sourceDescription.setText(article.sourceInfo.getDescription());
            sourceLogo.setUser(article.sourceInfo.getName(), article.sourceInfo.getLogoUrl());
        }
        // 0xFF000000 is opaque black in ARGB.
        toolbar.setTitleTextColor(0xFF000000);
        toolbar.setSubtitleTextColor(0xFF000000);
        toolbar.setBackgroundResource(R.color.white);

        showContent(true);

        bindContent();
        bindFooter();
    }

    @Override
    public void onRelease() {

    }

    @Override
    public void hideBottomBar() {
        // With zero bottom padding the scroll content reaches the bottom edge once the bar is
        // gone.
        bottomBar.setVisibility(View.GONE);
        scrollView.setPadding(scrollView.getPaddingLeft(), scrollView.getPaddingTop(), scrollView.getPaddingRight(),
                0);
        scrollView.requestLayout();
    }

    @Override
    public void showBottomBar() {
        bottomBar.setVisibility(View.VISIBLE);
        // 40 dp of bottom padding keeps the last lines of content out from under the bar.
        scrollView.setPadding(scrollView.getPaddingLeft(), scrollView.getPaddingTop(), scrollView.getPaddingRight(),
                DeviceUtils.dpToPx(40));
        scrollView.requestLayout();
    }
}
