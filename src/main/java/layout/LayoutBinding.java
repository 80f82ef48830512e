package layout;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;

import w5.ViewBinding;

/**
 * View binding whose root is a LinearLayout; getRoot returns the layout given to the constructor.
 */
public final class LayoutBinding implements ViewBinding {

    public final LinearLayout rootView;

    public LayoutBinding(LinearLayout linearLayout, MaterialButton materialButton, RecyclerView recyclerView, TextView textView, TextView textView2, TextView textView3) {
        this.rootView = linearLayout;
    }

    @Override // w5.ViewBinding
    public final View getRoot() {
        return this.rootView;
    }
}
