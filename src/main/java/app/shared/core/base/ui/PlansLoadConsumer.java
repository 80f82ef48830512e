package app.shared.core.base.ui;

import com.evsanor.pressreader.android.registration.Subscription;
import com.evsanor.pressreader.android.view.SubscriptionPlansView;

import java.util.List;

import io.reactivex.functions.Consumer;

/** Shows the plans the service answered in the plans view that asked for them. */
public final class PlansLoadConsumer implements Consumer<List<Subscription>> {

    private final SubscriptionPlansView view;

    public PlansLoadConsumer(SubscriptionPlansView view) {
        this.view = view;
    }

    @Override
    public void accept(List<Subscription> plans) {
        SubscriptionPlansView.showPlans(view, plans);
    }
}
