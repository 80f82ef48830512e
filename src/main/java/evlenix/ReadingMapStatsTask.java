/*
 * Cancellable background task that stores one StatsData record in the offline database. Each entry
 * is turned into JSON, and the array text and the numeric type are inserted as one row of
 * reading_map_sta. The database comes from the app container's offline storage, and nothing is
 * written when it is null.
 */
package evlenix;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.JsonArray;

import logging.Logger2;

import app.common.TaskExecutor;

import pi.StatsData;

import pi.StatsEntry;

import app.di2.AppContainer;

public final class ReadingMapStatsTask extends TaskExecutor.CancellableTask {
    public final ItemAdapter owner;
    public final StatsData statsData;

    public ReadingMapStatsTask(ItemAdapter itemAdapter, StatsData statsData) {
        this.owner = itemAdapter;
        this.statsData = statsData;
    }

    @Override // java.lang.Runnable
    public final void run() {
        StatsData statsData = this.statsData;
        int i = statsData.type;
        JsonArray jsonArray = new JsonArray();
        // Entries keep their list order; an empty entry list stores the text [].
        for (StatsEntry statsEntry : statsData.entries) {
            jsonArray.add(statsEntry.toJson());
        }
        String jsonArray2 = jsonArray.toString();
        ContentValues contentValues = new ContentValues();
        contentValues.put("type", Integer.valueOf(i));
        contentValues.put("message", jsonArray2);
        SQLiteDatabase writableDatabase = AppContainer.getInstance().offlineStorage.getDatabase();
        // A null database skips the insert; any exception thrown by the insert is logged and not
        // rethrown.
        if (writableDatabase != null) {
            try {
                writableDatabase.insert("reading_map_sta", null, contentValues);
            } catch (Exception e) {
                Logger2.logError(e);
            }
        }
    }
}
