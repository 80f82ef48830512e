package app.shared.common.base.localstore;

import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.ServiceManager;
import com.evsanor.pressreader.android.view.FilterPopup;

import java.util.ArrayList;
import java.util.List;

import app.core.base.common.localstore.LocalStorePageState;
import app.core.common.base.catalog.model.PublicationItem;

/**
 * The store screen's state that all its pages read: the services that give access to the
 * catalogue, the titles read lately, whether a trial gives the access, and the screen's shared
 * views (toolbar, filter popup).
 */
public class LocalStoreContext extends LocalStorePageState {
    public boolean showSearch = true;
    /** Tablets open the hub with its filter panel out. */
    public boolean expandFilterPanel;
    public FilterPopup filterPopup;
    public List<PublicationItem> recentPublications = new ArrayList<>();
    public boolean hasAccessibleService;
    public boolean trialAvailable;
    /** Opens what the pages pick; set by the store screen while it is resumed, null otherwise. */
    public app.core.common.base.navigation.PublicationOpener publicationOpener;

    public void setServices(List<Service> services, boolean hasAccessibleService) {
        this.services = services != null ? services : new ArrayList<Service>();
        this.hasAccessibleService = hasAccessibleService;
    }

    public void setRecentPublications(List<PublicationItem> recentPublications) {
        this.recentPublications = recentPublications != null ? recentPublications : new ArrayList<PublicationItem>();
    }

    public void setPublicationOpener(app.core.common.base.navigation.PublicationOpener opener) {
        this.publicationOpener = opener;
    }

    public void setTrialAvailable(boolean trialAvailable) {
        this.trialAvailable = trialAvailable;
    }

    /**
     * Sums up what decides the pages' content (the services as shown, access, trial), so the
     * screen can tell whether an update changed anything and its pages must reload.
     */
    public String getStateKey() {
        return ServiceManager.computeHash(services) + ":" + hasAccessibleService + ":" + trialAvailable;
    }
}
