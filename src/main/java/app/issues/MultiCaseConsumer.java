/*
 * One Rx consumer whose kind selects both the target type and the meaning of the value: kind 0
 * redraws a NewspaperView after an annotation load, kind 1 hands JSON to a SmartPopupWindow, and
 * any other kind reports an error on an EditBookmarkDialog. Kind and target must match, or the
 * casts throw.
 */
package app.issues;

import android.content.Context;
import android.content.res.Resources;

import app.articledetails.SmartPopupWindow;
import app.common.AlertDialogFactory;
import app.di2.AppContainer;
import app.translation.EditBookmarkDialog;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.evsanor.arkansas.android.R;
import com.evsanor.pressreader.android.NewspaperView;
import com.evsanor.pressreader.android.newspaperview.BaseRenderView;
import sharing.ErrorMessages;

public final class MultiCaseConsumer implements io.reactivex.functions.Consumer {

    public final Object target;
	public final int kind;

    public MultiCaseConsumer(int kind, Object target) {
        this.target = target;
		this.kind = kind;
    }


    @Override
    public final void accept(final Object param) {
        	switch(kind){
        		case 0:
					{
				        NewspaperView host = (NewspaperView)target;
				        final Boolean isGood = (Boolean) param;
				        // Only a true result with a loaded newspaper resets the display box and
				        // redraws.
				        if (isGood == true && host.newspaper != null) {
				            BaseRenderView renderView = host.renderView;
				            if (renderView != null) {
				                renderView.getDisplayBox().reset();
				                host.renderView.postInvalidate();
				            }
						}
						return;
				    }
				case 1:
					{
				        SmartPopupWindow host = (SmartPopupWindow)target;
				        host.jsonData =(JsonElement) param;
						// The page sets are rebuilt from an empty array plus the new data.
						host.updatePageSets(new JsonArray(),host.jsonData);
						return;
					}
				default:
					{
						EditBookmarkDialog host = (EditBookmarkDialog) target;
						Throwable t = (Throwable)param;
						host.dismissProgress();
						Resources resources = AppContainer.getInstance().context.getResources();
						// After the progress indicator is dismissed, the throwable's message is
						// mapped through ErrorMessages to a string resource and shown by the
						// container's alert factory under the error title.
						String errorMessage = resources.getString(ErrorMessages.Companion.getMessageRes(t.getMessage()));
						AlertDialogFactory factory = AppContainer.getInstance().getAdsFramework();
						Context context = host.getContext();
						String title = AppContainer.getInstance().context.getResources().getString(R.string.error_dialog_title);
						factory.create(context, title, errorMessage).show();
						return;
					}

       	}
    }
}
