/*
 * Defines the SQLite schema of seven catalog tables and opens, checks and tracks them.
 * createOpenHelper wraps a RoomOpenHelper around a delegate whose hooks create every table on a
 * new file, drop them on a destructive reset, switch on foreign keys at each open, and compare
 * each live table against its expected column and key layout. The resulting callback goes into a
 * helper made by the factory in the passed configuration, so this code fixes the schema but not
 * how SQLite is reached. createInvalidationTracker names the same seven tables so observers learn
 * of writes to any of them. The other overrides report no auto migrations, no migration specs and
 * no type converters for the six DAO classes.
 */
package com.lanvinix.pressreader.android.data.database

import androidx.room.DatabaseConfiguration
import androidx.room.InvalidationTracker
import androidx.room.RoomOpenHelper
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.TableInfo
import androidx.room.util.TableInfo.Companion.read
import androidx.room.util.dropFtsSyncTriggers
import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.sqlite.db.SupportSQLiteOpenHelper
import dao.CatalogDao
import dao.CategoryDao
import dao.FavoriteCatalogDao
import dao.IssueDao
import dao.PublicationDao
import dao.RecentlyReadDao

/**
 * Concrete CatalogDatabase; its five overrides give the RoomDatabase base class the open helper,
 * the change tracker and the migration and converter metadata it asks for.
 */
@Suppress("UNCHECKED_CAST", "ArrayInDataClass")
class CatalogDatabase_Impl : CatalogDatabase() {
  /**
   * Builds the helper through which all connections are opened. The delegate carries every schema
   * step, and the two hash strings after it are the identity hash and a legacy hash that
   * RoomOpenHelper compares with the value stored in room_master_table. The first one must stay
   * equal to the string createAllTables writes; if they differ, an existing file is not accepted
   * as matching this schema.
   */
  override fun createOpenHelper(config: DatabaseConfiguration): SupportSQLiteOpenHelper {
    val _openCallback: SupportSQLiteOpenHelper.Callback = RoomOpenHelper(config, object :
        RoomOpenHelper.Delegate(5) {
      // Called for a file with no schema yet and after dropAllTables. IF NOT EXISTS means a table
      // that is already present is left as it is, not rebuilt.
      public override fun createAllTables(db: SupportSQLiteDatabase) {
        // Only id, cid, type and the four INTEGER flags are NOT NULL, so a row can be inserted
        // with every other column, including all latestIssue and publisher columns, left null. id
        // alone is the key, so two rows may share a cid.
        db.execSQL("CREATE TABLE IF NOT EXISTS `publications` (`id` INTEGER NOT NULL, `cid` TEXT NOT NULL, `type` TEXT NOT NULL, `name` TEXT, `displayName` TEXT, `issn` TEXT, `alternateNames` TEXT, `slug` TEXT, `language` TEXT, `isSupplement` INTEGER NOT NULL, `isFree` INTEGER NOT NULL, `isSmart` INTEGER NOT NULL, `isVirtual` INTEGER NOT NULL, `categories` TEXT, `countries` TEXT, `rank` INTEGER, `displayNameLang` TEXT, `countrySlug` TEXT, `shortDescription` TEXT, `shortDescriptionLang` TEXT, `fullDescription` TEXT, `fullDescriptionLang` TEXT, `prn` TEXT, `maxBackIssues` INTEGER, `media` TEXT, `thumbnailUrl` TEXT, `mastheadcolorImage` TEXT, `mastheadwhiteImage` TEXT, `latestIssueid` INTEGER, `latestIssuecid` TEXT, `latestIssuekey` TEXT, `latestIssueissueDate` INTEGER, `latestIssueversion` INTEGER, `latestIssuepageHeight` INTEGER, `latestIssuepageWidth` INTEGER, `publisherid` INTEGER, `publishername` TEXT, PRIMARY KEY(`id`))")
        // Unlike in publications, displayNameLang is NOT NULL here, so inserts must supply it
        // along with name, displayName, slug and the two counters.
        db.execSQL("CREATE TABLE IF NOT EXISTS `publication_category` (`id` INTEGER NOT NULL, `name` TEXT NOT NULL, `displayName` TEXT NOT NULL, `slug` TEXT NOT NULL, `iso` TEXT, `publicationsCount` INTEGER NOT NULL, `titlePublicationCid` TEXT, `isCountry` INTEGER NOT NULL, `displayNameLang` TEXT NOT NULL, `imageUrl` TEXT, `categoryType` TEXT, PRIMARY KEY(`id`))")
        // Keyed by the text cid, so each cid has at most one row. date, width and height may all
        // be null.
        db.execSQL("CREATE TABLE IF NOT EXISTS `recently_read` (`cid` TEXT NOT NULL, `date` INTEGER, `width` INTEGER, `height` INTEGER, PRIMARY KEY(`cid`))")
        // The composite key lets each publication–category pair appear only once. Because onOpen
        // turns foreign keys on, both ids must exist in their parent tables. With NO ACTION,
        // deleting publication 7 while the pair (7, 3) remains fails with a constraint error at
        // the end of that statement.
        db.execSQL("CREATE TABLE IF NOT EXISTS `publication_category_cross_ref` (`publicationId` INTEGER NOT NULL, `categoryId` INTEGER NOT NULL, PRIMARY KEY(`publicationId`, `categoryId`), FOREIGN KEY(`publicationId`) REFERENCES `publications`(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION , FOREIGN KEY(`categoryId`) REFERENCES `publication_category`(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION )")
        // The text key is the only key. Most columns, among them every issue, category, slug and
        // the two subscription flag columns, are NOT NULL; issuedate and the price and image
        // columns may be null.
        db.execSQL("CREATE TABLE IF NOT EXISTS `issues` (`key` TEXT NOT NULL, `isMyNewspaper` INTEGER NOT NULL, `maxBackIssues` INTEGER NOT NULL, `pagesCount` INTEGER NOT NULL, `thumbnailUrl` TEXT, `categorycategoryId` TEXT NOT NULL, `categoryname` TEXT NOT NULL, `categorytype` TEXT NOT NULL, `issueid` INTEGER NOT NULL, `issueversion` INTEGER NOT NULL, `issuecid` TEXT NOT NULL, `issuekey` TEXT NOT NULL, `issuedateDisplayName` TEXT NOT NULL, `issuedate` INTEGER, `issueprofileId` INTEGER NOT NULL, `newspaperculture` TEXT NOT NULL, `newspaperenableSmart` INTEGER NOT NULL, `newspaperimageBackgroundColor` TEXT, `newspaperisoLanguage` TEXT, `newspapername` TEXT, `newspapercolorImage` TEXT, `newspaperwhiteImage` TEXT, `subscriptionsInfobasicPrice` TEXT, `subscriptionsInfoisFreeContent` INTEGER NOT NULL, `subscriptionsInforequiredAuthenticatedUser` INTEGER NOT NULL, `subscriptionsInfosingleIssuePrice` TEXT, `slugscountry` TEXT NOT NULL, `slugsnewspaper` TEXT NOT NULL, PRIMARY KEY(`key`))")
        // One column only: a cid counts as present exactly when a row with that cid exists.
        db.execSQL("CREATE TABLE IF NOT EXISTS `publications_favorite` (`cid` TEXT NOT NULL, PRIMARY KEY(`cid`))")
        // order is an SQL keyword, which is why it is quoted here; any query that names it must
        // quote it too.
        db.execSQL("CREATE TABLE IF NOT EXISTS `publications_recommended` (`cid` TEXT NOT NULL, `order` INTEGER NOT NULL, PRIMARY KEY(`cid`))")
        // Holds the identity hash that RoomOpenHelper checks on later opens.
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        // INSERT OR REPLACE on a fixed id keeps a single row, so a second create or reset
        // overwrites the hash instead of adding a row. The value matches the first hash passed to
        // RoomOpenHelper, and the two must change together whenever the schema changes.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'f5cd8bcab1cc364a76a6062e4b6c0768')")
      }

      // Runs when a version change is handled destructively. It removes all seven tables and their
      // data and then tells each registered callback through onDestructiveMigration.
      // createAllTables is expected to follow it.
      public override fun dropAllTables(db: SupportSQLiteDatabase) {
        db.execSQL("DROP TABLE IF EXISTS `publications`")
        db.execSQL("DROP TABLE IF EXISTS `publication_category`")
        db.execSQL("DROP TABLE IF EXISTS `recently_read`")
        db.execSQL("DROP TABLE IF EXISTS `publication_category_cross_ref`")
        db.execSQL("DROP TABLE IF EXISTS `issues`")
        db.execSQL("DROP TABLE IF EXISTS `publications_favorite`")
        db.execSQL("DROP TABLE IF EXISTS `publications_recommended`")
        // Reads the base class's callback list once into a local, so the null check and the loop
        // see the same value. A null list means no callbacks are notified.
        val _callbacks = mCallbacks
        if (_callbacks != null) {
          for (_callback in _callbacks) {
            _callback.onDestructiveMigration(db)
          }
        }
      }

      // Runs after createAllTables on a new file and hands the fresh database to every registered
      // callback, for example so one can insert starting rows.
      public override fun onCreate(db: SupportSQLiteDatabase) {
        val _callbacks = mCallbacks
        if (_callbacks != null) {
          for (_callback in _callbacks) {
            _callback.onCreate(db)
          }
        }
      }

      // Runs on every open. The order matters: the connection is stored, constraints and change
      // tracking are set up, and only then do user callbacks run.
      public override fun onOpen(db: SupportSQLiteDatabase) {
        // Stored first, so that base-class methods used from inside the callbacks already work on
        // this connection.
        mDatabase = db
        db.execSQL("PRAGMA foreign_keys = ON")
        // Sets up change tracking on this connection before the callbacks below run, so it is in
        // place when they start using the database.
        internalInitInvalidationTracker(db)
        val _callbacks = mCallbacks
        if (_callbacks != null) {
          for (_callback in _callbacks) {
            _callback.onOpen(db)
          }
        }
      }

      // Runs before any migration and removes full-text sync triggers so migrations can change
      // tables freely. No table in this schema is a full-text table.
      public override fun onPreMigrate(db: SupportSQLiteDatabase) {
        dropFtsSyncTriggers(db)
      }

      // Runs after creation or migration. For each table, in creation order, it builds the
      // expected TableInfo, reads the live one with read(db, name) and returns a failed result at
      // the first mismatch. It returns success only when all seven tables match.
      public override fun onValidateSchema(db: SupportSQLiteDatabase): RoomOpenHelper.ValidationResult {
        val _columnsPublications: HashMap<String, TableInfo.Column> = HashMap()
        // Column arguments are name, type affinity, notNull, position in the primary key (1-based,
        // 0 when not part of it), default value and origin. Here id is a NOT NULL INTEGER and the
        // first, and only, key column.
        _columnsPublications.put("id", TableInfo.Column("id", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsPublications.put("cid", TableInfo.Column("cid", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsPublications.put("type", TableInfo.Column("type", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsPublications.put("name", TableInfo.Column("name", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsPublications.put("displayName", TableInfo.Column("displayName", "TEXT", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPublications.put("issn", TableInfo.Column("issn", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsPublications.put("alternateNames", TableInfo.Column("alternateNames", "TEXT", false,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPublications.put("slug", TableInfo.Column("slug", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsPublications.put("language", TableInfo.Column("language", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsPublications.put("isSupplement", TableInfo.Column("isSupplement", "INTEGER", true,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPublications.put("isFree", TableInfo.Column("isFree", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsPublications.put("isSmart", TableInfo.Column("isSmart", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsPublications.put("isVirtual", TableInfo.Column("isVirtual", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsPublications.put("categories", TableInfo.Column("categories", "TEXT", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPublications.put("countries", TableInfo.Column("countries", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsPublications.put("rank", TableInfo.Column("rank", "INTEGER", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsPublications.put("displayNameLang", TableInfo.Column("displayNameLang", "TEXT",
            false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPublications.put("countrySlug", TableInfo.Column("countrySlug", "TEXT", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPublications.put("shortDescription", TableInfo.Column("shortDescription", "TEXT",
            false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPublications.put("shortDescriptionLang", TableInfo.Column("shortDescriptionLang",
            "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPublications.put("fullDescription", TableInfo.Column("fullDescription", "TEXT",
            false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPublications.put("fullDescriptionLang", TableInfo.Column("fullDescriptionLang",
            "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPublications.put("prn", TableInfo.Column("prn", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsPublications.put("maxBackIssues", TableInfo.Column("maxBackIssues", "INTEGER", false,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPublications.put("media", TableInfo.Column("media", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsPublications.put("thumbnailUrl", TableInfo.Column("thumbnailUrl", "TEXT", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPublications.put("mastheadcolorImage", TableInfo.Column("mastheadcolorImage", "TEXT",
            false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPublications.put("mastheadwhiteImage", TableInfo.Column("mastheadwhiteImage", "TEXT",
            false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPublications.put("latestIssueid", TableInfo.Column("latestIssueid", "INTEGER", false,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPublications.put("latestIssuecid", TableInfo.Column("latestIssuecid", "TEXT", false,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPublications.put("latestIssuekey", TableInfo.Column("latestIssuekey", "TEXT", false,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPublications.put("latestIssueissueDate", TableInfo.Column("latestIssueissueDate",
            "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPublications.put("latestIssueversion", TableInfo.Column("latestIssueversion",
            "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPublications.put("latestIssuepageHeight", TableInfo.Column("latestIssuepageHeight",
            "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPublications.put("latestIssuepageWidth", TableInfo.Column("latestIssuepageWidth",
            "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPublications.put("publisherid", TableInfo.Column("publisherid", "INTEGER", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPublications.put("publishername", TableInfo.Column("publishername", "TEXT", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        // Empty sets state that publications declares no foreign keys and no indices.
        val _foreignKeysPublications: HashSet<TableInfo.ForeignKey> = HashSet()
        val _indicesPublications: HashSet<TableInfo.Index> = HashSet()
        val _infoPublications: TableInfo = TableInfo("publications", _columnsPublications,
            _foreignKeysPublications, _indicesPublications)
        // Reads the live table's column, key and index layout from SQLite so it can be compared
        // with the expected one.
        val _existingPublications: TableInfo = read(db, "publications")
        // On a mismatch the text lists the Expected and Found layouts. Room turns a false result
        // into an exception, so the database does not open with a drifted table.
        if (!_infoPublications.equals(_existingPublications)) {
          return RoomOpenHelper.ValidationResult(false,
              """
              |publications(com.lanvinix.pressreader.android.data.database.model.publication.PublicationItemLocalDto).
              | Expected:
              |""".trimMargin() + _infoPublications + """
              |
              | Found:
              |""".trimMargin() + _existingPublications)
        }
        // Expected layout for publication_category. It must match the CREATE statement column for
        // column, including which columns are NOT NULL.
        val _columnsPublicationCategory: HashMap<String, TableInfo.Column> = HashMap()
        _columnsPublicationCategory.put("id", TableInfo.Column("id", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsPublicationCategory.put("name", TableInfo.Column("name", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsPublicationCategory.put("displayName", TableInfo.Column("displayName", "TEXT", true,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPublicationCategory.put("slug", TableInfo.Column("slug", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsPublicationCategory.put("iso", TableInfo.Column("iso", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsPublicationCategory.put("publicationsCount", TableInfo.Column("publicationsCount",
            "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPublicationCategory.put("titlePublicationCid", TableInfo.Column("titlePublicationCid",
            "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPublicationCategory.put("isCountry", TableInfo.Column("isCountry", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPublicationCategory.put("displayNameLang", TableInfo.Column("displayNameLang", "TEXT",
            true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPublicationCategory.put("imageUrl", TableInfo.Column("imageUrl", "TEXT", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPublicationCategory.put("categoryType", TableInfo.Column("categoryType", "TEXT", false,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysPublicationCategory: HashSet<TableInfo.ForeignKey> = HashSet()
        val _indicesPublicationCategory: HashSet<TableInfo.Index> = HashSet()
        val _infoPublicationCategory: TableInfo = TableInfo("publication_category",
            _columnsPublicationCategory, _foreignKeysPublicationCategory,
            _indicesPublicationCategory)
        val _existingPublicationCategory: TableInfo = read(db, "publication_category")
        if (!_infoPublicationCategory.equals(_existingPublicationCategory)) {
          return RoomOpenHelper.ValidationResult(false,
              """
              |publication_category(com.lanvinix.pressreader.android.data.database.model.CatalogRootItemCategoryLocalDto).
              | Expected:
              |""".trimMargin() + _infoPublicationCategory + """
              |
              | Found:
              |""".trimMargin() + _existingPublicationCategory)
        }
        // recently_read has its single key column at position 1 and three nullable INTEGER
        // columns.
        val _columnsRecentlyRead: HashMap<String, TableInfo.Column> = HashMap()
        _columnsRecentlyRead.put("cid", TableInfo.Column("cid", "TEXT", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsRecentlyRead.put("date", TableInfo.Column("date", "INTEGER", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsRecentlyRead.put("width", TableInfo.Column("width", "INTEGER", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsRecentlyRead.put("height", TableInfo.Column("height", "INTEGER", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysRecentlyRead: HashSet<TableInfo.ForeignKey> = HashSet()
        val _indicesRecentlyRead: HashSet<TableInfo.Index> = HashSet()
        val _infoRecentlyRead: TableInfo = TableInfo("recently_read", _columnsRecentlyRead,
            _foreignKeysRecentlyRead, _indicesRecentlyRead)
        val _existingRecentlyRead: TableInfo = read(db, "recently_read")
        if (!_infoRecentlyRead.equals(_existingRecentlyRead)) {
          return RoomOpenHelper.ValidationResult(false,
              """
              |recently_read(com.lanvinix.pressreader.android.data.database.model.publication.RecentlyReadLocalDto).
              | Expected:
              |""".trimMargin() + _infoRecentlyRead + """
              |
              | Found:
              |""".trimMargin() + _existingRecentlyRead)
        }
        // Expected layout for the link table, including its two references.
        val _columnsPublicationCategoryCrossRef: HashMap<String, TableInfo.Column> = HashMap()
        _columnsPublicationCategoryCrossRef.put("publicationId", TableInfo.Column("publicationId",
            "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        // Key positions 1 and 2 follow the order of PRIMARY KEY(publicationId, categoryId).
        // Swapping them would make this check fail against tables made by createAllTables.
        _columnsPublicationCategoryCrossRef.put("categoryId", TableInfo.Column("categoryId",
            "INTEGER", true, 2, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysPublicationCategoryCrossRef: HashSet<TableInfo.ForeignKey> = HashSet()
        // Arguments are referenced table, ON DELETE action, ON UPDATE action, local columns and
        // referenced columns. Here publicationId refers to publications.id.
        _foreignKeysPublicationCategoryCrossRef.add(TableInfo.ForeignKey("publications", "NO ACTION",
            "NO ACTION", listOf("publicationId"), listOf("id")))
        // The second reference: categoryId must name an existing publication_category.id.
        _foreignKeysPublicationCategoryCrossRef.add(TableInfo.ForeignKey("publication_category",
            "NO ACTION", "NO ACTION", listOf("categoryId"), listOf("id")))
        val _indicesPublicationCategoryCrossRef: HashSet<TableInfo.Index> = HashSet()
        val _infoPublicationCategoryCrossRef: TableInfo = TableInfo("publication_category_cross_ref",
            _columnsPublicationCategoryCrossRef, _foreignKeysPublicationCategoryCrossRef,
            _indicesPublicationCategoryCrossRef)
        val _existingPublicationCategoryCrossRef: TableInfo = read(db,
            "publication_category_cross_ref")
        if (!_infoPublicationCategoryCrossRef.equals(_existingPublicationCategoryCrossRef)) {
          return RoomOpenHelper.ValidationResult(false,
              """
              |publication_category_cross_ref(com.lanvinix.pressreader.android.data.database.model.publication.PublicationCategoryCrossRefLocalDto).
              | Expected:
              |""".trimMargin() + _infoPublicationCategoryCrossRef + """
              |
              | Found:
              |""".trimMargin() + _existingPublicationCategoryCrossRef)
        }
        // Expected layout for issues, whose text key column is at position 1.
        val _columnsIssues: HashMap<String, TableInfo.Column> = HashMap()
        _columnsIssues.put("key", TableInfo.Column("key", "TEXT", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsIssues.put("isMyNewspaper", TableInfo.Column("isMyNewspaper", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsIssues.put("maxBackIssues", TableInfo.Column("maxBackIssues", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsIssues.put("pagesCount", TableInfo.Column("pagesCount", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsIssues.put("thumbnailUrl", TableInfo.Column("thumbnailUrl", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsIssues.put("categorycategoryId", TableInfo.Column("categorycategoryId", "TEXT", true,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsIssues.put("categoryname", TableInfo.Column("categoryname", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsIssues.put("categorytype", TableInfo.Column("categorytype", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsIssues.put("issueid", TableInfo.Column("issueid", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsIssues.put("issueversion", TableInfo.Column("issueversion", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsIssues.put("issuecid", TableInfo.Column("issuecid", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsIssues.put("issuekey", TableInfo.Column("issuekey", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsIssues.put("issuedateDisplayName", TableInfo.Column("issuedateDisplayName", "TEXT",
            true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        // issuedate is a nullable INTEGER, while the other issue columns here are NOT NULL.
        _columnsIssues.put("issuedate", TableInfo.Column("issuedate", "INTEGER", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsIssues.put("issueprofileId", TableInfo.Column("issueprofileId", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsIssues.put("newspaperculture", TableInfo.Column("newspaperculture", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsIssues.put("newspaperenableSmart", TableInfo.Column("newspaperenableSmart", "INTEGER",
            true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsIssues.put("newspaperimageBackgroundColor",
            TableInfo.Column("newspaperimageBackgroundColor", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsIssues.put("newspaperisoLanguage", TableInfo.Column("newspaperisoLanguage", "TEXT",
            false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsIssues.put("newspapername", TableInfo.Column("newspapername", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsIssues.put("newspapercolorImage", TableInfo.Column("newspapercolorImage", "TEXT",
            false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsIssues.put("newspaperwhiteImage", TableInfo.Column("newspaperwhiteImage", "TEXT",
            false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsIssues.put("subscriptionsInfobasicPrice",
            TableInfo.Column("subscriptionsInfobasicPrice", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsIssues.put("subscriptionsInfoisFreeContent",
            TableInfo.Column("subscriptionsInfoisFreeContent", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsIssues.put("subscriptionsInforequiredAuthenticatedUser",
            TableInfo.Column("subscriptionsInforequiredAuthenticatedUser", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsIssues.put("subscriptionsInfosingleIssuePrice",
            TableInfo.Column("subscriptionsInfosingleIssuePrice", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsIssues.put("slugscountry", TableInfo.Column("slugscountry", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsIssues.put("slugsnewspaper", TableInfo.Column("slugsnewspaper", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysIssues: HashSet<TableInfo.ForeignKey> = HashSet()
        val _indicesIssues: HashSet<TableInfo.Index> = HashSet()
        val _infoIssues: TableInfo = TableInfo("issues", _columnsIssues, _foreignKeysIssues,
            _indicesIssues)
        val _existingIssues: TableInfo = read(db, "issues")
        if (!_infoIssues.equals(_existingIssues)) {
          return RoomOpenHelper.ValidationResult(false,
              """
              |issues(com.lanvinix.pressreader.android.data.database.model.issue.IssueInfoLocalDto).
              | Expected:
              |""".trimMargin() + _infoIssues + """
              |
              | Found:
              |""".trimMargin() + _existingIssues)
        }
        // publications_favorite expects just its key column, with no references and no indices.
        val _columnsPublicationsFavorite: HashMap<String, TableInfo.Column> = HashMap()
        _columnsPublicationsFavorite.put("cid", TableInfo.Column("cid", "TEXT", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysPublicationsFavorite: HashSet<TableInfo.ForeignKey> = HashSet()
        val _indicesPublicationsFavorite: HashSet<TableInfo.Index> = HashSet()
        val _infoPublicationsFavorite: TableInfo = TableInfo("publications_favorite",
            _columnsPublicationsFavorite, _foreignKeysPublicationsFavorite,
            _indicesPublicationsFavorite)
        val _existingPublicationsFavorite: TableInfo = read(db, "publications_favorite")
        if (!_infoPublicationsFavorite.equals(_existingPublicationsFavorite)) {
          return RoomOpenHelper.ValidationResult(false,
              """
              |publications_favorite(com.lanvinix.pressreader.android.data.database.model.publication.FavoriteLocalDto).
              | Expected:
              |""".trimMargin() + _infoPublicationsFavorite + """
              |
              | Found:
              |""".trimMargin() + _existingPublicationsFavorite)
        }
        // Expected layout for publications_recommended: the key plus a required ordering number.
        val _columnsPublicationsRecommended: HashMap<String, TableInfo.Column> = HashMap()
        _columnsPublicationsRecommended.put("cid", TableInfo.Column("cid", "TEXT", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        // order is NOT NULL here as in the CREATE statement, so each recommended row must carry a
        // position.
        _columnsPublicationsRecommended.put("order", TableInfo.Column("order", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysPublicationsRecommended: HashSet<TableInfo.ForeignKey> = HashSet()
        val _indicesPublicationsRecommended: HashSet<TableInfo.Index> = HashSet()
        val _infoPublicationsRecommended: TableInfo = TableInfo("publications_recommended",
            _columnsPublicationsRecommended, _foreignKeysPublicationsRecommended,
            _indicesPublicationsRecommended)
        val _existingPublicationsRecommended: TableInfo = read(db, "publications_recommended")
        if (!_infoPublicationsRecommended.equals(_existingPublicationsRecommended)) {
          return RoomOpenHelper.ValidationResult(false,
              """
              |publications_recommended(com.lanvinix.pressreader.android.data.database.model.publication.RecommendedLocalDto).
              | Expected:
              |""".trimMargin() + _infoPublicationsRecommended + """
              |
              | Found:
              |""".trimMargin() + _existingPublicationsRecommended)
        }
        // Reached only when all seven tables match their expected layouts.
        return RoomOpenHelper.ValidationResult(true, null)
      }
    }, "f5cd8bcab1cc364a76a6062e4b6c0768", "5ff97c2aacc68ed2073ced99766bb4f7")
    // Carries the context, file name and open callback from config into the helper configuration.
    // With a null name the helper opens an in-memory database.
    val _sqliteConfig: SupportSQLiteOpenHelper.Configuration =
        SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build()
    // The factory chosen in config decides the concrete SQLite implementation that runs the
    // callback.
    val _helper: SupportSQLiteOpenHelper = config.sqliteOpenHelperFactory.create(_sqliteConfig)
    return _helper
  }

  /**
   * The tracker watches the seven tables named here; a table left off this list would not tell
   * observers of its changes. Both maps are empty because the schema has no full-text shadow
   * tables and no views.
   */
  protected override fun createInvalidationTracker(): InvalidationTracker {
    val _shadowTablesMap: HashMap<String, String> = HashMap()
    val _viewTables: HashMap<String, Set<String>> = HashMap()
    return InvalidationTracker(this, _shadowTablesMap, _viewTables, "publications",
        "publication_category", "recently_read", "publication_category_cross_ref", "issues",
        "publications_favorite", "publications_recommended")
  }

  /**
   * No automatic migrations are declared, so the spec map is ignored and every version change
   * depends on migrations registered elsewhere or on a destructive reset.
   */
  public override fun getAutoMigrations(autoMigrationSpecs: Map<Class<out AutoMigrationSpec>, AutoMigrationSpec>):
      List<Migration> {
    val _autoMigrations: MutableList<Migration> = mutableListOf()
    return _autoMigrations
  }

  /**
   * Maps each of the six DAO classes to an empty list, which means none of them needs a type
   * converter supplied at build time.
   */
  public override fun getRequiredTypeConverters(): Map<Class<*>, List<Class<*>>> {
    val _typeConvertersMap: HashMap<Class<*>, List<Class<*>>> = HashMap()
    _typeConvertersMap.put(PublicationDao::class.java, emptyList())
    _typeConvertersMap.put(CatalogDao::class.java, emptyList())
    _typeConvertersMap.put(CategoryDao::class.java, emptyList())
    _typeConvertersMap.put(RecentlyReadDao::class.java, emptyList())
    _typeConvertersMap.put(IssueDao::class.java, emptyList())
    _typeConvertersMap.put(FavoriteCatalogDao::class.java, emptyList())
    return _typeConvertersMap
  }

  /**
   * No DAO or migration needs a migration spec, so the set is empty.
   */
  public override fun getRequiredAutoMigrationSpecs(): Set<Class<out AutoMigrationSpec>> {
    val _autoMigrationSpecsSet: HashSet<Class<out AutoMigrationSpec>> = HashSet()
    return _autoMigrationSpecsSet
  }
}
