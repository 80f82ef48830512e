/*
 * Catalog country keyed by its lowercase ISO code, with the display name localized when the code
 * is a known ISO country and "_i" mapped to the international string resource. A static set of
 * lowercase ISO codes is filled from Locale when the class loads and refilled if found empty.
 * findByIsoCode reads matching rows from the countries table, builds Country objects, sorts them
 * by collated name and returns the first. Equality and hashing use only isoCode.
 */
package app.catalog;

import android.database.Cursor;
import android.text.TextUtils;

import com.evsanor.arkansas.android.R;

import app.di2.AppContainer;
import logging.Logger2;
import db.Database;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Locale;

/**
 * Country item
 */
public final class Country extends CatalogItem implements Cloneable
{
    public final static HashSet<String> isoCodes = new HashSet<String>();
    
    public String countryName;
    public final String isoCode;
    public int newsCount;

    static
	{
    	loadCountryCodes();
    }
	
	/**
	 * Delegates with a news count of 0 and records the service id in updatedAt.
	 */
	public Country(long serviceId, String countryName, String isoCode)
	{
        this(0, isoCode, countryName);
        updatedAt = serviceId;
	}
	
	public Country(int newsCount, String isoCode, String countryName)
	{
		this.countryName = countryName;
		// isoCode must be non-null; lowercasing uses the default locale.
		this.isoCode = isoCode.toLowerCase();
		this.newsCount = newsCount;
		if (!TextUtils.isEmpty(this.isoCode))
		{
			// "_i" takes the international resource string instead of any passed name.
			if ("_i".equalsIgnoreCase(this.isoCode))
			{
				this.countryName = AppContainer.getInstance().context.getResources().getString(R.string.international);
			}
			else if (isKnownCountry(isoCode))
			{
				try
				{
					// The passed name is replaced by the locale's country name, e.g. "de" in an
					// English locale gives "Germany".
					this.countryName = new Locale(Locale.getDefault().getLanguage(), this.isoCode).getDisplayCountry();
				}
				catch (Exception ex)
				{
					Logger2.log(ex);
				}
			}
		}
	}
	
	public static Country findByIsoCode(String isoCode)
	{
        ArrayList<Country> result = new ArrayList <Country> ();
        
		// SQL filter: iso_code 
		Cursor countriesCursor = Database.query(AppContainer.getInstance().offlineStorage.getWritableDatabase(), 
				"countries", null, 
				"iso_code=?", new String[] { isoCode }, null);
				
		if (countriesCursor != null)
		{
		    try
		    {
	            int serviceIdColumn = countriesCursor.getColumnIndex("service_id");
	            int isoCodeColumn = countriesCursor.getColumnIndex("iso_code");
	            int nameColumn = countriesCursor.getColumnIndex("name");
	            int newsCountColumn = countriesCursor.getColumnIndex("news_count");

	            // Convert cursor into country list
	            while (countriesCursor.moveToNext())
	            {
                    // A missing service_id column yields -1.
                    long serviceId = serviceIdColumn >= 0 ? countriesCursor.getLong(serviceIdColumn) : -1L;
              
                    Country country = new Country(serviceId, countriesCursor.getString(nameColumn), countriesCursor.getString(isoCodeColumn));
                    if (newsCountColumn > 0)
                    {
                    	country.newsCount = countriesCursor.getInt(newsCountColumn);
                    }
                    result.add(country) ;
	            }
		    }
		    finally
		    {
		    	countriesCursor.close();
		    }
		    
	        CountryNameComparator comparator;
	        
	        // Sort countries by name
		    Collator collator = Collator.getInstance();
	        // Secondary strength ignores case differences but not accents when sorting.
	        collator.setStrength( Collator.SECONDARY );     // case differences are ignored
	        comparator = new CountryNameComparator(collator);
	        Collections.sort(result, comparator);
        }
        // Null means no stored row had this ISO code.
        if (result.isEmpty())
        {
        	return null;
        }
        
        return result.get(0);
	}

	public static boolean isKnownCountry(String code)
	{
		// Refills the set if it is empty before the lookup.
		if (isoCodes.isEmpty())
		{
			loadCountryCodes();
		}
		return !TextUtils.isEmpty(code) && isoCodes.contains(code.toLowerCase());
	}
	
	public static void loadCountryCodes()
	{
		for (String code : Locale.getISOCountries())
		{
			if (!TextUtils.isEmpty(code))
			{
				isoCodes.add(code.toLowerCase());
			}
		}
	}
	
    @Override
    public Object clone()
    {
        try
        {
            // Shallow copy; null is returned only if cloning throws.
            return super.clone();
        }
        catch (CloneNotSupportedException ex)
        {
        	Logger2.log(ex);
        }
        return null;
    }
	
    @Override
    public boolean equals (Object obj)
    {
       if (this == obj)
       {
          return true;
       }
       // Exact class match, so subclasses never compare equal.
       if ((obj == null) || (obj.getClass() != Country.class))
       {
          return false;
       }
       Country country = (Country)obj;
       return isoCode.equals(country.isoCode);
    }

    @Override
    public int hashCode()
    {
       return isoCode.hashCode();
    }
    
    @Override
    public String toString()
    {
       return countryName;
    }
	
}
