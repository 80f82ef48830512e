package app.articlepreview;

import com.bumptech.glide.Glide;

import app.di2.AppContainer;
import app.events.ReloadEvent;
import io.reactivex.functions.Consumer;

/**
 * A feed reload drops the page images Glide keeps in memory, so the shared-pages cards bound
 * after it load the pages afresh.
 */
public final class ReloadEventConsumer implements Consumer<ReloadEvent> {

    @Override
    public void accept(ReloadEvent event) {
        Glide.get(AppContainer.getInstance().context).clearMemory();
    }
}
