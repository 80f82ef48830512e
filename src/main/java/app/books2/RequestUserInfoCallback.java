/*
 * Order callback for MyLibraryController: on success it opens the details page for the stored
 * catalog entry, date and service, then clears a pending request_user_info preference and shows
 * the user-info screen.
 */
package app.books2;

import com.evsanor.pressreader.android.core.RouterFragment;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.catalog.CatalogEntry;

import java.util.Date;

import app.common.OrderHelper;
import app.di2.AppContainer;
import app.issues.BaseActivity;
import navigation.ActivityHelper;
import navigation.ActivityResultListener;

public final class RequestUserInfoCallback implements OrderHelper.BooleanCallback {
   private final MyLibraryController controller;
   private final CatalogEntry catalogItem;
   private final Date date;
   private final Service service;

   public RequestUserInfoCallback(MyLibraryController controller, CatalogEntry catalogItem, Date date, Service service) {
      this.controller = controller;
      this.catalogItem = catalogItem;
      this.date = date;
      this.service = service;
   }

   @Override
   public final void onResult(boolean success) {
      MyLibraryController controller = this.controller;
      if (success) {
         CatalogEntry item = this.catalogItem;
         // The entry's id is used as the publication id; showIssueFragment builds the page from
         // it, the service name and the date.
         controller.showIssueFragment(item.name, item.id, date, service);
      }
      if (AppContainer.getInstance().getSubscriptionProvider().preferences
              .getBoolean("request_user_info", false)) {
         // Cleared before showing and even when the activity can't show it, so one request
         // triggers at most one prompt.
         AppContainer.getInstance().getSubscriptionProvider().setRequestUserInfo(false);
         BaseActivity activity = controller.activity;
         // The screen opens only on activities implementing ActivityResultListener.
         if (activity instanceof ActivityResultListener) {
            RouterFragment fragment = ActivityHelper.ActivityLauncher.getRouterFragment(activity);
            AppContainer.getInstance().getNavigationController().showUserInfo(fragment);
         }
      }
   }
}
