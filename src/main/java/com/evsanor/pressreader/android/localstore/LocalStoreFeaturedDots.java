/*
 * Shows a row of 11 dots inside a horizontal scroll view sized to show 7, with the dot at index 5
 * selected and centred. The row is moved only by code: the handler takes message 1982 with a
 * Boolean direction and calls shiftDots. Each shift moves one dot from one end of the row to the
 * other and scrolls so the row appears to glide by one dot. Detaching from the window drops
 * pending shift messages and cancels the animator.
 */
package com.evsanor.pressreader.android.localstore;

import com.evsanor.arkansas.android.R;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.widget.HorizontalScrollView;
import android.widget.RelativeLayout;

public class LocalStoreFeaturedDots extends RelativeLayout {

    public ObjectAnimator animator;
    public final HorizontalScrollView scrollView;
    public final ViewGroup itemsView;

    public int dotWidth;
    public int selectedIndex = 5;

    /**
     * Only message 1982 with a Boolean obj causes a shift. Any other message, or a 1982 whose obj
     * is not a Boolean, falls through to the base handler.
     */
    public final Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // shift message; obj holds the direction
            if (msg.what == 1982) {
                if (msg.obj instanceof Boolean) {
                    shiftDots(LocalStoreFeaturedDots.this, ((Boolean) msg.obj).booleanValue());
                }
            }
            super.handleMessage(msg);
        }
    };

    public LocalStoreFeaturedDots(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(R.layout.local_store_featured_dots, this);
        findViewById(R.id.topProgressShadow);

        scrollView = (HorizontalScrollView)findViewById(R.id.dotsScroll);
        // Consuming every touch stops the user from scrolling, so the position changes only
        // through scrollTo and shiftDots.
        scrollView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                return true;
            }
        });

        itemsView = (ViewGroup)findViewById(R.id.dotsItemsView);
        for(int i=0; i<11; i++) {
            itemsView.addView(new FeaturedDot(getContext(), null));
        }

        // Dot 5 is the middle of the seven visible dots once the view has scrolled to dot 2, as
        // set up below.
        getDot(selectedIndex).setSelectedState(true, true);

        View child = itemsView.getChildAt(0);
        // Measuring with 0 (UNSPECIFIED) for both sizes gives the dot's natural width before any
        // layout pass. All dots share one layout, so this width is used for every dot.
        child.measure(0, 0);
        dotWidth = child.getMeasuredWidth();

        // The content is 11 dots wide but the viewport is only 7 wide. For example, with dotWidth
        // 20 the scroll range is 220 - 140 = 80, leaving two spare dots on each side.
        itemsView.getLayoutParams().width = dotWidth * 11;
        scrollView.getLayoutParams().width = dotWidth * 7;

        // Posted so the scroll runs after layout, when the scroll range exists. Scrolling by 2
        // dots shows indices 2..8, which puts index 5 in the middle.
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollView.scrollTo(dotWidth*2, 0);
            }
        });
    }

    public final FeaturedDot getDot(int index) {
        return (FeaturedDot)itemsView.getChildAt(index);
    }

    @Override
    public void onDetachedFromWindow() {
        // Drops queued shift messages so none reach this view after it leaves the window.
        messageHandler.removeMessages(1982);

        if (animator != null) {
            animator.cancel();
        }

        animator = null;

        super.onDetachedFromWindow();
    }

    /**
     * The end dot is deselected without animation before it moves, so it arrives at the other end
     * unselected. Moving the first child to the end shifts the content left by one dot, and
     * scrollBy undoes that at once so nothing visibly jumps; smoothScrollBy then animates the
     * one-dot advance. Example with dotWidth 20 and a forward shift: scrollX goes 40 → 20, which
     * looks the same as before, then smoothly back to 40.
     */
    public static void shiftDots(LocalStoreFeaturedDots control, boolean forward) {
        int index = (forward ? 0 : control.itemsView.getChildCount() - 1);
        FeaturedDot dot = control.getDot(index);
        dot.setSelectedState(false, false);
        control.itemsView.removeViewAt(index);

        if (forward) {
            control.itemsView.addView(dot);
        }
        else {
            control.itemsView.addView(dot, 0);
        }

        control.scrollView.scrollBy((forward ? -1 : 1) * control.dotWidth, 0);
        control.scrollView.smoothScrollBy((forward ? 1 : -1) * control.dotWidth, 0);
    }

    /**
     * Compound control - dot with two icons for selected and un-selected states. Selected state changes alpha of icons.
     */
    public class FeaturedDot extends RelativeLayout {

        public final ViewPropertyAnimator[] animators = new ViewPropertyAnimator[2];
        public View selectedIcon;
        public View unselectedIcon;
        public boolean selected;

        public FeaturedDot(Context context, AttributeSet attrs) {
            super(context, attrs);

            LayoutInflater.from(context).inflate(R.layout.progress_dot, this);

            selectedIcon = findViewById(R.id.dotSelected);
            unselectedIcon = findViewById(R.id.dotUnSelected);

            selectedIcon.setAlpha(0f);
        }

        /**
         * Does nothing when the state is unchanged. Otherwise it cancels any running fades first,
         * so an earlier animation cannot finish later and overwrite the new alpha. Slot 0 holds
         * the selected icon's fade and slot 1 the unselected icon's, and the two icons always end
         * at opposite alphas.
         */
        public void setSelectedState(boolean selected, boolean animated) {
            if (this.selected != selected) {

                this.selected = selected;
                for(int i=0; i<animators.length; i++) {
                    if (animators[i] != null) {
                        animators[i].cancel();
                    }
                }

                if (animated) {
                    animators[0] = selectedIcon.animate().alpha(selected ? 1f : 0f);
                    animators[1] = unselectedIcon.animate().alpha(selected ? 0f : 1f);
                }
                else {
                    selectedIcon.setAlpha(selected ? 1f : 0f);
                    unselectedIcon.setAlpha(selected ? 0f : 1f);
                }
            }
        }
    }
}
