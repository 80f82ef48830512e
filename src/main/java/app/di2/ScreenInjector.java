package app.di2;

import app.article.ArticleFragment;

/**
 * What AppComponent.component hands the screens that inject themselves: it passes each one to the
 * view-model graph AppInitializer built, which is made only after the interface's constant is.
 */
public final class ScreenInjector {

    public void inject(ArticleFragment fragment) {
        ((DaggerAppComponent.AppComponentImpl) ComponentHolder2.Holder.instance).inject(fragment);
    }

    public void inject(app.di.RegistrationFragment fragment) {
        ((DaggerAppComponent.AppComponentImpl) ComponentHolder2.Holder.instance).inject(fragment);
    }

    public void inject(app.ralraro.RalraRoFragment fragment) {
        ((DaggerAppComponent.AppComponentImpl) ComponentHolder2.Holder.instance).inject(fragment);
    }
}
