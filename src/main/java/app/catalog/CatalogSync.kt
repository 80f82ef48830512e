/*
 * Parses a titles-view XML tree into categories, sections and publications, then rewrites the
 * service's stored catalog from them. Parsing fills the maps and list passed to the constructor in
 * place: categories are numbered from 1, sections from 0, and cidOrder gives each newly seen cid
 * the next index. The database pass then runs in one transaction. It deletes the service's old
 * rows and writes sections, categories, publication orders, supplements, category links and
 * editions. A null argument skips parsing, but the database is still rewritten from whatever the
 * maps already hold.
 */
package app.catalog

import adapters.SupplementsDbAdapter
import android.content.ContentValues
import app.di2.AppContainer
import logging.Logger2
import xml.XmlNode

/**
 * Parses the titles view into categories, sections and publications and stores them for the catalog's service.
 */
class CatalogSync(
    val categoriesById: HashMap<String, Category>,
    val sectionsByName: HashMap<String, Section2>,
    val catalog: ServiceCatalog,
    val publications: MutableList<ServiceCatalog.Publication>,
    val parentCategory: Category,
    val cidOrder: HashMap<String, Int>,
) : Function1<Any?, Any?> {

    /**
     * A non-null argument that is not an XmlNode makes the cast throw. The return value is the
     * caller's own publications list.
     */
    override fun invoke(any1: Any?): Any {
        /** Parse catalog */
        val root = any1 as XmlNode?
        if (root != null) {
            // Pre-incremented below, so the first category gets order 1 and the third gets order
            // 3.
            var categoryO = 0
            val catalogView = root.findChild("catalogueView")

            // Post-incremented, so the first section gets order 0.
            var sectionNum = 0
            // A missing catalogueView means nothing is parsed.
            for (entry in catalogView?.children ?: emptyList()) {
                when (entry.name) {
                    "categories" -> {
                        for (categoryEntry in entry.children) {
                            val title = categoryEntry.attribute("title")
                            val id = categoryEntry.attribute("id")
                            // A category missing id or title throws NullPointerException out of
                            // invoke, before any database work starts.
                            val cat = Category(id!!, title!!)
                            cat.order = ++categoryO
                            cat.serviceId = catalog.service.id
                            cat.parent = parentCategory
                            categoriesById[id] = cat
                        }
                    }

                    "details" -> {
                        // mapTo appends to the existing list instead of replacing it, so entries
                        // from earlier calls stay.
                        entry.children.mapTo(publications) {
                            val pub = it.attribute("maincid")

                            // Only a first sighting gets an index. With cidOrder empty, the first
                            // maincid gets 0 and the next new one gets 1, while a repeated cid
                            // keeps its earlier index.
                            if (!cidOrder.containsKey(pub)) {
                                cidOrder[pub!!] = cidOrder.size
                            }

                            val tag = it.attribute("tag")
                            val categories = it.attribute("categories")
                            val supplements = it.attribute("supplements")
                            val editions = it.attribute("editions")
                            val night = it.attribute("night_edition")

                            ServiceCatalog.Publication(
                                pub!!,
                                tag,
                                categories.split(",").filter { catId -> catId.isNotEmpty() },
                                supplements.split(",").filter { suppId -> suppId.isNotEmpty() },
                                editions.split(",").filter { edId -> edId.isNotEmpty() },
                                night
                            )
                        }
                    }

                    "sections" -> {
                        for (sectionEntry in entry.children) {
                            val title = sectionEntry.attribute("title")
                            // Empty items are kept here, so content "" gives a list holding one
                            // empty string.
                            val cids = sectionEntry.attribute("content").split(",")
                            // A repeated title replaces the earlier section, but sectionNum still
                            // advances.
                            sectionsByName[title!!] = Section2(
                                title, title, sectionNum++,
                                cids
                            )
                            // Section cids get indexes only after the details cids parsed before
                            // them, so the element order inside catalogueView decides precedence.
                            cids.filter { !cidOrder.containsKey(it) }
                                .forEach { cidOrder[it] = cidOrder.size }
                        }
                    }
                }
            }
            // The tree is released once parsing is done and is not touched again.
            root.release()
        }

        val service = catalog.service
        val db = AppContainer.getInstance().offlineStorage.getDatabase()
        val categoryAdapter = AppContainer.getInstance().purchaseProvider.get()
        try {
            // If an exception escapes, endTransaction runs without setTransactionSuccessful, which
            // rolls back and keeps the previous catalog.
            db.beginTransaction()
            // The old rows are removed first so the inserts below replace them rather than sit
            // beside them.
            ServiceCatalog.deleteServiceData(catalog, db)

            for (cat in sectionsByName.values) {
                val v = ContentValues()

                v.put(
                    "service_id",
                    service.id
                )
                // A section's title serves as its id, name, display name and slug alike.
                v.put("id", cat.title)
                v.put("name", cat.title)
                v.put("display_name", cat.title)
                v.put("slug", cat.title)
                v.put("parent_name", null as String?)
                v.put("category_order", cat.order)
                // A failed row is logged and skipped without aborting the transaction.
                try {
                    db.insert("categories", null, v)
                } catch (ignored: Exception) {
                    Logger2.error(ignored)
                }
                // i is the cid's position within the section's content list.
                var i = 0
                for (each in cat.newspaperCids) {
                    categoryAdapter.insert(db, service.id, cat.title, i, each)
                    i++
                }
            }

            for (cat in categoriesById.values) {
                val v = ContentValues()
                // Categories are shifted past the sections. With 2 sections (orders 0 and 1),
                // category order 1 is stored as 3.
                val ord = cat.order + sectionsByName.values.size

                v.put("service_id", cat.serviceId)
                v.put("id", cat.id)
                v.put("name", cat.name)
                v.put("display_name", cat.displayName)
                v.put("slug", cat.slug)
                v.put("parent_name", cat.parent?.name)
                v.put("category_order", ord)
                try {
                    db.insert("categories", null, v)
                } catch (ignored: Exception) {
                    Logger2.error(ignored)
                }
            }

            val newspaperAdapter = AppContainer.getInstance().accountProvider
            /** Store publication order, supplements, categories and editions */
            publications.forEach { pub ->
                val catOrder = cidOrder[pub.cid] ?: Int.MAX_VALUE
                newspaperAdapter.updateOrder(
                    db,
                    service.id, pub.cid, catOrder
                )

                // i2 is the supplement's position in its publication's list.
                pub.supplements.forEachIndexed { i2, supCid ->
                    newspaperAdapter.updateSupplementOrder(
                        db,
                        service.id, supCid, i2
                    )
                    SupplementsDbAdapter.insert(
                        db, service.id,
                        pub.cid, supCid
                    )
                }

                // A category id not found in categoriesById is stored with an empty name and order
                // 0.
                pub.categories.forEach { cid ->
                    categoryAdapter.insert(
                        db, service.id,
                        categoriesById[cid]?.name ?: "", categoriesById[cid]?.order ?: 0,
                        pub.cid
                    )
                }

                // Each edition row records its position in the publication's edition list.
                pub.editions.forEachIndexed { i2, editionCid ->
                    val v = ContentValues()
                    v.put("cid", editionCid)
                    v.put("parent_cid", pub.cid)
                    v.put("order_num", i2)
                    v.put("service_id", service.id)
                    try {
                        db.insert("newspaper_edition", null, v)
                    } catch (e: Exception) {
                        Logger2.tree.debug(e)
                    }
                }
            }
            // Success is marked only after every row has been written.
            db.setTransactionSuccessful()
        } catch (ex: Exception) {
            Logger2.tree.debug(ex)
        } finally {
            db.endTransaction()
        }

        // This is the same list instance that was passed in, now extended with the parsed
        // publications.
        return publications
    }
}
