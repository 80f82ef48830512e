/*
 * Subclasses Database and keeps the DatabaseHelper given at construction as private state.
 */
package analytics2

import analytics.Database
import app.common.DatabaseHelper

class OfflineAnalyticsAdapter(private val databaseHelper: DatabaseHelper) : Database()
