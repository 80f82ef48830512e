package com.evsanor.pressreader.android.core.analytics.customprofiles

/**
 * The custom analytics profiles of issues and articles the container hands out. Its lookups
 * (getProfile, getProfiles, onArticleLoaded) need the CustomProfile types, which this package
 * does not hold yet.
 */
class CustomProfilesController
