/*
 * Maps a web-style URI path to an internal deep link URI wrapped in an RxJava Single, which is
 * returned as Any. Patterns are tried in order and the first match sets the target path. Catalog
 * and publication paths need a server lookup and fall back to the partly built URI on error.
 */
package app.deeplink

import android.net.Uri
import app.di2.AppContainer
import com.evsanor.pressreader.android.core.net.ApiRequest
import com.evsanor.pressreader.android.deeplinking.DeepLinking
import io.reactivex.Single
import java.util.regex.Pattern

/**
 * Resolves newspaper URI path to deep link
 */
class DeepLinkResolver(val resolver: DeepLinking) : (Uri) -> Any {
    override fun invoke(deepCommandUri1: Uri): Any {
        return deepCommandUri1
                .let { uri ->
                    val builder = Uri.Builder()
                    // Each result, including the fallbacks, carries the caller's original query
                    // parameters, because they are copied first.
                    uri.getQueryParameterNames().forEach { name ->
                        builder.appendQueryParameter(name, uri.getQueryParameter(name))
                    }
                    val seq = uri.path
                    when {
                        "/hotspot/map".equals(seq, true) -> {
                            builder.path("hotspot_map")
                            Single.just(builder.build())
                        }
                        seq != null -> {
                            // For a path such as /@abc/xyz, group 1 becomes the profile id and the
                            // rest, possibly empty, becomes the bookmark id.
                            Pattern.compile("/@([^/]+)/?(.*)").matcher(seq).let { matcher ->
                                if (matcher.matches()) {
                                    builder.path("channel").appendQueryParameter("profileId", matcher.group(1)).appendQueryParameter("bookmarkId", matcher.group(2))
                                    return Single.just(builder.build())
                                }
                            }
                            // Flag 2 is Pattern.CASE_INSENSITIVE. A bare /catalog opens the
                            // publication list without a server call.
                            Pattern.compile("/catalog/?(.*)", 2).matcher(seq).let { matcher ->
                                if (matcher.matches()) {
                                    builder.path("publications")
                                    matcher.group(1).let { cid ->
                                        if (cid.isNullOrEmpty()) {
                                            return Single.just(builder.build())
                                        }
                                        val request = ApiRequest(AppContainer.getInstance().serviceManager.activeService, "catalog/navigationpath")
                                        request.addParameter("prefer", "Category")
                                        request.addParameter("pathUri", cid)
                                        // CatalogParamsBuilder turns the navigation path into
                                        // filter parameters. Any request or parsing error returns
                                        // the URI built so far.
                                        val mapped = io.reactivex.internal.operators.single.SingleMap(request.get(), CatalogParamsBuilder(builder))
                                        return io.reactivex.internal.operators.single.SingleOnErrorReturn(mapped, ErrorFallbackBuilder(builder), null)
                                    }
                                }
                            }
                            // For /canada/daily/20200101, the country is canada, the publication
                            // is daily and group 3 is 20200101. Numeric four-segment paths fail
                            // here because the optional last segment must be textview, so they
                            // reach the article pattern.
                            Pattern.compile("/([^/]+)/([^/]+)/?([^/]*)/?(textview)?", 2).matcher(seq).let { matcher ->
                                if (matcher.matches()) {
                                    val service = AppContainer.getInstance().serviceManager.activeService
                                    val request = ApiRequest(service, "client/route/publication/ResolveByCountryAndPublicationName")
                                    request.addParameter("country", matcher.group(1))
                                    request.addParameter("publication", matcher.group(2))
                                    val mapped = io.reactivex.internal.operators.single.SingleMap(request.get(), OpenPublicationBuilder(builder, matcher))
                                    // Kind 0 makes the mapper log the error and return the URI
                                    // built so far.
                                    return io.reactivex.internal.operators.single.SingleOnErrorReturn(mapped, ErrorRecoveryMapper(0, builder), null)
                                }
                            }
                            // Only the fourth group is used, as the article id.
                            Pattern.compile("/([^/]+)/([^/]+)/(\\d+)/(\\d+)", 2)
                                    .matcher(seq)
                                    .let { matcher ->
                                        if (matcher.matches()) {
                                            builder.path("news_feed")
                                            builder.appendQueryParameter("articleId", matcher.group(4))
                                            return Single.just(builder.build())
                                        }
                                    }
                            // A path that matches no pattern yields just the copied query
                            // parameters.
                            Single.just(builder.build())
                        }
                        else -> Single.just(builder.build())
                    }
                }
    }
}
