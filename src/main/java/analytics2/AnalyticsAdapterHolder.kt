/*
 * Holds the offline analytics adapter passed in at construction and exposes it read-only.
 */
package analytics2

class AnalyticsAdapterHolder(adapterAnalyticsOffline: OfflineAnalyticsAdapter) {
    val offlineAdapter: OfflineAnalyticsAdapter = adapterAnalyticsOffline
}
