/*
 * Builds a new NewspaperMapper on every get() call. Its newspaper provider is taken from the
 * AppContainer singleton at that moment.
 */
package app.di.factory

import com.google.android.gms.internal.ads.AdsModule
import app.di2.AppContainer
import providers.NewspaperMapper
import provision.Provider

class NewspaperMapperFactory(val module: AdsModule) : Provider<NewspaperMapper> {
    override fun get(): NewspaperMapper {
        return NewspaperMapper(
            AppContainer.getInstance().getNewspaperProvider()
        )
    }
}
