/*
 * Activity that hosts a single CampaignFragment in its fragment container, handing the fragment
 * the launching intent's extras unchanged as its arguments.
 */
package com.evsanor.pressreader.android.activity;

import app.issues.BaseActivity;
import com.evsanor.arkansas.android.R;
import app.main.android.base.fragments.CampaignFragment;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

public class CampaignLanding extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_campaign_landing);
        Fragment campaignFragment = new CampaignFragment();
        // Passing the extras through is the only route from the launching intent into the fragment
        // in this activity.
        campaignFragment.setArguments(getIntent().getExtras());
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.fragment_container, campaignFragment);
        transaction.commit();
    }
}
