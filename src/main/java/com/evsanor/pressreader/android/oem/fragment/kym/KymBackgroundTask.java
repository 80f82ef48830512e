/*
 * Callable run off the main thread whose work depends on kind. Kind 0 loads viewer content for a
 * page into a KyMWebViewerLayout. Any other kind fills missing article preview pictures from a
 * profile feed's listing and preloads their images through Glide. It then returns the list passed
 * as the third argument.
 */
package com.evsanor.pressreader.android.oem.fragment.kym;

import app.di2.AppContainer;

import lq.ArticleItem;

import app.homefeed2.ProfileFeed;

import images.PictureUrlBuilder;

import app.issue.Article;
import app.issue.Picture;

import java.io.FileNotFoundException;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;

import web.ViewerPage;

public final class KymBackgroundTask implements Callable {
	public final Object third;
	public final Object second;
	public final Object first;
	public final int kind;

	public KymBackgroundTask(int kind, Object first, Object second, Object third) {
		this.kind = kind;
		this.first = first;
		this.second = second;
		this.third = third;
	}

	@Override
	public final Object call() throws FileNotFoundException {
		int index = kind;
		// The local names are crossed: local second holds this.third and local third holds
		// this.second. Kind 0 therefore expects constructor arguments in the order page, layout,
		// pages string.
		Object second = this.third;
		Object third = this.second;
		Object first = this.first;
		switch (index) {
			case 0:
				ViewerPage page = (ViewerPage)first;
				KyMWebViewerLayout viewerLayout = (KyMWebViewerLayout)third;
				String pages = (String)second;

				return KyMWebViewerLayout.loadContent(page, viewerLayout, pages);
			default:
				ProfileFeed feed = (ProfileFeed)first;
				// In the feed branch the second argument is the list scanned, and the third is the
				// value returned unchanged; items are updated in place.
				List items = (List)third;
				List result = (List)second;
				Iterator iterator = items.iterator();
				while (iterator.hasNext()) {
					Object item = iterator.next();
					if (item instanceof ArticleItem) {
						Article article = ((ArticleItem)item).article;
						// Only articles without a preview are filled, so existing pictures are
						// kept and a rerun skips articles already filled.
						if (article.previewPicture == null) {
							Picture picture = feed.listing.getPicture(article);
							if (picture != null) {
								article.previewPicture = picture;
								AppContainer container = AppContainer.getInstance();
								// Glide's preload fetches the image into its cache without a
								// target view, using the application context from AppContainer.
								com.bumptech.glide.Glide.with(container.context).load(PictureUrlBuilder.build(picture)).preload();
							}
						}
					}
				}

				return result;
		}
	}
}
