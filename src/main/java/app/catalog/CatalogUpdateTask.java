/*
 * Parses a catalog XML tree into caller-supplied collections, merges values already stored for
 * this service's newspapers, then replaces the service's catalog rows in one transaction. call()
 * walks the root's children by tag and fills countryMap, categoryMap, regionMap, groups,
 * featuredIndex and newspapers in place, so the caller sees every addition. Stored dates, versions
 * and flags are then copied onto matching entries by cid. Finally the old service data is deleted,
 * and countries, categories, regions, entries, parent links and groups are written; on any
 * exception the work is logged and rolled back. The same newspapers list is returned.
 */
package app.catalog;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.catalog.CatalogEntry;

import app.di2.AppContainer;
import xml.XmlNode;
import logging.Logger2;
import db.CategoryWriter;
import db.Database;
import db.ItemAdapter;
import dao.NewspapersDao;
import db.ParentLinkWriter;
import parsing.ParseUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

/**
* Task which parses the catalog tree and saves newspapers, countries, categories and groups to the database
*/
public final class CatalogUpdateTask implements Callable<List<CatalogEntry>>
{
	/**
	 * Supplies the service whose id stamps parsed items, the addCategories step and the catalog
	 * whose deleteServiceData runs first in the save transaction.
	 */
	public final CategoryTreeBuilder updater;
	public final XmlNode root; 
	/**
	 * Maps a lowercased cid to its position in the FeaturedTitles text; "a,b" gives a to 0 and b
	 * to 1.
	 */
	public final HashMap<String, Integer> featuredIndex; 
	public final HashMap<String, Category> categoryMap;
	public final List<DownloadInfo> groups;
	public final HashMap<String, Country> countryMap;
	public final HashMap<String, Category> regionMap;
	public final List<CatalogEntry> newspapers;

	/**
	 * Keeps the given references, so parsing and saving mutate the caller's own maps and lists.
	 */
	public CatalogUpdateTask(
			CategoryTreeBuilder updater,
			XmlNode root,
			HashMap<String, Integer> featuredIndex,
			HashMap<String, Category> categoryMap,
			HashMap<String, Country> countryMap,
			HashMap<String, Category> regionMap,
			List<DownloadInfo> groups,
			List<CatalogEntry> newspapers)
	{
		this.updater = updater;

		this.root = root;
		this.featuredIndex = featuredIndex;
		this.categoryMap = categoryMap;
		this.groups = groups;
		this.countryMap = countryMap;
		this.regionMap = regionMap;
		this.newspapers = newspapers;
	}

	@Override
	public List<CatalogEntry> call()
    {
		Service service = updater.service;
		// With a null root, parsing is skipped, but the merge and the delete-and-save transaction
		// still run on whatever the collections already hold.
		if (root != null)
		{
			// Counts newspaper nodes in document order, so the first gets index 0, the next 1, and
			// so on.
			long newspaperIndex = 0;
			// load all catalog items from XML
			for (XmlNode item : root.children)
			{
				ArrayList<XmlNode> subItems = item.children;
				switch (item.tag)
				{
					case "basecontent-countries":
						for (XmlNode subItem : subItems)
						{
							// Only countries already in countryMap get region categories here,
							// under a new Category built from the country's ISO code.
							Country country = countryMap.get(subItem.attribute("iso"));
							if (country != null)
							{
								updater.addCategories(regionMap, subItem, new Category(country.isoCode, country.isoCode));
							}
						}
						break;
					case "categories":
					case "basecontent-categories":
						updater.addCategories(categoryMap, item, null);
						break;
					case "groups":
						for (XmlNode subItem : subItems)
						{
							DownloadInfo group = new DownloadInfo();
							group.timestamp = service.id;
							// min-items is read from the enclosing groups node, so all groups
							// under it share one value; parseInt throws NumberFormatException
							// unless it is an integer string, and nothing in call() catches that.
							group.pageCount = Integer.parseInt(item.attribute("min-items"));
							group.name = subItem.attribute("name");
							for (XmlNode tag: subItem.children)
							{
								group.tags.add(tag.attribute("cid").toLowerCase(Locale.US));
							}
							// Groups without any tag children are dropped.
							if (!group.tags.isEmpty())
							{
								groups.add(group);
							}
						}
						break;
					case "newspaper":
						CatalogEntry entry = new CatalogEntry();
						entry.serviceId = service.id;
						// Lowercasing with Locale.US keeps cid matching against featured and
						// parent cids independent of the device locale.
						entry.cid = item.attribute("cid").toLowerCase(Locale.US);
						entry.title = item.attribute("title");
						entry.parentName = item.attribute("parent-name");
						entry.readingAllowed = ParseUtils.toBoolean(item.attribute("reading-allowed"));
						entry.printingAllowed = ParseUtils.toBoolean(item.attribute("printing-allowed"));
						entry.exportAllowed = ParseUtils.toBoolean(item.attribute("export-allowed"));
						entry.smartEnabled = ParseUtils.toBoolean(item.attribute("enable-smart"));
						entry.imageBackgroundColor = ParseUtils.toInt(16, -1, item.attribute("image-background-color"));
						entry.media = item.attribute("media");
						entry.rightToLeft = ParseUtils.toBoolean(item.attribute("is-right-to-left"));
						entry.rate = ParseUtils.toInt(10, 0, item.attribute("rate"));
						entry.supplementName = item.attribute("supplement-name");
						entry.schedule = item.attribute("schedule");
						entry.subscribed = ParseUtils.toBoolean(item.attribute("subscribed"));
						entry.countryIsoCode = item.attribute("countryISOCode");
						entry.language = new Language(item.attribute("language"), item.attribute("languageISOCode"));
						entry.languageIsoCode = item.attribute("languageISOCode");
						entry.favorite = ParseUtils.toBoolean(item.attribute("is-favorite"));
						entry.free = ParseUtils.toBoolean(item.attribute("is-free"));
						entry.parentCid = item.attribute("parent-cid").toLowerCase(Locale.US);
						entry.languageSupported = ParseUtils.toBoolean(item.attribute("is-language-supported"));
						entry.type = CatalogEntry.Type.parse(ParseUtils.attribute(item, "type", CatalogEntry.Type.Newspaper.name()));
						entry.previewWidth = ParseUtils.toInt(10, 0, item.attribute("preview-width"));
						entry.previewHeight = ParseUtils.toInt(10, 0, item.attribute("preview-height"));
						entry.regionalParentCid = item.attribute("regional-parent-cid");
						entry.regionalParentName = item.attribute("regional-parent-name");
						entry.alternativeNames = item.attribute("alternative-names");
						entry.slug = item.attribute("slug");
						// Post-increment gives the entry the current count before advancing it.
						entry.index = newspaperIndex++;
						newspapers.add(entry);
						for (XmlNode subItem : subItems)
						{
							ArrayList<XmlNode> subSubItems = subItem.children;
							switch (subItem.tag)
							{
								case "categories":
								case "basecontent-categories":
									for (XmlNode subSubItem : subSubItems)
									{
										// The list is created lazily, so entries without
										// categories keep a null list.
										if (entry.categories == null)
										{
											entry.categories = new ArrayList<>();
										}
										String name = subSubItem.attribute("name");

										// The first occurrence of a name registers a category with
										// order 0; the entry always receives its own separate
										// Category object, not the one in the map.
										if (!categoryMap.containsKey(name))
										{
											Category category = Category.CategoryFactory.fromAttributes(service.id, subSubItem);
											category.order = 0;
											categoryMap.put(name, category);
										}
										entry.categories.add(Category.CategoryFactory.fromAttributes(service.id, subSubItem));
									}
									break;
								case "countries":
									for (XmlNode subSubItem : subSubItems)
									{
										String iso=subSubItem.attribute("ISOCode");
										// An existing country is reused; otherwise one whitespace
										// character is stripped from each end of the name, so "
										// France " becomes "France" but "  X" becomes " X".
										Country country = countryMap.containsKey(iso) ? countryMap.get(iso) : new Country(service.id, subSubItem.attribute("name").replaceAll("(^\\s)|(\\s$)", ""), subSubItem.attribute("ISOCode"));
										countryMap.put(iso, country);

										if (entry.countries == null)
										{
											entry.countries = new ArrayList<>();
										}
										entry.countries.add(country);
										for (XmlNode region :subSubItem.children){
											if(region.tag.equals("region")) {
												if (entry.regions == null) {
													entry.regions = new ArrayList<>();
												}
												String regionName=region.attribute("name");
												Category r;
												// Regions are shared by name through regionMap, so
												// entries naming the same region point at one
												// Category instance.
												if(regionMap.containsKey(regionName)){
													r=regionMap.get(regionName);
												}else{
													r=Category.CategoryFactory.fromAttributes(service.id,region);
													regionMap.put(regionName,r);

												}
												entry.regions.add(r);
											}
										}
									}
									break;
								case "parents":
									for (XmlNode subSubItem : subSubItems)
									{
										String parentCid = subSubItem.attribute("cid").toLowerCase(Locale.US);
										// Parent links with an empty cid are skipped.
										if (!TextUtils.isEmpty(parentCid))
										{
											if (entry.parentCids == null)
											{
												entry.parentCids = new ArrayList<>();
											}
											entry.parentCids.add(parentCid);
										}
									}
									break;
							}
						}
						break;
					case "FeaturedTitles":
						// comma separated cids, position in the list is the featured index
						String text = item.text;
						if (!TextUtils.isEmpty(text)) {
							// Cids are not trimmed, so "a, b" stores the key " b"; a repeated cid
							// keeps its last position.
							String[] fields = text.split(",");
							int index = -1;
							for (String cid : fields)
							{
								index++;
								featuredIndex.put(cid.toLowerCase(Locale.US),  index);
							}
						}
						break;
				}

			}
			// Released only after every child has been read.
			root.release();
		}


        // Update newspaper issueVersion, latestDate and expungeVersion, local value priority;
		long serviceId = service.id;

		if (newspapers != null && !newspapers.isEmpty())
		{
			// A duplicate cid keeps only the last entry in this table, so earlier entries with
			// that cid get no stored values.
			Hashtable<String, CatalogEntry> entriesByCid = new Hashtable<>();
			for (CatalogEntry entry : newspapers)
			{
				entriesByCid.put(entry.cid, entry);
			}
			// Reads every stored row for this service id to restore locally kept values.
			Cursor cursor = Database.query(AppContainer.getInstance().offlineStorage.getWritableDatabase(), "newspapers",
					new String[] { "cid", "date_latest", "date_activated", "issue_version", "expunge_version",
					"radio_disabled", "layout_version" }, NewspapersDao.inCondition(new Long[] { serviceId }, "service_id"), null, null);
			if (cursor != null)
			{
				try
				{
					while (cursor.moveToNext())
					{
						String cid = cursor.getString(0);
						long latestDate = cursor.getLong(1);
						long activationDate = cursor.getLong(2);
						int issueVersion = cursor.getInt(3);
						String expungeVersion = cursor.getString(4);
						int radioDisabled = cursor.getInt(5);
						int layoutVersion = cursor.getInt(6);
						CatalogEntry entry = entriesByCid.get(cid);
						if (entry != null)
						{
							// A stored date wins only if positive and later; stored 2000 against
							// parsed 1000 gives 2000, while stored 0 leaves the parsed date.
							if (latestDate > 0)
							{
								if (entry.latestDate == null || entry.latestDate.getTime() < latestDate)
								{
									entry.latestDate = new Date(latestDate);
								}
							}
							if (activationDate > 0)
							{
								if (entry.activationDate == null || entry.activationDate.getTime() < activationDate)
								{
									entry.activationDate = new Date(activationDate);
								}
							}
							// Versions and the radio flag from storage always replace parsed
							// values for a matching cid.
							entry.issueVersion = issueVersion;
							entry.expungeVersion = expungeVersion;
							entry.radioDisabled = radioDisabled;
							entry.layoutVersion = layoutVersion;
						}
					}
				}
				finally
				{
					cursor.close();
				}
			}
		}

        // Save catalog options
        SQLiteDatabase connection = AppContainer.getInstance().offlineStorage.getWritableDatabase();
        if (connection != null)
        {
        	try
        	{
	        	// Deletion and all writes share this transaction, so a failure leaves the old rows
	        	// intact.
	        	connection.beginTransaction();
	            // The service's old catalogue rows go first, inside the same transaction.
	            updater.catalog.deleteServiceData(connection);
	
	            // With no featured list, entries keep their existing featured fields.
	            if (!featuredIndex.isEmpty())
	            {
		            for (CatalogEntry entry : newspapers)
		            {
						entry.isFeatured = featuredIndex.containsKey(entry.cid);
						entry.featuredIndex = featuredIndex.get(entry.cid);
		            }
	            }
		          
				ItemAdapter.save(connection,  countryMap.values() );
				CategoryWriter.save(connection,  categoryMap.values() );
				CategoryWriter.save(connection,  regionMap.values() );
	            // Save newspapers
				AppContainer.getInstance().getAccountProvider().saveEntries(connection, newspapers);
	
				// The single parentCid joins parentCids unless it is empty, equals the entry's own
				// cid or is already listed; cid "x" with parentCid "y" and parentCids ["z"] gives
				// ["z","y"].
				for (CatalogEntry entry : newspapers)
				{
					if (!TextUtils.isEmpty(entry.parentCid) && !entry.cid.equals(entry.parentCid))
					{
						if (entry.parentCids == null)
						{
							entry.parentCids = new ArrayList<>();
						}
						if (!entry.parentCids.contains(entry.parentCid))
						{
							entry.parentCids.add(entry.parentCid);
						}
					}
					if (entry.parentCids != null && !entry.parentCids.isEmpty())
					{
						ParentLinkWriter.save(connection, entry.cid, serviceId, entry.parentCids);
					}
				}
					
					
				for (DownloadInfo group : groups)
				{
					// Through the update's own connection, inside its transaction.
					db.GroupWriter.save(connection, group);
				}
	            // Reached only when every write succeeded; otherwise endTransaction rolls
	            // everything back.
	            connection.setTransactionSuccessful();
        	}
        	catch (Exception ex)
        	{
	            Logger2.log(ex);
        	}
        	finally
        	{
        		connection.endTransaction();
        	}
        }

		// Returns the same list whether or not the save succeeded.
		return newspapers;
    }
}
