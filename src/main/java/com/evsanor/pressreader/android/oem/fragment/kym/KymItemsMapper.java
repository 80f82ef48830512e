/*
 * RxJava Function whose mapping depends on kind. Kind 0 delegates to
 * KyMWebViewerLayout.applyFunction with the held Kotlin function. Kind 1 invokes that function and
 * casts its result to an ObservableSource. Any other kind turns one search response into an
 * Observable of feed rows and advances the held SearchSource.
 */
package com.evsanor.pressreader.android.oem.fragment.kym;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import cards.NoResultsCard;
import cards.FeedEndCard;

import io.reactivex.functions.Function;

import io.reactivex.internal.functions.Functions;

import app.homefeed2.SearchSource;

import java.io.IOException;
import java.util.ArrayList;

import kotlin.jvm.functions.Function1;

import io.reactivex.internal.operators.observable.ObservableError;

import io.reactivex.ObservableSource;
import io.reactivex.Observable;


public final class KymItemsMapper implements Function {
	public final Object owner;
	public final int kind;

	public KymItemsMapper(int kind, Object owner) {
		this.kind = kind;
		this.owner = owner;
	}

	@Override
	public final Object apply(Object input) {
		int kind = this.kind;
		Object owner = this.owner;
		switch (kind) {
			case 0:
				Function1 function = (Function1)owner;
				return KyMWebViewerLayout.applyFunction(function, input);
			case 1:
				Function1 mapper = (Function1)owner;
				ObservableSource mapped = (ObservableSource)mapper.invoke(input);
				return mapped;
			default:
				SearchSource source = (SearchSource)owner;
				JsonElement element = (JsonElement)input;
				// Gson's getAsJsonObject throws IllegalStateException when the response is not a
				// JSON object, so this branch requires an object.
				JsonObject asJsonObject = element.getAsJsonObject();
				Observable result = null;
				if (asJsonObject.has("Items")) {
					JsonElement items = asJsonObject.get("Items");
					// A non-array or empty Items value marks the source finished. The first page
					// gets the no-results row and later pages the end-of-feed row.
					if (!items.isJsonArray() || items.getAsJsonArray().size() <= 0) {
						source.finished = true;
						ArrayList feedviewmodel = new ArrayList();
						if (source.page == 0) {
							feedviewmodel.add(new NoResultsCard());
						} else {
							feedviewmodel.add(new FeedEndCard());
						}

						result = Observable.just(feedviewmodel);
					} else {
						// page is incremented before parseArticles and createRequestParams run, so
						// both see the new value. After a first page of results, a later empty
						// response therefore yields FeedEndCard rather than NoResultsCard.
						source.page++;
						result = source.parseArticles(items.getAsJsonArray(), source.createRequestParams()).toObservable();
					}
				} else {
					// A response without an Items key becomes an Observable that signals this
					// IOException through onError to each subscriber, instead of throwing from
					// apply.
					IOException iOException = new IOException("Something went wrong");
					java.util.concurrent.Callable errorSupplier = Functions.justCallable(iOException);
					result = new ObservableError(errorSupplier);
				}

				return result;
		}
	}
}
