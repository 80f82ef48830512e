/*
 * Declares the catalog database as an abstract RoomDatabase whose concrete subclass supplies the
 * schema.
 */
package com.lanvinix.pressreader.android.data.database

import androidx.room.RoomDatabase

abstract class CatalogDatabase : RoomDatabase()
