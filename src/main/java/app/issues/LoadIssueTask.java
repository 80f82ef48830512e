package app.issues;

import com.evsanor.pressreader.android.NewspaperView;

import java.util.concurrent.Callable;

/**
 * Kind 0 loads the open issue's annotations for the reader in the background; its Boolean tells
 * MultiCaseConsumer whether the page display must be reset and redrawn. The reader's annotation
 * store keeps only its loaded flag, so a first load reports a change and later ones do not.
 */
public final class LoadIssueTask implements Callable<Boolean> {
    public final int kind;
    public final Object target;

    public LoadIssueTask(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public Boolean call() {
        NewspaperView host = (NewspaperView) target;
        NewspaperView.AnnotationStore store = host.annotationStore;
        if (store == null || store.loaded) {
            return Boolean.FALSE;
        }
        store.loaded = true;
        return Boolean.TRUE;
    }
}
