package app.client.android.base.state;

import app.shared.common.base.localstore.PageState;

/** What My library's pages share besides the store pages' state: whether search is offered. */
public class UiState extends PageState {

    public boolean searchEnabled;
}
