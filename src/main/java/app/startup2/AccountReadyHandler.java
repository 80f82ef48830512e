package app.startup2;

import io.reactivex.functions.Consumer;

/** Any readiness change re-evaluates the combined state; the emitted value itself is not used. */
public final class AccountReadyHandler implements Consumer<Object> {
    public final AppStateViewModel viewModel;

    public AccountReadyHandler(AppStateViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public final void accept(Object value) {
        viewModel.readyState.setValue(AppStateViewModel.isAppReady());
    }
}
