/*
 * A vertical tab view: an icon above a centered, single-line label, both sized to their content.
 * The icon follows the view's selected state. setIcons stores a normal and a selected drawable
 * resource, and both setIcons and setSelected refresh the image through updateIcon, so the two
 * calls may come in either order.
 */
package com.evsanor.pressreader.android.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import navigation.NavBarProvider;

/**
 * One tab of the navigation bar: an icon over a label. A selected tab shows its filled icon.
 * The tab's own action is customClickListener; the bar's click listener runs it.
 */
public class NavigationBarButton extends LinearLayout {

    public NavBarProvider.NavTab navTab;
    public NavBarProvider navBarProvider;
    public View.OnClickListener customClickListener;

    private final ImageView iconView;
    private final TextView labelView;
    private int icon;
    private int selectedIcon;

    public NavigationBarButton(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        iconView = new ImageView(context);
        labelView = new TextView(context);
        labelView.setGravity(Gravity.CENTER);
        labelView.setSingleLine(true);
        addView(iconView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(labelView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setTitle(int titleRes) {
        labelView.setText(titleRes);
    }

    public void setIcons(int icon, int selectedIcon) {
        this.icon = icon;
        this.selectedIcon = selectedIcon;
        updateIcon();
    }

    @Override
    public void setSelected(boolean selected) {
        // Runs first so that isSelected() inside updateIcon already reads the new state.
        super.setSelected(selected);
        updateIcon();
    }

    private void updateIcon() {
        int res = isSelected() ? selectedIcon : icon;
        // Zero means no icon was given, since the fields start at 0, so the current image is kept.
        // A setSelected call before setIcons therefore leaves the icon as it is.
        if (res != 0) {
            iconView.setImageResource(res);
        }
    }
}
