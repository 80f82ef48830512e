package layout;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;

/**
 * View binding whose root is a LinearLayout; getRoot returns the layout given to the constructor.
 * The bindings are written by hand in this build and share no interface (no androidx.viewbinding).
 */
public final class LayoutBinding {

    public final LinearLayout rootView;

    public LayoutBinding(LinearLayout linearLayout, MaterialButton materialButton, RecyclerView recyclerView, TextView textView, TextView textView2, TextView textView3) {
        this.rootView = linearLayout;
    }

    public final View getRoot() {
        return this.rootView;
    }
}
