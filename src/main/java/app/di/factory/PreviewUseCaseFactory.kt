/*
 * Assembles a PreviewUseCase on demand. The constructor providers are kept as DeferredProvider
 * fields, and each get() asks them for a RequestHelper and then a NewspaperMapper before building
 * a fresh use case from the two.
 */
package app.di.factory

import com.google.android.gms.internal.ads.AdsNetworkModule
import provision.DeferredProvider
import providers.NewspaperMapper
import provision.Provider
import um.RequestHelper
import app.usecases.PreviewUseCase

class PreviewUseCaseFactory(val module: AdsNetworkModule, requestHelperProvider: Provider<RequestHelper>, mapperProvider: Provider<NewspaperMapper>
) : Provider<PreviewUseCase> {
    val requestHelperProvider: DeferredProvider<RequestHelper> = requestHelperProvider
    val mapperProvider: DeferredProvider<NewspaperMapper> = mapperProvider

    override fun get(): PreviewUseCase {
        // Resolved on each call, not at construction, so the dependencies only need to be ready
        // when get() is first called.
        val requestHelper = requestHelperProvider.get()
        val mapper = mapperProvider.get()

        return PreviewUseCase(
            requestHelper,
            mapper
        )
    }
}
