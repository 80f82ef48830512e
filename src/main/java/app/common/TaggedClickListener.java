/*
 * Click listener whose action depends on kind. Kind 0 expects an OrderHelper target and a
 * GetIssuesResponse payload: unless the activity is finishing, it dismisses the dialog and opens
 * the issue router with false. Any other kind expects a LinksAdapter.LinkViewHolder target and a
 * URL string payload. It dismisses the dialog and starts a view intent for that URL from the
 * holder's context.
 */
package app.common;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import androidx.recyclerview.widget.RecyclerView;

import app.links.LinksAdapter;

import com.evsanor.pressreader.android.core.GetIssuesResponse;

import logging.Logger2;

public final class TaggedClickListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final Object target;
    public final Object payload;

    public TaggedClickListener(int kind, Object target, Object payload) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        final int kind = this.kind;
        final Object target = this.target;
        final Object payload = this.payload;

        switch (kind) {
            case 0:
                final OrderHelper orderHelper = (OrderHelper) target;
                final GetIssuesResponse getIssuesResponse = (GetIssuesResponse) payload;
                // While the activity is finishing, the dialog is left showing and nothing is
                // opened.
                if (orderHelper.activity.isFinishing()) return;
                dialogInterface.dismiss();
                orderHelper.openIssueRouter(getIssuesResponse, false);

                break;
            default:

                final RecyclerView.ViewHolder linkViewHolder = (LinksAdapter.LinkViewHolder) target;

                final String url = (String) payload;
                int viewType = LinksAdapter.LinkViewHolder.viewType;
                dialogInterface.dismiss();

                // Failures here, such as no app able to view the URL or a null URL, are logged and
                // swallowed.
                try {
                    final Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    linkViewHolder.itemView.getContext().startActivity(intent);
                } catch (Exception ex) {
                    Logger2.log(ex);
                }

                break;
        }

    }
}
