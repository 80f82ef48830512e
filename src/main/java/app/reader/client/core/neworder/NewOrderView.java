/*
 * Builds the order screen's widgets in code, inside the first child of the activity's content
 * view, and refreshes them from the presenter. The button, the row and the adapter all call the
 * presenter, so it must be assigned first; the presenter's constructor does this before it binds.
 * show passes the params to a one-row adapter and sets the button's state. ToolbarController
 * titles the screen from the same params, and release stops scrolling in every registered list.
 */
package app.reader.client.core.neworder;

import android.content.Context;
import android.os.Parcelable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.reader.client.core.common.catalog.IssueDate;

import com.evsanor.arkansas.android.R;
import com.evsanor.pressreader.android.NewOrder;
import com.evsanor.pressreader.android.core.catalog.CatalogEntry;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * The compact order view, built into the screen's order layout: the issue to order as a list row
 * (tapping it orders) and the order button. The split view lays the same parts side by side.
 */
public class NewOrderView {

    public NewOrderPresenter presenter;
    public final NewOrder activity;
    public final LinearLayout root;
    public final IssuesView issuesView;
    public final Button orderButton;
    public final ToolbarController toolbarController = new ToolbarController();
    public final List<RecyclerView> recyclerViews = new ArrayList<>();
    private final IssueAdapter adapter = new IssueAdapter();

    public NewOrderView(NewOrder activity) {
        this.activity = activity;
        // The layout set on the activity must have a LinearLayout as its root, or this cast fails.
        root = (LinearLayout) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        issuesView = new IssuesView(activity);
        issuesView.setAdapter(adapter);
        root.addView(issuesView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Added to the list so that release stops its scrolling when the screen is stopped.
        recyclerViews.add(issuesView);
        orderButton = new Button(activity);
        orderButton.setText(R.string.btn_download);
        // presenter stays null until the presenter's constructor assigns itself to this view.
        orderButton.setOnClickListener(clicked -> presenter.order());
        root.addView(orderButton, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void show(OrderParams params, boolean ordered) {
        adapter.params = params;
        adapter.notifyDataSetChanged();
        // The button stays disabled once the issue is granted and while canOrder fails. This
        // happens, for example, when no date was picked and the catalogue entry hasn't arrived,
        // since issueDate is then null.
        orderButton.setEnabled(!ordered && presenter.canOrder());
        orderButton.setText(ordered ? R.string.downloaded : R.string.btn_download);
    }

    /** Lets go of what the lists hold while the screen is stopped. */
    public void release() {
        for (RecyclerView recyclerView : recyclerViews) {
            recyclerView.stopScroll();
        }
    }

    /** The title's name as the catalogue gives it, or its cid until the catalogue answers. */
    static String titleOf(OrderParams params) {
        CatalogEntry entry = params.selection.issue;
        // The entry's title comes first, then its name. With no entry, or neither field set, the
        // cid is shown.
        String title = entry == null ? null : entry.title != null ? entry.title : entry.name;
        return title != null ? title : params.selection.cid;
    }

    /** Titles the screen with the picked title. */
    public final class ToolbarController {
        public void update() {
            activity.setTitle(titleOf(presenter.params));
        }
    }

    /** The issue list; its scroll state survives a rebuilt view. */
    public static class IssuesView extends RecyclerView {
        public IssuesView(Context context) {
            super(context);
            setLayoutManager(new LinearLayoutManager(context));
        }

        public Parcelable getState() {
            // This relies on the layout manager that the constructor always sets.
            return getLayoutManager().onSaveInstanceState();
        }

        public void restoreState(Parcelable state) {
            // A null state leaves the list at its start. bindView passes null when nothing was
            // saved.
            if (state != null) {
                getLayoutManager().onRestoreInstanceState(state);
            }
        }
    }

    private final class IssueAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        OrderParams params;

        @Override
        public int getItemCount() {
            // The list has one row for the picked title. It has none until show hands over params
            // with a cid.
            return params != null && params.selection.cid != null ? 1 : 0;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            TextView row = new TextView(parent.getContext());
            row.setGravity(Gravity.CENTER_VERTICAL);
            // The row is at least 48dp tall: 48 times the density, so 144 px at density 3.0.
            row.setMinHeight((int) (48 * parent.getResources().getDisplayMetrics().density));
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // Tapping the row orders, the same as the order button.
            row.setOnClickListener(clicked -> presenter.order());
            return new RecyclerView.ViewHolder(row) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // The date comes from the presenter: the picked date, else the entry's latest. The row
            // then shows the same issue that order requests.
            IssueDate date = presenter.issueDate();
            String title = titleOf(params);
            ((TextView) holder.itemView).setText(date != null
                    ? title + " · " + DateFormat.getDateInstance(DateFormat.MEDIUM).format(date.date) : title);
        }
    }
}
