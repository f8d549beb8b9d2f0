/*
 * Stores the app's projects, spaces, surfaces, swatch folders, user swatches, compare pairs and
 * official-swatch favourites in one SQLite database and maps rows to and from the model objects.
 * Every read and write goes through the shared helper returned by getInstance, so the first call
 * creates the schema or upgrades it step by step to DATABASE_VERSION. Child rows point at their
 * parents through foreign keys with ON DELETE CASCADE, and onOpen turns key enforcement on for
 * writable connections. Deleting a project therefore also removes its rooms and their surfaces,
 * and deleting a folder removes its swatches. Folder id 0 is the built-in captured-colours folder:
 * the loaders show a localized name for it, and rename and delete refuse it.
 */
package com.zalbevia.pico.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.google.gson.Gson;

import com.zalbevia.pico.agriculturalcooperativeassociation.R;
import com.zalbevia.pico.color.LabColor;
import com.zalbevia.pico.project.Project;
import com.zalbevia.pico.project.Space;
import com.zalbevia.pico.project.Surface;
import com.zalbevia.pico.swatch.Folder;
import com.zalbevia.pico.swatch.OfficialSwatch;
import com.zalbevia.pico.swatch.Swatch;
import com.zalbevia.pico.swatch.SwatchList;
import com.zalbevia.pico.swatch.UserSwatch;
import com.zalbevia.pico.util.Analytics;
import com.zalbevia.pico.util.Formatter;
import com.zalbevia.pico.util.SpaceNames;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class PicoDatabase extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "data.db";
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade with the stored version, so every
     * raise needs a matching step there.
     */
    private static final int DATABASE_VERSION = 4;

    /**
     * The lazily created singleton shared by every caller and by the static getWritableDb.
     */
    private static PicoDatabase instance;
    /**
     * Context kept from the first getInstance call and used for localized strings, default space
     * names and analytics.
     */
    private final Context context;

    private PicoDatabase(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    /**
     * Synchronized so concurrent first calls build only one helper. The context passed on later
     * calls is ignored once the instance exists.
     */
    public static synchronized PicoDatabase getInstance(Context context) {
        if (instance == null) {
            instance = new PicoDatabase(context);
        }
        return instance;
    }

    /**
     * Static shortcut used by every query and write in the class. SQLiteOpenHelper caches the open
     * database, so repeated calls return the same connection instead of reopening the file.
     */
    private static synchronized SQLiteDatabase getWritableDb(Context context) {
        return getInstance(context).getWritableDatabase();
    }

    @Override public final void onOpen(SQLiteDatabase db) {
        if (!db.isReadOnly()) {
            db.execSQL("PRAGMA foreign_keys=ON;");
        }
    }

    @Override public final void onCreate(SQLiteDatabase db) {
        Log.i("Pico-" + PicoDatabase.class.getSimpleName(), "Creating database");
        // Columns are declared without types, which SQLite allows. Values keep whatever type they
        // are bound with, for example longs for the dates and floats for l, a and b.
        db.execSQL(String.format("CREATE TABLE %s (%s INTEGER PRIMARY KEY AUTOINCREMENT, %s, %s, %s, %s, %s, %s, %s)",
            "folders",
            "id",
            "creation_date",
            "accessed_date",
            "updated_date",
            "name",
            "category",
            "author",
            "type"));
        // folder_id ties each swatch to its folder, so deleting a folder also deletes its swatches
        // once foreign keys are on.
        db.execSQL(
            String.format("CREATE TABLE %s (%s INTEGER PRIMARY KEY AUTOINCREMENT, %s, %s, %s, %s, %s, %s, %s, %s, %s, %s, %s, %s, %s, FOREIGN KEY (%s) REFERENCES %s (%s) ON DELETE CASCADE)",
                "swatches",
                "id",
                "folder_id",
                "creation_date",
                "accessed_date",
                "updated_date",
                "l",
                "a",
                "b",
                "name",
                "code",
                "is_favorite",
                "device_serial",
                "best_matches",
                "cache_date",
                "folder_id",
                "folders",
                "id"));
        // The UNIQUE constraint on swatch_id makes a second insert of the same official swatch
        // fail, which insertOfficialFavorite reports as false.
        db.execSQL(
            String.format("CREATE TABLE %s (%s INTEGER PRIMARY KEY AUTOINCREMENT, %s, %s, %s, %s NOT NULL UNIQUE)",
                "official_favorites",
                "id",
                "creation_date",
                "accessed_date",
                "updated_date",
                "swatch_id"));
        db.execSQL(
            String.format("CREATE TABLE %s (%s INTEGER PRIMARY KEY AUTOINCREMENT, %s, %s, %s, %s, %s)",
                "compare_pairs",
                "id",
                "creation_date",
                "accessed_date",
                "updated_date",
                "swatch_1",
                "swatch_2"));
        db.execSQL(
            String.format("CREATE TABLE %s (%s INTEGER PRIMARY KEY AUTOINCREMENT, %s, %s, %s, %s, %s)",
                "projects",
                "id",
                "creation_date",
                "accessed_date",
                "updated_date",
                "name",
                "note"));
        // Rooms cascade from projects, and surfaces cascade from rooms, so one project delete
        // removes the whole tree.
        db.execSQL(
            String.format("CREATE TABLE %s (%s INTEGER PRIMARY KEY AUTOINCREMENT, %s, %s, %s, %s, %s, %s, %s,FOREIGN KEY (%s) REFERENCES %s (%s) ON DELETE CASCADE)",
                "rooms",
                "id",
                "project_id",
                "creation_date",
                "accessed_date",
                "updated_date",
                "name",
                "note",
                "type",
                "project_id",
                "projects",
                "id"));
        db.execSQL(
            String.format("CREATE TABLE %s (%s INTEGER PRIMARY KEY AUTOINCREMENT, %s, %s, %s, %s, %s, %s, %s, %s, %s, %s,FOREIGN KEY (%s) REFERENCES %s (%s) ON DELETE CASCADE)",
                "surfaces",
                "id",
                "room_id",
                "creation_date",
                "accessed_date",
                "updated_date",
                "name",
                "count",
                "swatch",
                "length",
                "width",
                "height",
                "room_id",
                "rooms",
                "id"));
        // Seeds the default folder with the explicit id 0, which the rest of the class treats as
        // the captured-colours collection. Its stored name is never shown, because loadFolder and
        // loadFolders replace it with the localized string.
        db.execSQL(String.format("INSERT INTO %s (%s, %s, %s, %s, %s, %s, %s) VALUES (%d, %d, %d, %d, '%s', '%s', %s)",
            "folders",
            "id",
            "creation_date",
            "accessed_date",
            "updated_date",
            "name",
            "author",
            "type",
            0L,
            System.currentTimeMillis(),
            System.currentTimeMillis(),
            System.currentTimeMillis(),
            "SpecialCapturedColors",
            "Anonymous",
            Folder.Kind.Collection.val));
    }

    /**
     * The steps run in order and each has its own condition, so an old database passes through
     * every later step. Version 1 runs steps 2, 3 and 4, version 2 runs steps 3 and 4, and version
     * 3 runs only step 4. Step 2 must come before step 3 because it reads rooms.type to build
     * names, and step 3 then overwrites every type.
     */
    @Override public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.i("Pico-" + PicoDatabase.class.getSimpleName(),
            "Upgrading database from version " + oldVersion + " to " + newVersion);
        if (oldVersion == 1) {
            this.upgradeToVersion2(db);
        }
        if (oldVersion <= 2) {
            this.upgradeToVersion3(db);
        }
        if (oldVersion <= 3) {
            this.upgradeToVersion4(db);
        }
    }

    /**
     * Adds the name column and fills it for each existing room with the default name for that
     * room's numeric type.
     */
    private final void upgradeToVersion2(SQLiteDatabase db) {
        Log.i("Pico-" + PicoDatabase.class.getSimpleName(), "Upgrading database to version 2");
        // ADD new columnt to rooms table
        db.execSQL("ALTER TABLE rooms ADD COLUMN name");
        // Set new column for existing rooms
        Cursor cursor = db.rawQuery("SELECT id, type FROM rooms", null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            long roomId = cursor.getLong(0);
            Space.RoomType type = Space.RoomType.fromId(cursor.getInt(1));
            // The name and id are bound as arguments rather than formatted into the SQL, so a
            // localized name that contains quotes cannot break the statement.
            db.execSQL("UPDATE rooms SET name=? WHERE id=?",
                new String[] { SpaceNames.defaultName(this.context, type), String.valueOf(roomId) });
            cursor.moveToNext();
        }
        cursor.close();
    }

    /**
     * Moves the colour and dimensions of each room into a new surfaces table, one surface per
     * room, and resets the room type values.
     */
    private final void upgradeToVersion3(SQLiteDatabase db) {
        Log.i("Pico-" + PicoDatabase.class.getSimpleName(), "Upgrading database to version 3");
        // Check if existing table rooms has 'type'
        Cursor cursor = db.rawQuery("SELECT * FROM rooms LIMIT 0", null);
        boolean typeCol = cursor.getColumnIndex("type") != -1;
        cursor.close();
        // ALTER table rooms
        db.execSQL("ALTER TABLE rooms ADD COLUMN note");
        // The type column is added only when it is missing, because adding an existing column
        // would make ALTER TABLE fail.
        if (!typeCol) {
            Log.i("Pico-" + PicoDatabase.class.getSimpleName(), "Adding column 'type'");
            db.execSQL("ALTER TABLE rooms ADD COLUMN type");
        }
        // Create new surfaces table
        db.execSQL(String.format(
            "CREATE TABLE surfaces (id INTEGER PRIMARY KEY, room_id, %s, %s, %s, name, count, swatch, length, width, height,FOREIGN KEY (room_id) REFERENCES rooms (id) ON DELETE CASCADE)",
            "creation_date",
            "accessed_date",
            "updated_date"));
        // Prepare rooms table
        db.execSQL("UPDATE rooms SET type=''");
        // Select rooms
        cursor = db.rawQuery("SELECT * FROM rooms", null);
        Gson json = new Gson();
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            // Get current room values
            long roomId = cursor.getLong(cursor.getColumnIndex("id"));
            long roomCreationDate = cursor.getLong(cursor.getColumnIndex("creation_date"));
            // The room's swatch JSON and dimensions are read by column name because the column
            // order of older rooms tables depends on earlier ALTERs.
            String roomSwatch = cursor.getString(cursor.getColumnIndex("swatch"));
            // A swatch that fails to parse is only logged. The raw JSON string is still copied
            // into the new surface unchanged.
            if (roomSwatch != null) {
                try {
                    OfficialSwatch swatch = json.fromJson(roomSwatch, OfficialSwatch.class);
                    swatch.updateRgb();
                } catch (Exception e) {
                    Log.w("Pico-" + PicoDatabase.class.getSimpleName(),
                        "Error parsing swatch: " + roomSwatch);
                }
            }
            float roomLength = cursor.getFloat(cursor.getColumnIndex("length"));
            float roomWidth = cursor.getFloat(cursor.getColumnIndex("width"));
            float roomHeight = cursor.getFloat(cursor.getColumnIndex("height"));
            // Insert as new surface; values are bound so quotes in the swatch JSON are safe
            final int ONE_PIECE = 1;
            // The new surface gets the room's creation date for all three timestamps and a count
            // of 1, and it has no name.
            db.execSQL(String.format(
                "INSERT INTO surfaces (room_id, %s, %s, %s, count, swatch, length, width, height) "
                    + "VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)",
                "creation_date",
                "accessed_date",
                "updated_date"),
                new Object[] {
                    roomId,
                    roomCreationDate,
                    roomCreationDate,
                    roomCreationDate,
                    ONE_PIECE,
                    roomSwatch,
                    roomLength,
                    roomWidth,
                    roomHeight });
            cursor.moveToNext();
        }
        cursor.close();
    }

    /**
     * Creates the favourites table for databases made before version 4. onCreate builds the same
     * table for new installs.
     */
    private final void upgradeToVersion4(SQLiteDatabase db) {
        Log.i("Pico-" + PicoDatabase.class.getSimpleName(), "Upgrading database to version 4");
        // create new table official_favorites
        String sql =
            String.format("CREATE TABLE official_favorites (id INTEGER PRIMARY KEY, %s, %s, %s, swatch_id)",
                "creation_date",
                "accessed_date",
                "updated_date");
        db.execSQL(sql);
    }

    /**
     * Returns every project, newest first, each with its rooms and surfaces fully loaded. This
     * costs one extra query per project and one per room.
     */
    public final List<Project> loadProjects() {
        List<Project> projects = new ArrayList<>();
        String[] columns = { "id", "creation_date", "name", "note" };
        String orderBy = "creation_date DESC";
        Cursor cursor = getWritableDb(this.context).query("projects", columns, null, null, null, null, orderBy);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            // Read current project
            long projectId = cursor.getLong(0);
            long creationDate = cursor.getLong(1);
            String projectName = cursor.getString(2);
            String description = cursor.getString(3);
            // Add current project to list
            Project project = new Project(projectId, creationDate, projectName, description,
                this.loadRooms(projectId));
            projects.add(project);
            cursor.moveToNext();
        }
        cursor.close();
        return projects;
    }

    /**
     * Returns the rooms of one project, oldest first, each with its surfaces loaded.
     */
    private List<Space> loadRooms(long projectId) {
        List<Space> rooms = new ArrayList<>();
        // Select all rooms that have the given projectId
        String[] columns = { "id", "creation_date", "name", "note", "type" };
        // projectId is a long, so concatenating it into the WHERE clause yields a plain number
        // such as project_id=42.
        String where = "project_id=" + projectId;
        String orderBy = "creation_date ASC";
        Cursor cursor = getWritableDb(this.context).query("rooms", columns, where, null, null, null, orderBy);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            long roomId = cursor.getLong(0);
            long creationDate = cursor.getLong(1);
            String name = cursor.getString(2);
            String description = cursor.getString(3);
            // Parse or get default space type
            Space.Placement type = Space.Placement.Interior;
            String typeStr = cursor.getString(4);
            try {
                type = Space.Placement.fromValue(typeStr);
            } catch (Exception e) {
                Log.w("Pico-" + PicoDatabase.class.getSimpleName(),
                    "Error parsing space type: " + typeStr);
            }
            // Add current space to list
            Space space = new Space(roomId, creationDate, name, description, type, this.loadSurfaces(roomId));
            rooms.add(space);
            cursor.moveToNext();
        }
        cursor.close();
        return rooms;
    }

    /**
     * Returns the surfaces of one room, oldest first. The swatch is stored as JSON and rebuilt as
     * an OfficialSwatch.
     */
    private List<Surface> loadSurfaces(long roomId) {
        List<Surface> surfaces = new ArrayList<>();
        String[] columns = { "id", "creation_date", "name", "count", "swatch", "length", "width", "height" };
        String where = "room_id=" + roomId;
        String orderBy = "creation_date ASC";
        Cursor cursor = getWritableDb(this.context).query("surfaces", columns, where, null, null, null, orderBy);
        Gson json = new Gson();
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            long surfaceId = cursor.getLong(0);
            long creationDate = cursor.getLong(1);
            String name = cursor.getString(2);
            int count = cursor.getInt(3);
            Swatch swatch = null;
            String swatchStr = cursor.getString(4);
            // A NULL column leaves the surface without a swatch. When fromJson throws, swatch also
            // stays null and only a warning is logged.
            if (swatchStr != null) {
                try {
                    swatch = json.fromJson(swatchStr, OfficialSwatch.class);
                    swatch.updateRgb();
                } catch (Exception e) {
                    Log.w("Pico-" + PicoDatabase.class.getSimpleName(),
                        "Error parsing swatch: " + swatchStr);
                }
            }
            float length = cursor.getFloat(5);
            float width = cursor.getFloat(6);
            float height = cursor.getFloat(7);
            Surface surface =
                new Surface(surfaceId, creationDate, name, count, swatch, length, width, height);
            surfaces.add(surface);
            cursor.moveToNext();
        }
        cursor.close();
        return surfaces;
    }

    /**
     * Returns null when no folder has this id. The LEFT JOIN with GROUP BY gives exactly one row
     * for an existing folder, even when it has no swatches.
     */
    final Folder loadFolder(long folderId) {
        String sql = String.format(
            "SELECT %s.%s, %s.%s, %s.%s, %s.%s, %s.%s, COUNT(*) FROM %s LEFT JOIN %s ON %s.%s=%s WHERE %s.%s=%s GROUP BY %s.%s",
            "folders",
            "id",
            "folders",
            "creation_date",
            "folders",
            "name",
            "folders",
            "category",
            "folders",
            "type",
            "folders",
            "swatches",
            "folders",
            "id",
            "folder_id",
            "folders",
            "id",
            folderId,
            "folders",
            "id");
        Cursor cursor = getWritableDb(this.context).rawQuery(sql, null);
        Folder folder = null;
        if (cursor.moveToFirst()) {
            long id = cursor.getLong(0);
            String name = cursor.getString(2);
            // Folder id 0 shows the localized captured-colours label instead of its stored name.
            name = (folderId == 0) ? this.context.getString(R.string.captured_colors) : name;
            folder = Folder.createUser(id,
                cursor.getLong(1),
                name,
                cursor.getString(3),
                Folder.Kind.fromValue(cursor.getInt(4)));
        }
        cursor.close();
        return folder;
    }

    /**
     * Load folders (aka palettes or collections).
     *
     * @return List of folders of the given type
     */
    final List<Folder> loadFolders(Folder.Kind type, boolean includeDefault) {
        // Returns the folders of one kind. With includeDefault false, the extra clause drops
        // folder id 0, for example producing "WHERE type=… AND folders.id != 0".
        List<Folder> folders = new ArrayList<>();
        String defaultFolderClause = includeDefault ? ""
            : String.format("AND %s.%s != %s ", "folders", "id", 0L);
        String sql = String.format(
            "SELECT %s.%s, %s.%s, %s.%s, %s.%s, COUNT(*) FROM %s LEFT JOIN %s ON %s.%s=%s WHERE %s=%s %s GROUP BY %s.%s",
            "folders",
            "id",
            "folders",
            "creation_date",
            "folders",
            "name",
            "folders",
            "category",
            "folders",
            "swatches",
            "folders",
            "id",
            "folder_id",
            "type",
            type.val,
            defaultFolderClause,
            "folders",
            "id");
        Cursor cursor = getWritableDb(this.context).rawQuery(sql, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            long id = cursor.getLong(0);
            String name = cursor.getString(2);
            name = (id == 0) ? this.context.getString(R.string.captured_colors) : name;
            Folder folder = Folder.createUser(id,
                cursor.getLong(1),
                name,
                cursor.getString(3),
                type);
            folders.add(folder);
            cursor.moveToNext();
        }
        cursor.close();
        // The SQL has no ORDER BY, so the list order comes only from Folder's own comparison.
        Collections.sort(folders);
        return folders;
    }

    /**
     * The column order here is the order readSwatch relies on: id is index 0, l is 5, name is 8,
     * best_matches is 12 and cache_date is 13.
     */
    private String swatchColumns() {
        return String.format(
            "%s, %s, %s, %s, %s, %s, %s, %s,%s, %s, %s, %s, %s, %s ",
            "id",
            "folder_id",
            "creation_date",
            "accessed_date",
            "updated_date",
            "l",
            "a",
            "b",
            "name",
            "code",
            "is_favorite",
            "device_serial",
            "best_matches",
            "cache_date");
    }

    /**
     * Builds a UserSwatch from a row selected with swatchColumns. Indices 3 and 4, the accessed
     * and updated dates, are not read.
     */
    private UserSwatch readSwatch(Cursor cursor, Gson json) {
        long id = cursor.getLong(0);
        long folderId = cursor.getLong(1);
        long creationDate = cursor.getLong(2);
        float l = (float) cursor.getDouble(5);
        float a = (float) cursor.getDouble(6);
        float b = (float) cursor.getDouble(7);
        String name = cursor.getString(8);
        String code = cursor.getString(9);
        // Only a stored 1 counts as a favourite. setSwatchFavorite writes the boolean, which
        // SQLite keeps as 1 or 0.
        boolean isFavorite = cursor.getInt(10) == 1;
        String deviceSerial = cursor.getString(11);
        List<OfficialSwatch> bestMatches =
            OfficialSwatch.fromJsonToList(cursor.getString(12), json);
        // The cache date is kept only when the match list parsed to a non-null value. Otherwise it
        // is 0.
        long cacheDate = (bestMatches != null) ? cursor.getLong(13) : 0;
        UserSwatch swatch = new UserSwatch(id,
            folderId,
            creationDate,
            new LabColor(l, a, b),
            name,
            code,
            isFavorite,
            deviceSerial);
        swatch.setMatches(bestMatches, cacheDate);
        return swatch;
    }

    /**
     * Load all swatches from given folder.
     *
     * @param folderId
     *          User's folder ID
     * @param limit
     *          -1 for all
     * @return List of swatches
     */
    private SwatchList loadSwatches(long folderId, int limit) {
        // Swatches come newest first. A negative limit other than -1 also adds no LIMIT clause,
        // and a limit of 0 yields an empty list.
        List<Swatch> swatches = new ArrayList<>();
        String sql = String.format("SELECT %s FROM %s WHERE %s=%s ORDER BY %s DESC",
            swatchColumns(),
            "swatches",
            "folder_id",
            folderId,
            "creation_date");
        if (limit > -1) {
            sql += " LIMIT " + limit;
        }
        Cursor cursor = getWritableDb(this.context).rawQuery(sql, null);
        Gson json = new Gson();
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Swatch swatch = this.readSwatch(cursor, json);
            swatches.add(swatch);
            cursor.moveToNext();
        }
        cursor.close();
        return new SwatchList(swatches);
    }

    /**
     * Returns every swatch in the folder by passing -1 as the limit.
     */
    final SwatchList loadAllSwatches(long folderId) {
        return this.loadSwatches(folderId, -1);
    }

    /**
     * Loads at most 50 pairs, most recently accessed first. In this class only the insert sets
     * accessed_date, so the order follows each pair's creation timestamp.
     */
    public final List<ComparePair> loadComparePairs() {
        List<ComparePair> comparePairs = new ArrayList<>();
        List<Long> compareIdsToDelete = new ArrayList<>();
        String[] columns = { "id", "creation_date", "swatch_1", "swatch_2" };
        String orderBy = "accessed_date DESC";
        String limit = "50";
        Cursor cursor =
            getWritableDb(this.context).query("compare_pairs", columns, null, null, null, null, orderBy, limit);
        Gson json = new Gson();
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            long id = cursor.getLong(0);
            long creationDate = cursor.getLong(1);
            String jsonStr1 = cursor.getString(2);
            String jsonStr2 = cursor.getString(3);
            try {
                // A failure in either JSON string drops the whole pair and queues its id for
                // deletion.
                Swatch swatch1 = OfficialSwatch.fromJson(jsonStr1, json);
                Swatch swatch2 = OfficialSwatch.fromJson(jsonStr2, json);
                ComparePair comparePair = new ComparePair(id, creationDate, swatch1, swatch2);
                comparePairs.add(comparePair);
            } catch (Exception e) {
                // Unreadable pairs are removed after the cursor is closed
                Log.w("Pico-" + PicoDatabase.class.getSimpleName(),
                    "Error parsing compare pair: " + jsonStr1 + ", " + jsonStr2);
                compareIdsToDelete.add(id);
            }
            cursor.moveToNext();
        }
        cursor.close();
        // The deletes run only after the cursor is closed, so the rows being iterated are not
        // removed while the cursor is still open.
        for (Long id : compareIdsToDelete) {
            this.deleteComparePair(id);
        }
        return comparePairs;
    }

    /**
     * Load IDs of official swatches marked as favorites.
     *
     * @return Set of swatch IDs
     */
    public final Set<String> loadOfficialFavoriteIds() {
        // A set, so a swatch id stored more than once still appears only once.
        Set<String> stringSet = new HashSet<>();
        String[] columns = { "swatch_id" };
        Cursor cursor =
            getWritableDb(this.context).query("official_favorites", columns, null, null, null, null, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            String swatchId = cursor.getString(0);
            stringSet.add(swatchId);
            cursor.moveToNext();
        }
        cursor.close();
        return stringSet;
    }

    /**
     * Gives all three timestamps the same value, which is what every insert in this class expects.
     * It returns the same ContentValues object that was passed in.
     */
    private ContentValues putTimestamps(ContentValues values, long timestamp) {
        values.put("creation_date", timestamp);
        values.put("accessed_date", timestamp);
        values.put("updated_date", timestamp);
        return values;
    }

    /**
     * Records the analytics event before the insert, so the event is logged even when the insert
     * then throws.
     */
    public final Folder createCollection(String collectionName) throws Exception {
        Analytics.getInstance(this.context).logCollectionCreated();
        return this.insertFolder(collectionName, Folder.Kind.Collection);
    }

    private Folder insertFolder(String folderName, Folder.Kind type) throws Exception {
        // Format folder name
        String name = (folderName != null) ? Formatter.format(folderName) : folderName;
        // Put values
        long timestamp = System.currentTimeMillis();
        ContentValues values = new ContentValues();
        this.putTimestamps(values, timestamp);
        values.put("name", name);
        values.put("author", "Anonymous");
        values.put("type", type.val);
        // Insert new row
        long folderId = getWritableDb(this.context).insert("folders", null, values);
        // SQLiteDatabase.insert returns -1 on failure instead of throwing, so the failure is
        // turned into an exception here.
        if (folderId == -1) {
            throw new Exception("Error inserting folder");
        }
        Log.i("Pico-" + PicoDatabase.class.getSimpleName(), "Inserted folder id: " + folderId);
        // Create custom folder instance
        return Folder.createUser(folderId, timestamp, name, null, type);
    }

    /**
     * Insert swatch (single)
     *
     * @param swatch
     *          Swatch to add
     * @param folderId
     *          Folder ID to add swatch to
     * @return Inserted swatch with ID
     * @throws Exception
     *           If error while inserting
     */
    public final UserSwatch insertSwatch(Swatch swatch, long folderId) throws Exception {
        // The capacity check runs before anything is written. isFolderFull only limits palettes,
        // so collections accept any number.
        final int N_INSERTIONS = 1;
        if (isFolderFull(folderId, N_INSERTIONS)) {
            throw new CapacityException();
        }
        // Sort out some fields
        boolean isUserSw = swatch instanceof UserSwatch;
        // A UserSwatch keeps its original creation date, for example when it is copied into
        // another folder. Any other swatch is dated now.
        long creationDate = isUserSw ? ((UserSwatch) swatch).createdDate : System.currentTimeMillis();
        // The stored name is built from displayTitle, not from name directly, and it becomes an
        // empty string when name is null.
        String swatchName = (swatch.name != null) ? Formatter.format(swatch.displayTitle()) : "";
        if (swatch.code != null) {
            Formatter.format(swatch.code);
        }
        // The UserSwatch note is saved in the device_serial column. Non-user swatches store NULL
        // there.
        String deviceInfo = isUserSw ? ((UserSwatch) swatch).note : null;
        // Put values
        ContentValues values = new ContentValues();
        this.putTimestamps(values, creationDate);
        values.put("folder_id", folderId);
        values.put("l", swatch.lab.l);
        values.put("a", swatch.lab.a);
        values.put("b", swatch.lab.b);
        values.put("name", swatchName);
        // The code is always stored as an empty string. cache_date starts at 0 and best_matches
        // stays NULL until updateSwatchMatches runs.
        values.put("code", "");
        values.put("device_serial", deviceInfo);
        values.put("cache_date", 0);
        // Insert new swatch
        long swatchId = getWritableDb(this.context).insert("swatches", null, values);
        if (swatchId == -1) {
            throw new Exception("Error inserting swatch");
        }
        // The returned swatch mirrors what was written: it is not a favourite and has an empty
        // code.
        return new UserSwatch(swatchId,
            folderId,
            creationDate,
            swatch.lab,
            swatchName,
            "",
            false,
            deviceInfo);
    }

    /**
     * Check if a palette folder would hold more than 5 swatches after the intended additions.
     *
     * @param folderId
     *          Folder's id
     * @param intendedTotalAdditions
     *          Amount of swatch that intend to add
     * @return TRUE if full else FALSE
     */
    public final boolean isFolderFull(long folderId, int intendedTotalAdditions) {
        // Counts the folder's swatches, and only when it is a palette; an empty palette counts 0.
        // Collections and unknown ids produce no row, so they are never full. For example, 3 stored
        // + 2 new = 5 is allowed, but 3 + 3 = 6 is full.
        String sql = String.format(
            "SELECT COUNT(%s.%s) FROM %s LEFT JOIN %s ON %s.%s=%s WHERE %s.%s=%s AND %s=%s GROUP BY %s.%s",
            "swatches",
            "id",
            "folders",
            "swatches",
            "folders",
            "id",
            "folder_id",
            "folders",
            "id",
            folderId,
            "type",
            Folder.Kind.Palette.val,
            "folders",
            "id");
        // The query reads only folders of type Palette, so a folder id of any other type gives an
        // empty cursor.
        Cursor cursor = getWritableDb(this.context).rawQuery(sql, null);
        Log.i("Pico-" + PicoDatabase.class.getSimpleName(), "Folder: " + folderId);
        // The limit is 5 after the additions, for example 4 stored plus 1 new is allowed.
        boolean isFull = cursor.moveToFirst() && (cursor.getLong(0) + intendedTotalAdditions) > 5;
        cursor.close();
        return isFull;
    }

    /**
     * Insert list of swatches into database.
     *
     * @param swatches
     *          List of swatches
     * @param folderId
     *          Folder ID
     * @throws Exception
     *           If error while inserting
     */
    public final void insertSwatches(List<Swatch> swatches, long folderId) throws Exception {
        // The whole batch is checked against the limit first, for example 3 stored plus 2 new
        // equals 5 and passes.
        final int N_INSERTIONS = swatches.size();
        if (isFolderFull(folderId, N_INSERTIONS)) {
            throw new CapacityException();
        }
        // Add each swatch to database
        for (Swatch swatch : swatches) {
            this.insertSwatch(swatch, folderId);
        }
    }

    /**
     * Both swatches are saved as JSON strings, and loadComparePairs parses them back with
     * OfficialSwatch.fromJson.
     */
    public final ComparePair insertComparePair(ComparePair comparePair) throws Exception {
        ContentValues values = new ContentValues();
        this.putTimestamps(values, comparePair.createdDate);
        values.put("swatch_1", comparePair.swatch1.json());
        values.put("swatch_2", comparePair.swatch2.json());
        long comparePairId = getWritableDb(this.context).insert("compare_pairs", null, values);
        if (comparePairId == -1) {
            throw new Exception("Error inserting compare pair");
        }
        Log.i("Pico-" + PicoDatabase.class.getSimpleName(),
            "Inserted compare pair id: " + comparePairId);
        // Returns a new pair with the generated id and leaves the argument unchanged.
        return new ComparePair(comparePairId, comparePair.createdDate, comparePair.swatch1,
            comparePair.swatch2);
    }

    /**
     * The inserted row holds only timestamps, so name and note stay NULL until the update methods
     * set them.
     */
    public final Project insertProject() throws Exception {
        Analytics.getInstance(this.context).logProjectCreated();
        long timestamp = System.currentTimeMillis();
        ContentValues values = new ContentValues();
        this.putTimestamps(values, timestamp);
        long projectId = getWritableDb(this.context).insert("projects", null, values);
        if (projectId == -1) {
            throw new Exception("Error inserting project");
        }
        Log.i("Pico-" + PicoDatabase.class.getSimpleName(), "Inserted project id: " + projectId);
        // Only the id is filled in on the returned project. Its other fields are whatever the
        // no-argument constructor sets.
        Project project = new Project();
        project.projectId = projectId;
        return project;
    }

    /**
     * The row is linked to the parent project's id. With foreign keys on, an id that does not
     * exist makes the insert fail and this method throw.
     */
    public final Space insertRoom(Project parentProject) throws Exception {
        long timestamp = System.currentTimeMillis();
        ContentValues values = new ContentValues();
        this.putTimestamps(values, timestamp);
        values.put("project_id", parentProject.projectId);
        long spaceId = getWritableDb(this.context).insert("rooms", null, values);
        if (spaceId == -1) {
            throw new Exception("Error inserting space");
        }
        Log.i("Pico-" + PicoDatabase.class.getSimpleName(), "Inserted space id: " + spaceId);
        Space room = new Space();
        room.spaceId = spaceId;
        return room;
    }

    /**
     * Creates an empty surface under the given room. Like insertRoom, it depends on the parent id
     * existing.
     */
    public final Surface insertSurface(Space parentRoom) throws Exception {
        long timestamp = System.currentTimeMillis();
        ContentValues values = new ContentValues();
        this.putTimestamps(values, timestamp);
        values.put("room_id", parentRoom.spaceId);
        long surfaceId = getWritableDb(this.context).insert("surfaces", null, values);
        if (surfaceId == -1) {
            throw new Exception("Error inserting surface");
        }
        Log.i("Pico-" + PicoDatabase.class.getSimpleName(), "Inserted surface id: " + surfaceId);
        Surface surface = new Surface();
        surface.surfaceId = surfaceId;
        return surface;
    }

    /**
     * The update methods below all follow the same order: write the row first, and change the
     * in-memory object only when at least one row changed. A failed write throws and leaves the
     * object as it was.
     */
    public final Project updateProjectName(Project project, String projectName) throws Exception {
        projectName = Formatter.format(projectName);
        Log.i("Pico-" + PicoDatabase.class.getSimpleName(),
            "Updating project " + project.projectId + ": name=" + projectName);
        ContentValues values = new ContentValues();
        values.put("updated_date", System.currentTimeMillis());
        values.put("name", projectName);
        if (this.updateProjectRow(project.projectId, values)) {
            project.projectName = projectName;
            return project;
        } else {
            throw new Exception("Error updating project");
        }
    }

    public final Project updateProjectNote(Project project, String note) throws Exception {
        // A formatted note goes to both the note column and the project's description field.
        note = Formatter.format(note);
        Log.i("Pico-" + PicoDatabase.class.getSimpleName(),
            "Updating project " + project.projectId + ": note=" + note);
        ContentValues values = new ContentValues();
        values.put("updated_date", System.currentTimeMillis());
        values.put("note", note);
        if (this.updateProjectRow(project.projectId, values)) {
            project.description = note;
            return project;
        } else {
            throw new Exception("Error updating project");
        }
    }

    public final Space updateRoomName(Space room, String roomName) throws Exception {
        roomName = Formatter.format(roomName);
        Log.i("Pico-" + PicoDatabase.class.getSimpleName(),
            "Updating space " + room.spaceId + ": name=" + roomName);
        ContentValues values = new ContentValues();
        values.put("updated_date", System.currentTimeMillis());
        values.put("name", roomName);
        if (this.updateRoomRow(room.spaceId, values)) {
            room.spaceName = roomName;
            return room;
        } else {
            throw new Exception("Error updating space");
        }
    }

    public final Space updateRoomNote(Space room, String note) throws Exception {
        note = Formatter.format(note);
        Log.i("Pico-" + PicoDatabase.class.getSimpleName(),
            "Updating space " + room.spaceId + ": note=" + note);
        ContentValues values = new ContentValues();
        values.put("updated_date", System.currentTimeMillis());
        values.put("note", note);
        if (this.updateRoomRow(room.spaceId, values)) {
            room.description = note;
            return room;
        } else {
            throw new Exception("Error updating space");
        }
    }

    /**
     * The placement is stored by its jsonName, which loadRooms turns back into a value with
     * Placement.fromValue.
     */
    public final Space updateRoomType(Space room, Space.Placement type) throws Exception {
        Log.i("Pico-" + PicoDatabase.class.getSimpleName(),
            "Updating space " + room.spaceId + ": type=" + type);
        ContentValues values = new ContentValues();
        values.put("updated_date", System.currentTimeMillis());
        values.put("type", type.jsonName());
        if (this.updateRoomRow(room.spaceId, values)) {
            room.placement = type;
            return room;
        } else {
            throw new Exception("Error updating space");
        }
    }

    public final Surface updateSurfaceName(Surface surface, String surfaceName) throws Exception {
        surfaceName = Formatter.format(surfaceName);
        Log.i("Pico-" + PicoDatabase.class.getSimpleName(),
            "Updating surface " + surface.surfaceId + ": name=" + surfaceName);
        ContentValues values = new ContentValues();
        values.put("updated_date", System.currentTimeMillis());
        values.put("name", surfaceName);
        if (this.updateSurfaceRow(surface.surfaceId, values)) {
            surface.surfaceName = surfaceName;
            return surface;
        } else {
            throw new Exception("Error updating surface");
        }
    }

    public final Surface updateSurfaceCount(Surface surface, int surfaceCount) throws Exception {
        Log.i("Pico-" + PicoDatabase.class.getSimpleName(),
            "Updating surface " + surface.surfaceId + ": count=" + surfaceCount);
        ContentValues values = new ContentValues();
        values.put("updated_date", System.currentTimeMillis());
        values.put("count", surfaceCount);
        if (this.updateSurfaceRow(surface.surfaceId, values)) {
            // Changes the object through setQuantity rather than a field, so any logic in that
            // setter also runs.
            surface.setQuantity(surfaceCount);
            return surface;
        } else {
            throw new Exception("Error updating surface");
        }
    }

    /**
     * The depth argument is stored in the height column, and loadSurfaces reads it back as the
     * height.
     */
    public final Surface updateSurfaceSize(Surface surface, float depth, float length, float width)
        throws Exception {
        Log.i("Pico-" + PicoDatabase.class.getSimpleName(),
            "Updating surface "
                + surface.surfaceId
                + ": height="
                + depth
                + ", length="
                + length
                + ", width="
                + width);
        ContentValues values = new ContentValues();
        values.put("updated_date", System.currentTimeMillis());
        values.put("height", depth);
        values.put("length", length);
        values.put("width", width);
        if (this.updateSurfaceRow(surface.surfaceId, values)) {
            surface.setDepth(depth);
            surface.setLength(length);
            surface.setWidth(width);
            return surface;
        } else {
            throw new Exception("Error updating surface");
        }
    }

    public final Surface updateSurfaceSwatch(Surface surface, Swatch swatch) throws Exception {
        // A null swatch clears the stored swatch. loadSurfaces then loads the surface without a
        // colour.
        String jsonStr = (swatch != null) ? swatch.json() : null;
        Log.i("Pico-" + PicoDatabase.class.getSimpleName(),
            "Updating surface " + surface.surfaceId + ": swatch=" + jsonStr);
        ContentValues values = new ContentValues();
        values.put("updated_date", System.currentTimeMillis());
        values.put("swatch", jsonStr);
        if (this.updateSurfaceRow(surface.surfaceId, values)) {
            surface.swatch = swatch;
            return surface;
        } else {
            throw new Exception("Error updating surface");
        }
    }

    public final ComparePair updateComparePair(ComparePair comparePair, Swatch swatch1, Swatch swatch2)
        throws Exception {
        Log.i("Pico-" + PicoDatabase.class.getSimpleName(),
            "Updating compare pair " + comparePair.id);
        ContentValues values = new ContentValues();
        values.put("updated_date", System.currentTimeMillis());
        values.put("swatch_1", swatch1.json());
        values.put("swatch_2", swatch2.json());
        // Only updated_date changes here. accessed_date keeps its insert value, so this update
        // does not move the pair in loadComparePairs' order.
        if (this.updateComparePairRow(comparePair.id, values)) {
            comparePair.swatch1 = swatch1;
            comparePair.swatch2 = swatch2;
            return comparePair;
        } else {
            throw new Exception("Error updating compare pair");
        }
    }

    /**
     * Each row-update helper returns true only when the id matched a row. An unknown id returns
     * false, and the public caller turns that into an exception.
     */
    private boolean updateComparePairRow(long comparePairId, ContentValues values) {
        String clause = "id=" + comparePairId;
        return getWritableDb(this.context).update("compare_pairs", values, clause, null) > 0;
    }

    private boolean updateProjectRow(long projectId, ContentValues values) {
        String clause = "id=" + projectId;
        return getWritableDb(this.context).update("projects", values, clause, null) > 0;
    }

    private boolean updateRoomRow(long roomId, ContentValues values) {
        String clause = "id=" + roomId;
        return getWritableDb(this.context).update("rooms", values, clause, null) > 0;
    }

    private boolean updateSurfaceRow(long surfaceId, ContentValues values) {
        String clause = "id=" + surfaceId;
        return getWritableDb(this.context).update("surfaces", values, clause, null) > 0;
    }

    private boolean updateSwatchRow(long swatchId, ContentValues values) {
        String clause = "id=" + swatchId;
        return getWritableDb(this.context).update("swatches", values, clause, null) > 0;
    }

    /**
     * Records analytics for both add and remove before the database call, whatever its result.
     */
    public final boolean setOfficialFavorite(OfficialSwatch swatch, boolean isFavorite) {
        Analytics.getInstance(this.context).logOfficialFavorite(swatch, isFavorite);
        // The boolean result comes from the insert or delete: it is false for a duplicate insert
        // or for removing a swatch that was not a favourite.
        return isFavorite ? this.insertOfficialFavorite(swatch) : this.deleteOfficialFavorite(swatch);
    }

    private boolean insertOfficialFavorite(OfficialSwatch swatch) {
        ContentValues values = new ContentValues();
        long timestamp = System.currentTimeMillis();
        this.putTimestamps(values, timestamp);
        values.put("swatch_id", swatch.id());
        // With the UNIQUE swatch_id column, favouriting the same swatch twice makes insert return
        // -1, and this method then returns false.
        long swatchId = getWritableDb(this.context).insert("official_favorites", null, values);
        if (swatchId == -1) {
            return false;
        }
        Log.i("Pico-" + PicoDatabase.class.getSimpleName(),
            "Inserted official favorite id: " + swatchId);
        return true;
    }

    private boolean deleteOfficialFavorite(OfficialSwatch swatch) {
        Log.i("Pico-" + PicoDatabase.class.getSimpleName(),
            "Deleting from official_favorites: " + swatch.id());
        // The swatch id is bound as an argument because official ids are strings, unlike the
        // numeric ids concatenated elsewhere.
        String where = "swatch_id=?";
        String[] args = { swatch.id() };
        return getWritableDb(this.context).delete("official_favorites", where, args) > 0;
    }

    /**
     * Only the favourite flag and updated_date change. readSwatch treats a stored 1 as true.
     */
    public final UserSwatch setSwatchFavorite(UserSwatch swatch, boolean isFavorite) throws Exception {
        ContentValues values = new ContentValues();
        values.put("updated_date", System.currentTimeMillis());
        values.put("is_favorite", isFavorite);
        if (this.updateSwatchRow(swatch.swatchId, values)) {
            swatch.setFavorite(isFavorite);
            return swatch;
        } else {
            throw new Exception("Error updating swatch favorite");
        }
    }

    /**
     * The swatch name is formatted the same way insertSwatch formats it, but from the given string
     * rather than displayTitle.
     */
    public final UserSwatch updateSwatchName(UserSwatch swatch, String swatchName) throws Exception {
        swatchName = Formatter.format(swatchName);
        Log.i("Pico-" + PicoDatabase.class.getSimpleName(),
            "Updating swatch " + swatch.swatchId + ": name=" + swatchName);
        ContentValues values = new ContentValues();
        values.put("updated_date", System.currentTimeMillis());
        values.put("name", swatchName);
        if (this.updateSwatchRow(swatch.swatchId, values)) {
            swatch.name = swatchName;
            return swatch;
        } else {
            throw new Exception("Error updating swatch name");
        }
    }

    /**
     * matches must not be null, since isEmpty is called on it. The list is stored as JSON, and
     * readSwatch reads it back with fromJsonToList.
     */
    public final UserSwatch updateSwatchMatches(UserSwatch swatch,
        List<? extends OfficialSwatch> matches,
        long cacheDate) throws Exception {
        Log.i("Pico-" + PicoDatabase.class.getSimpleName(),
            "Updating swatch matches of id " + swatch.swatchId);
        if (!matches.isEmpty()) {
            // The first element is treated as the best match and logged. An empty list logs
            // nothing but is still stored.
            OfficialSwatch bestMatch = matches.get(0);
            Analytics.getInstance(this.context).logBestMatch(swatch, bestMatch);
        }
        ContentValues values = new ContentValues();
        values.put("updated_date", System.currentTimeMillis());
        values.put("best_matches", OfficialSwatch.toJson(matches));
        values.put("cache_date", cacheDate);
        if (this.updateSwatchRow(swatch.swatchId, values)) {
            swatch.setMatches(matches, cacheDate);
            return swatch;
        } else {
            throw new Exception("Error updating swatch matches");
        }
    }

    /**
     * The name is formatted and logged before the id 0 check, so renaming the default folder
     * throws after logging.
     */
    public final Folder updateFolderName(Folder colorSwatchFolder, String folderName) throws Exception {
        folderName = Formatter.format(folderName);
        Log.i("Pico-" + PicoDatabase.class.getSimpleName(),
            "Updating folder " + colorSwatchFolder.folderId + ": name=" + folderName);
        if (colorSwatchFolder.folderId == 0L) {
            throw new Exception("Can't modify default folder");
        }
        ContentValues values = new ContentValues();
        values.put("updated_date", System.currentTimeMillis());
        values.put("name", folderName);
        if (this.updateFolderRow(colorSwatchFolder.folderId, values)) {
            colorSwatchFolder.folderName = folderName;
            return colorSwatchFolder;
        } else {
            throw new Exception("Error updating folder");
        }
    }

    private boolean updateFolderRow(long folderId, ContentValues values) {
        String clause = "id=" + folderId;
        return getWritableDb(this.context).update("folders", values, clause, null) > 0;
    }

    public final boolean deleteSurface(long id) {
        return deleteRow(id, "surfaces");
    }

    public final boolean deleteSwatch(long id) {
        return deleteRow(id, "swatches");
    }

    public final boolean deleteRoom(long id) {
        return deleteRow(id, "rooms");
    }

    /**
     * Folder id 0 is never deleted. Deleting any other folder also removes its swatches through
     * the cascade.
     */
    public final boolean deleteFolder(long id) {
        if (id == 0L) {
            return false;
        }
        return deleteRow(id, "folders");
    }

    /**
     * With foreign keys on, this removes the project's rooms and, through them, their surfaces.
     */
    public final boolean deleteProject(long id) {
        return deleteRow(id, "projects");
    }

    /**
     * loadComparePairs also calls this to remove pairs it could not parse.
     */
    public final boolean deleteComparePair(long id) {
        return deleteRow(id, "compare_pairs");
    }

    /**
     * Returns true only when a row with this id existed. The id is a long, so the clause is always
     * a plain comparison such as id=7.
     */
    private boolean deleteRow(long rowId, String tableName) {
        Log.i("Pico-" + PicoDatabase.class.getSimpleName(), "Deleting from " + tableName + ": " + rowId);
        String clause = "id=" + rowId;
        return getWritableDb(this.context).delete(tableName, clause, null) > 0;
    }

    /**
     * Stops at the first room that could not be deleted and returns false. Rooms deleted before it
     * stay deleted, and an empty list returns true.
     */
    public final boolean deleteRooms(List<Space> rooms) {
        Log.i("Pico-" + PicoDatabase.class.getSimpleName(), "Deleting " + rooms.size() + " spaces");
        for (Space room : rooms) {
            boolean deleted = this.deleteRoom(room.spaceId);
            if (!deleted) {
                return false;
            }
        }
        return true;
    }

    public final boolean deleteSwatches(List<Swatch> swatches) {
        Log.i("Pico-" + PicoDatabase.class.getSimpleName(), "Deleting " + swatches.size() + " swatches");
        for (Swatch swatch : swatches) {
            // Every element must be a UserSwatch, since the cast throws ClassCastException for any
            // other Swatch. As in deleteRooms, the loop stops at the first failed delete.
            boolean deleted = this.deleteSwatch(((UserSwatch) swatch).swatchId);
            if (!deleted) {
                return false;
            }
        }
        return true;
    }
}
