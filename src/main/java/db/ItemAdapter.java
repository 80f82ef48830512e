package db;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import app.catalog.Country;

import java.util.Collection;

/**
 * Writes a service's countries to the countries table, the rows Country.findByIsoCode reads back.
 * A country's updatedAt holds the id of its service.
 */
public final class ItemAdapter {

    private ItemAdapter() {
    }

    public static void save(SQLiteDatabase db, Collection<Country> countries) {
        ContentValues values = new ContentValues();
        for (Country country : countries) {
            values.clear();
            values.put("service_id", country.updatedAt);
            values.put("iso_code", country.isoCode);
            values.put("name", country.countryName);
            values.put("news_count", country.newsCount);
            db.insertWithOnConflict("countries", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        }
    }
}
