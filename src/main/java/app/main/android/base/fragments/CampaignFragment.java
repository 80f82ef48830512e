package app.main.android.base.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

import com.evsanor.arkansas.android.R;

import app.api.GiftAllocator;
import app.common.AlertDialogFactory;
import app.di2.AppContainer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

/**
 * The page a campaign link lands on. Its arguments are the link's extras: "campaignId" names the
 * gift campaign and "cid" the publication it gives. The gift is claimed for the current account
 * as soon as the page shows; once granted the app opens on its start screen, and a refusal is
 * shown in the error dialog.
 */
public class CampaignFragment extends Fragment {

    private final CompositeDisposable disposables = new CompositeDisposable();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(inflater.getContext());
        root.addView(new ProgressBar(inflater.getContext()),
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = getArguments();
        String campaignId = args != null ? args.getString("campaignId") : null;
        final Activity activity = requireActivity();
        // A link without a campaign has nothing to claim.
        if (TextUtils.isEmpty(campaignId)) {
            activity.finish();
            return;
        }
        disposables.add(GiftAllocator.allocateGift(campaignId, args.getString("cid"))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(() -> {
                    AppContainer.getInstance().getNavigationController().openMainScreen(activity, null);
                    activity.finish();
                }, error -> AlertDialogFactory.create(activity, getString(R.string.error_dialog_title), error.getMessage()).show()));
    }

    @Override
    public void onDestroyView() {
        disposables.clear();
        super.onDestroyView();
    }
}
