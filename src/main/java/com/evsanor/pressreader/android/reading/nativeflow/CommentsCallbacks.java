/*
 * Answers the comment thread's requests for one ArticleDetailsView. Adding a comment inflates an
 * AddCommentViewFlow and wires its switcher, add view, post button and title into the thread view.
 * It optionally sets a reply target or a quote, then slides the flow up from below. The flow is
 * laid over the routed screen, or over the activity's content view when routedScreen gives null or
 * a view that is not a ViewGroup, since instanceof is false for null. Showing all comments hands
 * off to the details view's listener, if one is set.
 */
package com.evsanor.pressreader.android.reading.nativeflow;

import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.evsanor.arkansas.android.R;
import com.evsanor.pressreader.android.reading.nativeflow.comments.AddCommentView;
import com.evsanor.pressreader.android.reading.nativeflow.comments.AddCommentViewFlow;
import com.evsanor.pressreader.android.reading.nativeflow.comments.RawCommentsThreadView;

import app.comments.handlers.RawCommentsAddClickListener;

import issues.DialogBackListener;

import tq.Comment;

import utils.AccountUtils;

public final class CommentsCallbacks implements RawCommentsThreadView.Listener {

    public final ArticleDetailsView detailsView;

    public CommentsCallbacks(ArticleDetailsView detailsView) {
        this.detailsView = detailsView;
    }

    @Override
    public final void showAddCommentView(Comment cmt, int addLevel) {
        ArticleDetailsView.Actions actions = detailsView.actions;
        RawCommentsThreadView commentsThread = detailsView.commentsView;

        View viewFlow = new AddCommentViewFlow(commentsThread.getContext(), commentsThread);

        // The flow's parts are stored on the thread view, which the back and post click listeners
        // below are given.
        commentsThread.viewSwitcher = (ViewFlipper) viewFlow.findViewById(R.id.comments__view_switcher);
        AddCommentView addCommentView =
                (AddCommentView) viewFlow.findViewById(R.id.add_comment_view);

        commentsThread.addCommentView = addCommentView;
        addCommentView.setCommentsThread(commentsThread.thread);

        viewFlow.findViewById(R.id.dialog_back).setOnClickListener(
                new DialogBackListener(2, commentsThread));
        commentsThread.postButton = (TextView) viewFlow.findViewById(R.id.add_comment);
        commentsThread.postButton.setText(
                commentsThread.getResources().getString(R.string.comment_post).toUpperCase());

        commentsThread.postButton.setEnabled(false);

        commentsThread.toolbarTitle = (TextView) viewFlow.findViewById(R.id.toolbar_title);
        commentsThread.toolbarTitle
                .setText(commentsThread.getResources().getString(R.string.new_comment));

        commentsThread.postButton.setOnClickListener(new RawCommentsAddClickListener(commentsThread));

        // With no comment a fresh comment is written; 100004 makes it a reply to cmt, 100003
        // quotes cmt, and any other level sets neither.
        if (cmt != null) {
            if (addLevel == 100004) {
                commentsThread.addCommentView.setReplyTo(cmt);
            } else if (addLevel == 100003) {
                commentsThread.addCommentView.setQuote(cmt);
            }
        }

        // The screen is laid over the router's screen that shows the article, where the router
        // hands it the picked picture (request 30001); outside a router, over the whole window.
        android.view.View screen = routedScreen(commentsThread);
        ((android.view.ViewGroup) (screen instanceof android.view.ViewGroup ? screen
                : navigation.ActivityHelper.getActivity(commentsThread.getContext()).findViewById(android.R.id.content))).addView(viewFlow);

        // Slide the new view in from the bottom of the screen
        float screenHeight = AccountUtils.getDisplaySize(commentsThread.getContext()).y;
        // Starting at the display height, e.g. 2000 px, places the flow just below the screen; it
        // animates to 0 over 350 ms, accelerating.
        viewFlow.setTranslationY(screenHeight);
        ObjectAnimator animator = ObjectAnimator.ofFloat(viewFlow, "translationY",
                screenHeight, 0.0F);
        animator.setDuration(350L).setInterpolator(new AccelerateInterpolator());
        animator.start();

        // Called right after the animation starts, not when it ends.
        actions.onAddCommentShown();
    }

    /** The view of the fragment a router holds that shows view, or null. */
    private static View routedScreen(View view) {
        androidx.fragment.app.Fragment fragment;
        try {
            // findFragment throws IllegalStateException for a view not inside any fragment, which
            // means there is no routed screen.
            fragment = androidx.fragment.app.FragmentManager.findFragment(view);
        } catch (IllegalStateException notInFragment) {
            return null;
        }
        // Climbs while a parent exists and is not a RouterFragment; e.g. A in B in a router stops
        // at B, whose view is returned.
        while (fragment.getParentFragment() != null && !(fragment.getParentFragment() instanceof com.evsanor.pressreader.android.core.RouterFragment)) {
            fragment = fragment.getParentFragment();
        }
        // With no RouterFragment ancestor the climb ends at a fragment with no parent, giving
        // null.
        return fragment.getParentFragment() != null ? fragment.getView() : null;
    }

    /** The inline thread's "show more": the article's listener opens the whole thread. */
    @Override
    public final void showAllComments() {
        if (detailsView.listener != null) {
            detailsView.listener.onOpenComments();
        }
    }
}
