package app.core.base.common.localstore;

import com.evsanor.pressreader.android.core.Service;

import java.util.ArrayList;
import java.util.List;

import app.shared.common.base.localstore.PageState;

/**
 * What a store screen's pages share beyond the toolbar and scroll listener: the services whose
 * catalogues they list and whether a page opens with its filter panel out (tablets).
 */
public class LocalStorePageState extends PageState {
    public boolean showFilters;
    public List<Service> services = new ArrayList<>();

    public List<Service> getServices() {
        return services;
    }
}
