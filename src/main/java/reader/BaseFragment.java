package reader;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.evsanor.pressreader.android.core.RouterFragment;

import navigation.ActivityResultListener;

/**
 * A screen shown on a RouterFragment's stack. When it closes, its result goes to the screen that
 * opened it for a result (the target), or else to the hosting activity.
 */
public class BaseFragment extends Fragment {

    private BaseFragment targetBaseFragment;

    /** The request code this screen was opened with; its result goes back to the target with it. */
    public int requestCode;

    public BaseFragment() {
    }

    /** A screen made with its arguments at hand (the web viewer's). */
    public BaseFragment(Bundle args) {
        if (args != null) {
            setArguments(args);
        }
    }

    public String getTitle() {
        return "";
    }

    /** The screen's arguments; an empty bundle when it was opened without any. */
    public Bundle getArgs() {
        Bundle args = getArguments();
        return args != null ? args : new Bundle();
    }

    /** True when the screen consumed back itself. */
    public boolean handleBack() {
        return false;
    }

    /** A result from a screen this one opened; true when consumed. */
    public boolean onControllerResult(BaseFragment controller, int resultCode, Intent result) {
        return false;
    }

    public BaseFragment getTargetBaseFragment() {
        return targetBaseFragment;
    }

    public void setTargetBaseFragment(BaseFragment target) {
        targetBaseFragment = target;
    }

    /** The router whose stack holds this screen, or the activity's main router. */
    public RouterFragment getRouterFragment() {
        if (getParentFragment() instanceof RouterFragment) {
            return (RouterFragment) getParentFragment();
        }
        return getActivity() instanceof ActivityResultListener
                ? ((ActivityResultListener) getActivity()).getRouter()
                : null;
    }

    /** The hosting activity as the app's base activity; null when detached or hosted by another kind. */
    public app.issues.BaseActivity getActivityAsBase() {
        return getActivity() instanceof app.issues.BaseActivity ? (app.issues.BaseActivity) getActivity() : null;
    }

    public RouterFragment getDialogRouter() {
        return getActivity() instanceof ActivityResultListener
                ? ((ActivityResultListener) getActivity()).getDialogRouter()
                : null;
    }

    /** The sign-in screens close with their result under this name. */
    public void finishWithResult(int resultCode, Intent data) {
        popBackStack(resultCode, data);
    }

    public void finishWithTargetController(int resultCode) {
        popBackStack(resultCode, null);
    }

    /**
     * Takes this screen off its router's stack and delivers the result: the target first, then the
     * activity.
     */
    public void popBackStack(int resultCode, Intent data) {
        // Read before removal, while the fragment still knows its activity.
        ActivityResultListener host = getActivity() instanceof ActivityResultListener
                ? (ActivityResultListener) getActivity()
                : null;
        if (getParentFragment() instanceof RouterFragment) {
            ((RouterFragment) getParentFragment()).removeFragment(this);
        }
        if (targetBaseFragment != null && targetBaseFragment.onControllerResult(this, resultCode, data)) {
            return;
        }
        if (host != null) {
            host.onFragmentResult(this, resultCode, data);
        }
    }
}
