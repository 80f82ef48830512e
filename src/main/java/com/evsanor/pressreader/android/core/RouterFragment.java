package com.evsanor.pressreader.android.core;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import navigation.ActivityResultListener;
import reader.BaseFragment;

/**
 * A fragment that hosts a stack of screens in its child fragment manager. The activity keeps two:
 * the main router and the dialog router laid over it. Screens pushed with addFragment go on the
 * back stack; a screen shown with showFragment becomes the root, which back never pops.
 */
public class RouterFragment extends Fragment {

    /**
     * Id of the view that holds the stack; kept in the saved state because restored child
     * fragments find their container by it.
     */
    private int stackId = View.NO_ID;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        stackId = savedInstanceState != null ? savedInstanceState.getInt("stackId", View.NO_ID) : View.NO_ID;
        if (stackId == View.NO_ID) {
            stackId = View.generateViewId();
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("stackId", stackId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout stack = new FrameLayout(inflater.getContext());
        stack.setId(stackId);
        return stack;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getChildFragmentManager().addOnBackStackChangedListener(this::updateVisibility);
        updateVisibility();
    }

    /**
     * The router this router's own screen sits in (a section flow inside the main router); the
     * activity's main router for a router the activity holds directly, null for that one itself.
     */
    public RouterFragment getRouterFragment() {
        if (getParentFragment() instanceof RouterFragment) {
            return (RouterFragment) getParentFragment();
        }
        RouterFragment main = getActivity() instanceof ActivityResultListener
                ? ((ActivityResultListener) getActivity()).getRouter()
                : null;
        return main != this ? main : null;
    }

    /**
     * Back one screen in this router; when nothing is left to pop here, this router's own screen
     * is closed in the router around it.
     */
    public void navigateBack() {
        if (!handleBack()) {
            RouterFragment outer = getRouterFragment();
            if (outer != null && outer.fragments().contains(this)) {
                outer.removeFragment(this);
            }
        }
    }

    /** The dialog router of the hosting activity; null before the activity has made it. */
    public RouterFragment getDialogRouter() {
        return getActivity() instanceof ActivityResultListener
                ? ((ActivityResultListener) getActivity()).getDialogRouter()
                : null;
    }

    /** Screens in the order they were added, the root first. */
    public List<Fragment> fragments() {
        List<Fragment> result = new ArrayList<>();
        for (Fragment fragment : getChildFragmentManager().getFragments()) {
            if (fragment.getId() == stackId) {
                result.add(fragment);
            }
        }
        return result;
    }

    public int stackSize() {
        return fragments().size();
    }

    public int getFragmentCount() {
        return stackSize();
    }

    public boolean hasFragments() {
        return stackSize() > 0;
    }

    /** The router shows a screen of its own (the page reader's router lays screens over the pages). */
    public boolean isActive() {
        return hasFragments();
    }

    public Fragment getTopFragment() {
        List<Fragment> fragments = fragments();
        return fragments.isEmpty() ? null : fragments.get(fragments.size() - 1);
    }

    public BaseFragment getTopBaseFragment() {
        Fragment top = getTopFragment();
        return top instanceof BaseFragment ? (BaseFragment) top : null;
    }

    public void addFragment(Fragment fragment) {
        addFragment(fragment, false, null);
    }

    // The purchase router's name for adding a screen on top.
    public void pushFragment(Fragment fragment) {
        addFragment(fragment);
    }

    public void addFragment(Fragment fragment, boolean clearStack, Function1<FragmentTransaction, Unit> transition) {
        if (clearStack) {
            clearBackStack();
        }
        commit(fragment, null, true, transition);
    }

    /** Puts the fragment in place of the top screen, keeping the screens below it. */
    public void replaceFragment(Fragment fragment) {
        Fragment top = getTopFragment();
        if (top != null) {
            removeFragment(top);
        }
        addFragment(fragment);
    }

    /** Callbacks for the lifecycle of the screens on this router's stack. */
    public void addLifecycleCallbacks(FragmentManager.FragmentLifecycleCallbacks callbacks) {
        getChildFragmentManager().registerFragmentLifecycleCallbacks(callbacks, false);
    }

    // A screen's watcher stops once it has seen what it waited for (RouterFragmentCallback).
    public void removeCallbacks(FragmentManager.FragmentLifecycleCallbacks callbacks) {
        getChildFragmentManager().unregisterFragmentLifecycleCallbacks(callbacks);
    }

    public void openFragment(Fragment fragment) {
        openFragment(fragment, null, null);
    }

    public void openFragment(Fragment fragment, Function1<FragmentTransaction, Unit> transition, String tag) {
        commit(fragment, tag, true, transition);
    }

    /** Opens the fragment under its route key, with the default transition. */
    public void openFragment(Fragment fragment, String tag) {
        openFragment(fragment, null, tag);
    }

    public void navigateTo(Fragment fragment) {
        addFragment(fragment);
    }

    /** Replaces the whole stack with the fragment as its new root. */
    public void showFragment(Fragment fragment, Function1<FragmentTransaction, Unit> transition) {
        resetFragments();
        commit(fragment, null, false, transition);
    }

    private void commit(Fragment fragment, String tag, boolean toBackStack, Function1<FragmentTransaction, Unit> transition) {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        if (transition != null) {
            transition.invoke(transaction);
        }
        // The screen below stays added but hidden, so its state survives until back returns to it.
        Fragment top = getTopFragment();
        if (top != null) {
            transaction.hide(top);
        }
        transaction.add(stackId, fragment, tag);
        if (toBackStack) {
            transaction.addToBackStack(tag);
        }
        transaction.commitAllowingStateLoss();
        executePending();
    }

    /** Pops every back stack entry; a root shown with showFragment stays. */
    public void clearBackStack() {
        FragmentManager manager = getChildFragmentManager();
        if (manager.getBackStackEntryCount() > 0 && !manager.isStateSaved()) {
            manager.popBackStackImmediate(manager.getBackStackEntryAt(0).getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
        updateVisibility();
    }

    /** The dialogs' name for it: the screens opened over the first one go. */
    public void clearHistory() {
        clearBackStack();
    }

    /** Removes every screen, root included. */
    public void resetFragments() {
        clearBackStack();
        List<Fragment> remaining = fragments();
        if (!remaining.isEmpty()) {
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            for (Fragment fragment : remaining) {
                transaction.remove(fragment);
            }
            transaction.commitAllowingStateLoss();
            executePending();
        }
    }

    public void closeDialogs() {
        resetFragments();
    }

    /**
     * The top screen handles back first; otherwise the top back stack entry is popped. Returns
     * false when nothing was left to pop.
     */
    public boolean handleBack() {
        BaseFragment top = getTopBaseFragment();
        if (top != null && top.handleBack()) {
            return true;
        }
        FragmentManager manager = getChildFragmentManager();
        if (manager.getBackStackEntryCount() > 0 && !manager.isStateSaved()) {
            manager.popBackStackImmediate();
            updateVisibility();
            return true;
        }
        return false;
    }

    /** Closes the top screen, as the back key would. */
    public void goBack() {
        handleBack();
    }

    /** Removes one screen wherever it sits; the screen below it is shown again. */
    public void removeFragment(Fragment fragment) {
        FragmentManager manager = getChildFragmentManager();
        if (fragment == getTopFragment() && manager.getBackStackEntryCount() > 0 && !manager.isStateSaved()) {
            manager.popBackStackImmediate();
        } else {
            manager.beginTransaction().remove(fragment).commitAllowingStateLoss();
            executePending();
        }
        Fragment top = getTopFragment();
        if (top != null && top.isHidden()) {
            manager.beginTransaction().show(top).commitAllowingStateLoss();
            executePending();
        }
        updateVisibility();
    }

    /** An empty router hides its view, so the dialog router does not cover the main one. */
    public void updateVisibility() {
        View view = getView();
        if (view != null) {
            view.setVisibility(hasFragments() ? View.VISIBLE : View.GONE);
        }
    }

    private void executePending() {
        try {
            getChildFragmentManager().executePendingTransactions();
        } catch (IllegalStateException e) {
            // Inside another transaction; this one then runs when that one ends.
        }
        updateVisibility();
    }

    public static void addFragment(RouterFragment router, Fragment fragment, boolean clearStack, Function1<FragmentTransaction, Unit> transition) {
        router.addFragment(fragment, clearStack, transition);
    }

    public static void showFragment(RouterFragment router, Fragment fragment) {
        router.showFragment(fragment, null);
    }

    public static void showFragment(RouterFragment router, Fragment fragment, Function1<FragmentTransaction, Unit> transition) {
        router.showFragment(fragment, transition);
    }

    /** The mask marks the arguments left at their defaults (2: transition, 4: tag). */
    public static void openFragment(RouterFragment router, Fragment fragment, Function1<FragmentTransaction, Unit> transition, String tag, int mask) {
        router.openFragment(fragment, (mask & 2) != 0 ? null : transition, (mask & 4) != 0 ? null : tag);
    }
}
