package app.client.core.main.reading.flow.ui.adapters;

import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import app.client.core.main.opinions.OpinionResponse;

/**
 * The opinions suggested while an opinion is written, one row each. Picking one sends the host
 * message 100006 with it, the message a posted opinion sends, so the host opens it the same way.
 */
public class OpinionAdapter extends RecyclerView.Adapter<OpinionAdapter.Holder> {

    public List<OpinionResponse> items;
    public final Handler handler;

    public OpinionAdapter(List<OpinionResponse> items, Handler handler) {
        this.items = new ArrayList<>(items);
        this.handler = handler;
    }

    public void setItems(List<OpinionResponse> items) {
        this.items = new ArrayList<>(items);
    }

    public void notifyDataChanged() {
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView view = new TextView(parent.getContext());
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        int padding = (int) (12 * parent.getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        OpinionResponse opinion = items.get(position);
        holder.text.setText(opinion.getText());
        holder.text.setOnClickListener(v -> {
            // The host lets go of its handler when the view leaves the window.
            if (handler != null) {
                handler.sendMessage(handler.obtainMessage(100006, opinion));
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static final class Holder extends RecyclerView.ViewHolder {
        public final TextView text;

        Holder(View view) {
            super(view);
            text = (TextView) view;
        }
    }
}
