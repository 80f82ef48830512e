/*
 * Rx action chosen by index: 0 rebuilds the hub sections. Any other index updates a library view
 * model's order state with its user and its ownership, and, for a non-supplement with supplements,
 * whether every supplement is owned.
 */
package app.catalog.hub

import androidx.lifecycle.ViewModel
import app.subscriptions.SubscriptionLookup
import app.api.ProfileFetcher
import com.evsanor.pressreader.android.ui.LibraryViewModel
import io.reactivex.functions.Action

internal class ViewModelRunnable(private val target: ViewModel, private val index: Int) :
    Action {
    override fun run() {
        when (index) {
            0 -> (target as PublicationsHubViewModel).buildSections()
            else -> {
                val viewModel = target as LibraryViewModel
                val stateProvider = viewModel.orderModel

                // resolve the user of the order's service once
                val stateFlow =
                    stateProvider.orderState
                // A profile already on the service is used before any fetch, and neither happens
                // once a user is set.
                if (stateFlow.user == null) {
                    val service = stateFlow.service
                    stateFlow.user = service.userProfile ?: ProfileFetcher.fetch(service)
                }
                stateFlow.isOwned = SubscriptionLookup.find(stateFlow.service, stateFlow.cid) != null

                // if we have supplements
                if (!stateProvider.newspaper.isSupplement() && stateProvider.mSupplements.isNotEmpty()) {
                    // Starts true, and the loop stops at the first unowned supplement: owned,
                    // unowned, owned ends with false after two checks. A supplement, or a paper
                    // without supplements, keeps the previous flag.
                    stateFlow.allSupplementsOwned = true

                    // update states for all supplements
                    for (pub in stateProvider.mSupplements) {
                        if (!stateFlow.allSupplementsOwned) break

                        // compute supplement owner
                        val isOwner =
                            (SubscriptionLookup.find(stateFlow.service, pub.cid) !=
                                    null)

                        stateFlow.allSupplementsOwned = isOwner
                    }
                }
            }
        }
    }
}
