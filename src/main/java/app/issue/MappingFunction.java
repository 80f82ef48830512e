/*
 * Single Rx mapping function whose branch is chosen by kind, with source holding the collaborator
 * that branch needs. Kind 0 turns a list of issue sources into a Single that loads their pages.
 * Kind 1 forwards the value to a wrapped Kotlin function. Any other kind turns a tile request into
 * a rendering Flowable.
 */
package app.issue;

import app.api.IssuePagesApi;
import app.catalog.IssueSource;
import kotlin.Pair;
import kotlin.jvm.functions.Function1;
import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.Single;
import io.reactivex.internal.operators.flowable.FlowableCreate;
import io.reactivex.functions.Function;
import io.reactivex.internal.functions.ObjectHelper;
import io.reactivex.internal.operators.single.SingleMap;
import u9.InvocationHelper;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.newspaperview.BaseRenderView;
import com.evsanor.pressreader.android.newspaperview.PageRenderSubscriber;

import java.util.HashSet;
import java.util.List;

public final class MappingFunction implements Function {

    public final Object source;
    public final int kind;

    public MappingFunction(int kind, Object source) {
        this.kind = kind;
        this.source = source;
    }

    @Override
    public final Object apply(Object o) {
        // Kinds 0 and 1 both return, so only other values reach the tile code after the switch.
        switch (this.kind) {
            case 0:
                Service service = (Service) this.source;
                List<IssueSource> list = (List) o;
                // The set keeps each issue id once even when several sources share it, so the
                // pages request has no duplicate ids.
                final HashSet hashSet = new HashSet<>();
                for (IssueSource issueSource : list) {
                    hashSet.add(issueSource.id);
                }

                Single pageNumbersPerIssue = IssuePagesApi.loadPages(service, hashSet);
                SetAssigner setAssigner = new SetAssigner(list);

                // When the lookup emits, SetAssigner writes each source's pages into the same
                // list, and that list is what the Single emits.
                return new SingleMap<>(pageNumbersPerIssue, setAssigner);
            case 1:
                Function1 function1 = (Function1) this.source;
                return InvocationHelper.invokeChecked(function1, "$tmp0", o, "p0", o);
        }
        final BaseRenderView.TileRenderer renderer = (BaseRenderView.TileRenderer) this.source;
        BaseRenderView.TileRequest request = (BaseRenderView.TileRequest) o;
        int size = BaseRenderView.TileRenderer.TILE_SIZE;
        PageRenderSubscriber subscriber = new PageRenderSubscriber(renderer, request);
        BackpressureStrategy mode = BackpressureStrategy.LATEST;
        int bufferSize = Flowable.bufferSize();
        ObjectHelper.requireNonNull(mode, "mode is null");

        // PageRenderSubscriber acts as the emitter source for each subscription. LATEST keeps only
        // the newest unconsumed tile whenever the consumer falls behind.
        return new FlowableCreate<>(subscriber, mode);
    }
}
