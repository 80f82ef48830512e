/*
 * Rx mapping function chosen by kind: kind 0 turns a forced flag into a favorite update for the
 * newspaper's service, subscribed on io; any other kind maps a list through a ListMapper into an
 * already-completed Single.
 */
package app.issues;

import app.api.ResultChain;
import presenters.ListMapper;
import com.evsanor.pressreader.android.NewspaperView;

import java.util.List;

public final class NewspaperMappingFunction implements io.reactivex.functions.Function {

	public final int kind;

	public final Object target;

	public NewspaperMappingFunction(int kind, Object target) {
		this.kind = kind;
		this.target = target;
	}

	@Override
	public final Object apply(final Object param) {
			switch (kind) {

				case 0:
					NewspaperView view = (NewspaperView) target;
					Boolean forced = (Boolean)param;
					return new ResultChain().updateFavorite(view.serviceManager.getService(view.newspaper.getServiceName()), view.catalogEntry, forced).subscribeOn(io.reactivex.schedulers.Schedulers.io());
				default:
					// The mapping runs here, inside apply, not on subscription.
					return io.reactivex.Single.just(((ListMapper) target).map((List) param));
			}
		}
}
