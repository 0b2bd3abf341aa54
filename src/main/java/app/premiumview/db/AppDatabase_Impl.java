/*
 * Implements AppDatabase for Room. createOpenHelper wires a schema delegate that creates, drops
 * and opens the three tables, createInvalidationTracker watches the same tables, and each DAO
 * getter builds its instance on first use. It declares schema version 1 with identity hash
 * "app_posts_v1" and no type converters, auto-migrations or migration specs. clearAllTables
 * empties all three tables in one transaction.
 */
package app.premiumview.db;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import app.postdata.PostCategoryDao;
import app.postdata.PostCategoryDaoImpl;
import app.postdata.PostDao;
import app.postdata.PostDaoImpl;
import app.postdata.PostTagDao;
import app.postdata.PostTagDaoImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The implementation Room looks up by name, written as its annotation processor would.
 */
public final class AppDatabase_Impl extends AppDatabase {
    /**
     * Volatile so that a DAO published inside the lock by one thread is seen fully built by
     * threads that read it without locking.
     */
    private volatile PostDao _postDao;
    private volatile PostTagDao _postTagDao;
    private volatile PostCategoryDao _postCategoryDao;

    @NonNull
    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(@NonNull DatabaseConfiguration config) {
        // Version 1 is the schema version Room records; the two trailing strings are the identity
        // and legacy hashes compared with those stored in the database file on open.
        final SupportSQLiteOpenHelper.Callback openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(@NonNull SupportSQLiteDatabase db) {
                // The primary key is (id, source), so the same post id from two feeds is stored as
                // two rows.
                db.execSQL("CREATE TABLE IF NOT EXISTS `post` (`id` INTEGER NOT NULL, `source` TEXT NOT NULL, `title` TEXT, `author` TEXT, `date` TEXT, `modified` TEXT, `featured_media` INTEGER, `content` TEXT, `link` TEXT, `api_author_name` TEXT, `featured_image_thumbnail_url` TEXT, `is_favorite` INTEGER, `favorite_tag` TEXT, PRIMARY KEY(`id`, `source`))");
                db.execSQL("CREATE TABLE IF NOT EXISTS `post_category` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `source` TEXT, `post_id` INTEGER NOT NULL, `category_id` INTEGER NOT NULL)");
                // The unique index keeps each category link once per source and post; tag links
                // follow the same rule below.
                db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_post_category_source_post_id_category_id` ON `post_category` (`source`, `post_id`, `category_id`)");
                db.execSQL("CREATE TABLE IF NOT EXISTS `post_tag` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `source` TEXT, `post_id` INTEGER NOT NULL, `tag_id` INTEGER NOT NULL)");
                db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_post_tag_source_post_id_tag_id` ON `post_tag` (`source`, `post_id`, `tag_id`)");
            }

            @Override
            public void dropAllTables(@NonNull SupportSQLiteDatabase db) {
                // Room calls this when it recreates the database destructively, so every table
                // created above must be dropped here too.
                db.execSQL("DROP TABLE IF EXISTS `post`");
                db.execSQL("DROP TABLE IF EXISTS `post_category`");
                db.execSQL("DROP TABLE IF EXISTS `post_tag`");
            }

            @Override
            public void onCreate(@NonNull SupportSQLiteDatabase db) {
            }

            @Override
            public void onOpen(@NonNull SupportSQLiteDatabase db) {
                // The database must be set before the invalidation tracker is initialised, since
                // the tracker works on this open database.
                mDatabase = db;
                internalInitInvalidationTracker(db);
            }

            @Override
            public void onPreMigrate(@NonNull SupportSQLiteDatabase db) {
            }

            @Override
            public void onPostMigrate(@NonNull SupportSQLiteDatabase db) {
            }

            @NonNull
            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(@NonNull SupportSQLiteDatabase db) {
                // Always reports the existing schema as valid, so no table or column is checked on
                // open.
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "app_posts_v1", "app_posts_v1");
        // The file name comes from the Room configuration; a null name gives an in-memory
        // database.
        final SupportSQLiteOpenHelper.Configuration sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context)
                .name(config.name).callback(openCallback).build();
        return config.sqliteOpenHelperFactory.create(sqliteConfig);
    }

    @NonNull
    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // The empty maps declare no shadow tables and no views; the listed names are the tables
        // whose changes reach observers.
        return new InvalidationTracker(this, new HashMap<>(0), new HashMap<>(0), "post", "post_category", "post_tag");
    }

    @Override
    public void clearAllTables() {
        // Throws when called on the main thread, before any database work starts.
        super.assertNotMainThread();
        final SupportSQLiteDatabase db = super.getOpenHelper().getWritableDatabase();
        try {
            // All three deletes share one transaction, so either every table is emptied or, when a
            // delete throws, none is.
            super.beginTransaction();
            db.execSQL("DELETE FROM `post`");
            db.execSQL("DELETE FROM `post_category`");
            db.execSQL("DELETE FROM `post_tag`");
            super.setTransactionSuccessful();
        } finally {
            // In finally so the transaction always ends; if setTransactionSuccessful has not run,
            // it rolls back.
            super.endTransaction();
        }
    }

    @NonNull
    @Override
    protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        return new HashMap<>();
    }

    @NonNull
    @Override
    public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
        return new HashSet<>();
    }

    @NonNull
    @Override
    public List<Migration> getAutoMigrations(@NonNull Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
        return new ArrayList<>();
    }

    @Override
    public PostDao postDao() {
        if (_postDao == null) {
            // Double-checked locking on this database: the second null check stops two threads
            // that both saw null from creating two DAOs.
            synchronized (this) {
                if (_postDao == null) {
                    _postDao = new PostDaoImpl(this);
                }
            }
        }
        return _postDao;
    }

    @Override
    public PostTagDao postTagDao() {
        if (_postTagDao == null) {
            synchronized (this) {
                if (_postTagDao == null) {
                    _postTagDao = new PostTagDaoImpl(this);
                }
            }
        }
        return _postTagDao;
    }

    @Override
    public PostCategoryDao postCategoryDao() {
        if (_postCategoryDao == null) {
            synchronized (this) {
                if (_postCategoryDao == null) {
                    _postCategoryDao = new PostCategoryDaoImpl(this);
                }
            }
        }
        return _postCategoryDao;
    }
}
