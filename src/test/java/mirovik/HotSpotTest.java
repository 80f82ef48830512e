/*
 * Exercises the hot-spot controller held by the app container. Each test sets a last-known GPS
 * location through Robolectric's location manager shadow, calls refresh, and polls the
 * controller's state until it reaches active, near or no-permission. The setup adds a floating
 * hot-spot button to Main's content view, and the teardown removes the controller's SDK after each
 * test. The grant test follows the granted hot spot into three places: the server store's grants,
 * the button's popup, and the co-branding configuration returned by the gateway of the
 * publications hub view model.
 */
package mirovik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;


import androidx.lifecycle.ViewModelProvider;

import com.evsanor.pressreader.android.core.mirovik.ui.HotSpotFloatingButton;
import com.evsanor.pressreader.android.core.net.ApiRequest;
import com.evsanor.pressreader.android.core.net.NetworkClient;
import com.evsanor.pressreader.android.oem.Main;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

import app.catalog.hub.PublicationsHubViewModel;
import app.dalravan.mirovik.MirovikDalraVanGateway;
import app.dalravan.model.DalraVanConfiguration;
import app.di2.AppContainer;
import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowKt;
import stubs.server.LoopbackNetworkClient;
import stubs.server.Store;
import testing.Ui;

/**
 * Hot spots from the start: Main with the hot-spot button in its window, the server stand-in's
 * hot spots, and the device's location as the location manager reports it.
 */
@RunWith(RobolectricTestRunner.class)
public class HotSpotTest extends Ui.StandInTest {

    /**
     * Built fresh for each test; its application is used below to read the latest popup window.
     */
    private Main main;
    private HotSpotFloatingButton button;

    @Before
    public void start() throws Exception {
        main = Robolectric.buildActivity(Main.class).setup().get();
        // The button is created on Main and added to its content view, so its visibility and popup
        // can be checked in a real window.
        button = new HotSpotFloatingButton(main);
        ((ViewGroup) main.findViewById(android.R.id.content)).addView(button);
    }

    @After
    public void stop() {
        // The controller comes from the shared container, so each test's SDK is removed here after
        // it runs.
        AppContainer.getInstance().getHotspotController().removeSdk();
    }

    @Test
    public void insideHotSpotGrantsAccessAndShowsButton() throws Exception {
        Store.HotSpot spot = server.store.hotSpots.get("hs-harbour");
        // The location is the hot spot's exact centre.
        locate(spot.latitude, spot.longitude);
        MirovikController controller = AppContainer.getInstance().getHotspotController();
        controller.refresh();
        // This is the class's own waitFor, which idles the main looper between checks, so state
        // changes posted there are applied.
        waitFor(() -> controller.getState().state == MirovikController.STATE_ACTIVE);
        waitFor(() -> button.getVisibility() == View.VISIBLE);
        // The state's purchase token maps, in the server's grants, to this hot spot's id, which
        // ties the app's state to the grant the server recorded.
        String token = controller.getState().purchaseToken;
        assertEquals(spot.id, server.store.hotSpotGrants.get(token));
        assertEquals(spot.id, controller.getMirovik().hotspotId);
        // A tap shows Main's popup naming the hot spot; a tap on the popup closes it.
        button.performClick();
        // The popup is read as the latest popup window the application shadow saw after the tap.
        PopupWindow popup = shadowOf(main.getApplication()).getLatestPopupWindow();
        assertEquals(spot.name, ((TextView) popup.getContentView()).getText().toString());
        popup.getContentView().performClick();
        assertFalse(popup.isShowing());
        // The hub's view model, as Main's factory builds it, gets the sponsor's co-branding.
        MirovikDalraVanGateway gateway = new ViewModelProvider(main, main.viewModelProvider)
                .get(PublicationsHubViewModel.class).getDalraVanUseCases();
        // Kotlin's runBlocking is called from Java: the lambda is the suspending block, and
        // FlowKt.first is handed the continuation so it returns the configuration flow's first
        // emission.
        Object result = BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, next) -> FlowKt.first((Flow<?>) gateway.getConfiguration((Continuation) next), next));
        // Reflection takes the value out of the Result that runBlocking returns here;
        // throwOnFailure rethrows a failure, so a failed fetch fails at this point rather than at
        // the cast.
        Object value = kotlin.Result.class.getMethod("unbox-impl").invoke(result);
        ResultKt.throwOnFailure(value);
        // The sponsor is keyed by hot-spot id, and its logo and colours must match the
        // configuration field for field.
        Store.Sponsor sponsor = server.store.hotSpotSponsors.get(spot.id);
        assertEquals(sponsor.logoSvg, ((DalraVanConfiguration) value).getLogoSvg());
        assertEquals(sponsor.colors, ((DalraVanConfiguration) value).getColors());
    }

    @Test
    public void approximateLocationAloneGrantsAccessInsideHotSpot() throws Exception {
        Store.HotSpot spot = server.store.hotSpots.get("hs-harbour");
        locate(spot.latitude, spot.longitude);
        MirovikController controller = AppContainer.getInstance().getHotspotController();
        // The reader allowed approximate location only.
        shadowOf((Application) controller.context.getApplicationContext()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        controller.refresh();
        waitFor(() -> controller.getState().state == MirovikController.STATE_ACTIVE);
        assertEquals(spot.id, controller.getMirovik().hotspotId);
    }

    @Test
    public void withoutPermissionButtonAsksForLocation() throws Exception {
        MirovikController controller = AppContainer.getInstance().getHotspotController();
        // Both permissions are denied without calling locate, so no location is set at all.
        shadowOf((Application) controller.context.getApplicationContext())
                .denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        controller.refresh();
        waitFor(() -> button.getVisibility() == View.VISIBLE);
        assertEquals(MirovikController.STATE_NO_PERMISSION, controller.getState().state);
        button.performClick();
        // The tap asks for permission, and fine location comes first in the request.
        String[] asked = shadowOf(main).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, asked[0]);
    }

    @Test
    public void nearButOutsideGrantsNothing() throws Exception {
        Store.HotSpot spot = server.store.hotSpots.get("hs-harbour");
        // About 1 km north: listed as near, outside its 200 m radius.
        locate(spot.latitude + 0.01, spot.longitude);
        MirovikController controller = AppContainer.getInstance().getHotspotController();
        controller.refresh();
        waitFor(() -> controller.getState().state == MirovikController.STATE_NEAR);
        // The grants map is printed as the failure message when it is not empty.
        assertTrue(server.store.hotSpotGrants.toString(), server.store.hotSpotGrants.isEmpty());
        assertFalse(controller.getHotSpotEnabled());
    }

    private void locate(double latitude, double longitude) {
        // The controller may outlive this test's Application (the container is built once), so
        // permission and location go to the context it holds.
        Application app = (Application) AppContainer.getInstance().getHotspotController().context.getApplicationContext();
        // Every permission is granted here, so a test that needs a denial has to apply it after
        // this call.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // GPS is enabled and given a last-known fix stamped with the current time.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
    }

    // Checks end on a background thread and report on the main looper.
    private static void waitFor(BooleanSupplier condition) throws Exception {
        // Up to 100 rounds of idling the main looper and sleeping 50 ms, about five seconds before
        // the final check.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // On failure, the message reports the controller's state and its current hot-spot id.
        assertTrue("state " + AppContainer.getInstance().getHotspotController().getState().state
                + " in " + AppContainer.getInstance().getHotspotController().getMirovik().hotspotId, condition.getAsBoolean());
    }
}
