/*
 * Handles the service map returned by the request that authorize starts. Keys are the service
 * names passed to getService and activateService, and values are the labels shown in the picker.
 * It drops services already activated for the same user name, then acts on what is left: an error
 * when every service was dropped, direct activation when one remains, and a selection dialog whose
 * choice goes to ServiceChoiceAction otherwise. A null map dismisses progress and cancels the
 * request.
 */
package app.account.ops;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import app.common.ConnectionDialogBase;
import app.common.MutableRef;

import com.evsanor.arkansas.android.R;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.auth.AuthorizationException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import io.reactivex.functions.Consumer;

public final class ServicesLoadedConsumer implements Consumer<Object> {
    public final AuthorizationManager owner;
    public final String userName;
    public final String activationNumber;
    public final String clientNumber;

    public ServicesLoadedConsumer(AuthorizationManager owner, String userName, String activationNumber, String clientNumber) {
        this.owner = owner;
        this.userName = userName;
        this.activationNumber = activationNumber;
        this.clientNumber = clientNumber;
    }

    @Override
    public final void accept(Object o) {
        HashMap services = (HashMap) o;
        AuthorizationManager manager = this.owner;
        String userName = this.userName;
        String activationNumber = this.activationNumber;
        String clientNumber = this.clientNumber;
        if (services != null) {
            ArrayList<String> allServices = new ArrayList<>();
            Iterator iterator = services.keySet().iterator();

            while (iterator.hasNext()) {
                String next = (String) iterator.next();
                Service thisService = manager.serviceManager.getService(next);
                // Services already activated under this user name are not offered again. A device
                // registered without an account has no user name, so the typed name is compared to it.
                if (thisService != null && thisService.isAuthorized() && userName.equalsIgnoreCase(thisService.userName) && thisService.activated) {
                    continue;
                }
                allServices.add(next);
            }

            // Progress stops before any outcome; activateService starts it again when a single
            // service remains.
            manager.dismissProgress();
            // This error needs a non-empty map whose services were all dropped. An empty map skips
            // it and the single-service branch, and reaches the picker with zero items. For
            // example, a map of two services with one already activated for this user leaves one,
            // which is activated without a dialog.
            if (services.size() > 0 && allServices.isEmpty()) {
                Context context = manager.context;
                String message = context.getString(R.string.error_user_name_is_already_activated);
                if (manager.isHeadless) {
                    new AuthorizationException(message);
                    manager.cancelRequest();
                } else {
                    AlertDialog.Builder alert = new AlertDialog.Builder(context);
                    alert.setTitle(R.string.error_dialog_title);
                    alert.setMessage(message);
                    alert.setPositiveButton(context.getString(R.string.btn_ok), new DismissDialogClickListener());
                    alert.show();
                }

                return;
            }

            if (allServices.size() == 1) {
                manager.activateService(userName, activationNumber, clientNumber, allServices.get(0));
                return;
            }

            // Labels are built in the order of allServices, so a clicked index matches the same
            // position in the allServices list handed to ServiceChoiceAction.
            String[] serviceNames = new String[allServices.size()];

            for (int i = 0; i < allServices.size(); ++i) {
                serviceNames[i] = (String) services.get(allServices.get(i));
            }

            if (manager.serviceChooser == null) {
                new AuthorizationException("serviceChooser is null");
                manager.cancelRequest();
                return;
            }

            ServiceChoiceAction choiceAction = new ServiceChoiceAction(manager, userName, activationNumber, clientNumber, allServices);
            // The picker uses the context of the manager that serviceChooser targets, which
            // AuthorizationManager's constructor sets to that same manager.
            ConnectionDialogBase chooserOwner = (AuthorizationManager) manager.serviceChooser.target;
            // The fresh flag and the choice action both go to ItemSelectClickListener for the list
            // items.
            MutableRef<Boolean> handled = new MutableRef<>(false);
            Context context = chooserOwner.context;
            AlertDialog.Builder alert = new AlertDialog.Builder(context, R.style.Theme_Pressreader_Info_Dialog_Alert);
            alert.setTitle(context.getString(R.string.authorization_select_service));
            ItemSelectClickListener listener = new ItemSelectClickListener(handled, choiceAction);
            alert.setItems(serviceNames, listener);
            alert.show();
        } else {
            manager.dismissProgress();
            new AuthorizationException("No Services");
            manager.cancelRequest();
        }
    }
}
