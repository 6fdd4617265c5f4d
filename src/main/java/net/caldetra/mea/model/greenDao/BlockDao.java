/*
 * Maps Block entities to rows of the "blocks" table and back, and loads them either alone or
 * joined with their Event, Day and Convention rows. Each Properties entry's ordinal is that
 * column's index in a cursor row, and the ordinal plus one is its bind slot in bindValues. The
 * table DDL, both bindValues methods and both readEntity methods must therefore keep one column
 * order. Plain loads go through the AbstractDao base class. The deep path builds one cached SELECT
 * with three LEFT JOINs, then splits each result row using the column counts of the joined DAOs.
 * The three relationship queries are built once per DAO and then copied for each calling thread.
 */
package net.caldetra.mea.model.greenDao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.internal.SqlUtils;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

/** 
 * DAO for table "blocks".
*/
public class BlockDao extends AbstractDao<Block, Long> {

    /**
     * Table name used by the base DAO; the DDL, DROP and deep-join SQL also write the name out
     * literally, so renaming the table means changing all of them.
     */
    public static final String TABLENAME = "blocks";

    /**
     * Properties of entity Block.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Primary key _id maps to a primitive long, so an id is always bound on write and is never
         * read back as null.
         */
        public final static Property Id = new Property(0, long.class, "id", true, "_id");
        /**
         * Apart from the key, START is the only column declared NOT NULL; every other column may
         * hold NULL and maps to a boxed field.
         */
        public final static Property Start = new Property(1, String.class, "start", false, "START");
        public final static Property End = new Property(2, String.class, "end", false, "END");
        public final static Property InPlaner = new Property(3, Boolean.class, "inPlaner", false, "IN_PLANER");
        public final static Property NeedPlannerSync = new Property(4, Boolean.class, "needPlannerSync", false, "NEED_PLANNER_SYNC");
        public final static Property Parent_id = new Property(5, String.class, "parent_id", false, "PARENT_ID");
        public final static Property Booking = new Property(6, String.class, "booking", false, "BOOKING");
        public final static Property IsBooked = new Property(7, Boolean.class, "isBooked", false, "IS_BOOKED");
        public final static Property StartUnix = new Property(8, Long.class, "startUnix", false, "START_UNIX");
        public final static Property EndUnix = new Property(9, Long.class, "endUnix", false, "END_UNIX");
        public final static Property IsBookingFull = new Property(10, Boolean.class, "isBookingFull", false, "IS_BOOKING_FULL");
        public final static Property Route_id = new Property(11, Long.class, "route_id", false, "ROUTE_ID");
        public final static Property Link_target = new Property(12, String.class, "link_target", false, "LINK_TARGET");
        public final static Property Link_button_text = new Property(13, String.class, "link_button_text", false, "LINK_BUTTON_TEXT");
        public final static Property Link_icon = new Property(14, String.class, "link_icon", false, "LINK_ICON");
        public final static Property Livestream = new Property(15, Boolean.class, "livestream", false, "LIVESTREAM");
        public final static Property Video_conference = new Property(16, Boolean.class, "video_conference", false, "VIDEO_CONFERENCE");
        /**
         * The EVENT_ID, DAY_ID and CONVENTION_ID foreign keys feed both the per-parent list
         * queries and the LEFT JOINs of the deep select.
         */
        public final static Property Event_id = new Property(17, Long.class, "Event_id", false, "EVENT_ID");
        public final static Property Day_id = new Property(18, Long.class, "Day_id", false, "DAY_ID");
        public final static Property Convention_id = new Property(19, Long.class, "convention_id", false, "CONVENTION_ID");
    }

    /**
     * Session used by attachEntity and for reaching the Event, Day and Convention DAOs in the
     * deep-load code; the one-argument constructor leaves it unset, and the deep methods need it.
     */
    private DaoSession daoSession;

    /**
     * Relationship queries are built lazily, at most once under the DAO's monitor, and are then
     * copied per thread before use.
     */
    private Query<Block> event_BlockListQuery;
    private Query<Block> day_BlockListQuery;
    private Query<Block> convention_BlockListQuery;

    public BlockDao(DaoConfig config) {
        super(config);
    }
    
    public BlockDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // When ifNotExists is true the statement becomes CREATE TABLE IF NOT EXISTS, so running it
        // against an existing table does nothing instead of raising an SQL error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order here must match the Properties ordinals, because every read uses positional
        // cursor indexes.
        db.execSQL("CREATE TABLE " + constraint + "\"blocks\" (" + //
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "\"START\" TEXT NOT NULL ," + // 1: start
                "\"END\" TEXT," + // 2: end
                "\"IN_PLANER\" INTEGER," + // 3: inPlaner
                "\"NEED_PLANNER_SYNC\" INTEGER," + // 4: needPlannerSync
                "\"PARENT_ID\" TEXT," + // 5: parent_id
                "\"BOOKING\" TEXT," + // 6: booking
                "\"IS_BOOKED\" INTEGER," + // 7: isBooked
                "\"START_UNIX\" INTEGER," + // 8: startUnix
                "\"END_UNIX\" INTEGER," + // 9: endUnix
                "\"IS_BOOKING_FULL\" INTEGER," + // 10: isBookingFull
                "\"ROUTE_ID\" INTEGER," + // 11: route_id
                "\"LINK_TARGET\" TEXT," + // 12: link_target
                "\"LINK_BUTTON_TEXT\" TEXT," + // 13: link_button_text
                "\"LINK_ICON\" TEXT," + // 14: link_icon
                "\"LIVESTREAM\" INTEGER," + // 15: livestream
                "\"VIDEO_CONFERENCE\" INTEGER," + // 16: video_conference
                "\"EVENT_ID\" INTEGER," + // 17: Event_id
                "\"DAY_ID\" INTEGER," + // 18: Day_id
                "\"CONVENTION_ID\" INTEGER);"); // 19: convention_id
    }
    
    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // When ifExists is false, dropping a table that does not exist raises an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"blocks\"";
        db.execSQL(sql);
    }
    
    @Override
    protected final void bindValues(DatabaseStatement stmt, Block entity) {
        // Statements are reused across rows, so old bindings are cleared first; any slot left
        // unbound after this stays NULL, which is how every null field below ends up as a NULL
        // column.
        stmt.clearBindings();
        // Bind slots are one-based, so each column goes to its ordinal plus one: id goes to slot 1
        // and convention_id to slot 20.
        stmt.bindLong(1, entity.getId());
        // start is bound without a null check, matching its NOT NULL column.
        stmt.bindString(2, entity.getStart());
 
        String end = entity.getEnd();
        if (end != null) {
            stmt.bindString(3, end);
        }
 
        Boolean inPlaner = entity.getInPlaner();
        if (inPlaner != null) {
            // Booleans are stored as the integer 1 or 0; readEntity turns any nonzero value back
            // into true.
            stmt.bindLong(4, inPlaner ? 1L: 0L);
        }
 
        Boolean needPlannerSync = entity.getNeedPlannerSync();
        if (needPlannerSync != null) {
            stmt.bindLong(5, needPlannerSync ? 1L: 0L);
        }
 
        String parent_id = entity.getParent_id();
        if (parent_id != null) {
            stmt.bindString(6, parent_id);
        }
 
        String booking = entity.getBooking();
        if (booking != null) {
            stmt.bindString(7, booking);
        }
 
        Boolean isBooked = entity.getIsBooked();
        if (isBooked != null) {
            stmt.bindLong(8, isBooked ? 1L: 0L);
        }
 
        Long startUnix = entity.getStartUnix();
        if (startUnix != null) {
            stmt.bindLong(9, startUnix);
        }
 
        Long endUnix = entity.getEndUnix();
        if (endUnix != null) {
            stmt.bindLong(10, endUnix);
        }
 
        Boolean isBookingFull = entity.getIsBookingFull();
        if (isBookingFull != null) {
            stmt.bindLong(11, isBookingFull ? 1L: 0L);
        }
 
        Long route_id = entity.getRoute_id();
        if (route_id != null) {
            stmt.bindLong(12, route_id);
        }
 
        String link_target = entity.getLink_target();
        if (link_target != null) {
            stmt.bindString(13, link_target);
        }
 
        String link_button_text = entity.getLink_button_text();
        if (link_button_text != null) {
            stmt.bindString(14, link_button_text);
        }
 
        String link_icon = entity.getLink_icon();
        if (link_icon != null) {
            stmt.bindString(15, link_icon);
        }
 
        Boolean livestream = entity.getLivestream();
        if (livestream != null) {
            stmt.bindLong(16, livestream ? 1L: 0L);
        }
 
        Boolean video_conference = entity.getVideo_conference();
        if (video_conference != null) {
            stmt.bindLong(17, video_conference ? 1L: 0L);
        }
 
        Long Event_id = entity.getEvent_id();
        if (Event_id != null) {
            stmt.bindLong(18, Event_id);
        }
 
        Long Day_id = entity.getDay_id();
        if (Day_id != null) {
            stmt.bindLong(19, Day_id);
        }
 
        Long convention_id = entity.getConvention_id();
        if (convention_id != null) {
            stmt.bindLong(20, convention_id);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Block entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.getId());
        stmt.bindString(2, entity.getStart());
 
        String end = entity.getEnd();
        if (end != null) {
            stmt.bindString(3, end);
        }
 
        Boolean inPlaner = entity.getInPlaner();
        if (inPlaner != null) {
            stmt.bindLong(4, inPlaner ? 1L: 0L);
        }
 
        Boolean needPlannerSync = entity.getNeedPlannerSync();
        if (needPlannerSync != null) {
            stmt.bindLong(5, needPlannerSync ? 1L: 0L);
        }
 
        String parent_id = entity.getParent_id();
        if (parent_id != null) {
            stmt.bindString(6, parent_id);
        }
 
        String booking = entity.getBooking();
        if (booking != null) {
            stmt.bindString(7, booking);
        }
 
        Boolean isBooked = entity.getIsBooked();
        if (isBooked != null) {
            stmt.bindLong(8, isBooked ? 1L: 0L);
        }
 
        Long startUnix = entity.getStartUnix();
        if (startUnix != null) {
            stmt.bindLong(9, startUnix);
        }
 
        Long endUnix = entity.getEndUnix();
        if (endUnix != null) {
            stmt.bindLong(10, endUnix);
        }
 
        Boolean isBookingFull = entity.getIsBookingFull();
        if (isBookingFull != null) {
            stmt.bindLong(11, isBookingFull ? 1L: 0L);
        }
 
        Long route_id = entity.getRoute_id();
        if (route_id != null) {
            stmt.bindLong(12, route_id);
        }
 
        String link_target = entity.getLink_target();
        if (link_target != null) {
            stmt.bindString(13, link_target);
        }
 
        String link_button_text = entity.getLink_button_text();
        if (link_button_text != null) {
            stmt.bindString(14, link_button_text);
        }
 
        String link_icon = entity.getLink_icon();
        if (link_icon != null) {
            stmt.bindString(15, link_icon);
        }
 
        Boolean livestream = entity.getLivestream();
        if (livestream != null) {
            stmt.bindLong(16, livestream ? 1L: 0L);
        }
 
        Boolean video_conference = entity.getVideo_conference();
        if (video_conference != null) {
            stmt.bindLong(17, video_conference ? 1L: 0L);
        }
 
        Long Event_id = entity.getEvent_id();
        if (Event_id != null) {
            stmt.bindLong(18, Event_id);
        }
 
        Long Day_id = entity.getDay_id();
        if (Day_id != null) {
            stmt.bindLong(19, Day_id);
        }
 
        Long convention_id = entity.getConvention_id();
        if (convention_id != null) {
            stmt.bindLong(20, convention_id);
        }
    }

    @Override
    protected final void attachEntity(Block entity) {
        super.attachEntity(entity);
        // Once the base class has registered the entity, the session is handed to it so its lazy
        // getters and its delete, update and refresh calls can reach the DAOs.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of this entity's slice of the row, so offset alone locates
        // it; deep loads pass a nonzero offset for related entities.
        return cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Block readEntity(Cursor cursor, int offset) {
        // Columns are read by position relative to offset. A NULL column gives null for the
        // nullable fields, and integer flags become true for any nonzero value, so a stored 2
        // reads as true.
        Block entity = new Block( //
            cursor.getLong(offset + 0), // id
            cursor.getString(offset + 1), // start
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // end
            cursor.isNull(offset + 3) ? null : cursor.getShort(offset + 3) != 0, // inPlaner
            cursor.isNull(offset + 4) ? null : cursor.getShort(offset + 4) != 0, // needPlannerSync
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // parent_id
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // booking
            cursor.isNull(offset + 7) ? null : cursor.getShort(offset + 7) != 0, // isBooked
            cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8), // startUnix
            cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9), // endUnix
            cursor.isNull(offset + 10) ? null : cursor.getShort(offset + 10) != 0, // isBookingFull
            cursor.isNull(offset + 11) ? null : cursor.getLong(offset + 11), // route_id
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // link_target
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // link_button_text
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // link_icon
            cursor.isNull(offset + 15) ? null : cursor.getShort(offset + 15) != 0, // livestream
            cursor.isNull(offset + 16) ? null : cursor.getShort(offset + 16) != 0, // video_conference
            cursor.isNull(offset + 17) ? null : cursor.getLong(offset + 17), // Event_id
            cursor.isNull(offset + 18) ? null : cursor.getLong(offset + 18), // Day_id
            cursor.isNull(offset + 19) ? null : cursor.getLong(offset + 19) // convention_id
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Block entity, int offset) {
        // Overwrites an existing instance in place, using the same column mapping as the
        // constructing readEntity above; the two must change together.
        entity.setId(cursor.getLong(offset + 0));
        entity.setStart(cursor.getString(offset + 1));
        entity.setEnd(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setInPlaner(cursor.isNull(offset + 3) ? null : cursor.getShort(offset + 3) != 0);
        entity.setNeedPlannerSync(cursor.isNull(offset + 4) ? null : cursor.getShort(offset + 4) != 0);
        entity.setParent_id(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setBooking(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setIsBooked(cursor.isNull(offset + 7) ? null : cursor.getShort(offset + 7) != 0);
        entity.setStartUnix(cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8));
        entity.setEndUnix(cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9));
        entity.setIsBookingFull(cursor.isNull(offset + 10) ? null : cursor.getShort(offset + 10) != 0);
        entity.setRoute_id(cursor.isNull(offset + 11) ? null : cursor.getLong(offset + 11));
        entity.setLink_target(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setLink_button_text(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setLink_icon(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setLivestream(cursor.isNull(offset + 15) ? null : cursor.getShort(offset + 15) != 0);
        entity.setVideo_conference(cursor.isNull(offset + 16) ? null : cursor.getShort(offset + 16) != 0);
        entity.setEvent_id(cursor.isNull(offset + 17) ? null : cursor.getLong(offset + 17));
        entity.setDay_id(cursor.isNull(offset + 18) ? null : cursor.getLong(offset + 18));
        entity.setConvention_id(cursor.isNull(offset + 19) ? null : cursor.getLong(offset + 19));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(Block entity, long rowId) {
        // Copies the SQLite row id produced by the insert into the entity, so the object carries
        // its new primary key afterwards.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Block entity) {
        // A null entity yields a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Block entity) {
        // Always throws, so hasKey cannot be used to ask whether a Block already has a key.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        // Lets the base class refresh existing instances in place through the three-argument
        // readEntity.
        return true;
    }
    
    /** Internal query to resolve the "BlockList" to-many relationship of Event. */
    public List<Block> _queryEvent_BlockList(Long Event_id) {
        // Synchronizing on the DAO means the shared query is built only once, even when several
        // threads arrive at the same time.
        synchronized (this) {
            if (event_BlockListQuery == null) {
                QueryBuilder<Block> queryBuilder = queryBuilder();
                // eq(null) only creates parameter slot 0; the real Event id is set on each call
                // below.
                queryBuilder.where(Properties.Event_id.eq(null));
                event_BlockListQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives a query instance owned by the calling thread, so setting its
        // parameter cannot disturb another thread's call; for example, Event_id 7 lists every
        // block whose EVENT_ID is 7.
        Query<Block> query = event_BlockListQuery.forCurrentThread();
        query.setParameter(0, Event_id);
        return query.list();
    }

    /** Internal query to resolve the "BlockList" to-many relationship of Day. */
    public List<Block> _queryDay_BlockList(Long Day_id) {
        synchronized (this) {
            if (day_BlockListQuery == null) {
                QueryBuilder<Block> queryBuilder = queryBuilder();
                // Uses the same placeholder-then-parameter pattern as the Event query, filtering
                // on DAY_ID.
                queryBuilder.where(Properties.Day_id.eq(null));
                day_BlockListQuery = queryBuilder.build();
            }
        }
        Query<Block> query = day_BlockListQuery.forCurrentThread();
        query.setParameter(0, Day_id);
        return query.list();
    }

    /** Internal query to resolve the "BlockList" to-many relationship of Convention. */
    public List<Block> _queryConvention_BlockList(Long convention_id) {
        synchronized (this) {
            if (convention_BlockListQuery == null) {
                QueryBuilder<Block> queryBuilder = queryBuilder();
                // Uses the same placeholder-then-parameter pattern, filtering on CONVENTION_ID.
                queryBuilder.where(Properties.Convention_id.eq(null));
                convention_BlockListQuery = queryBuilder.build();
            }
        }
        Query<Block> query = convention_BlockListQuery.forCurrentThread();
        query.setParameter(0, convention_id);
        return query.list();
    }

    /**
     * Text of the joined SELECT, built on first use and cached from then on.
     */
    private String selectDeep;

    protected String getSelectDeep() {
        if (selectDeep == null) {
            StringBuilder builder = new StringBuilder("SELECT ");
            // Block columns come first under alias T, then Event under T0, Day under T1 and
            // Convention under T2; loadCurrentDeep relies on this order to find each entity's
            // slice.
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T0", daoSession.getEventDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T1", daoSession.getDayDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T2", daoSession.getConventionDao().getAllColumns());
            builder.append(" FROM blocks T");
            // LEFT JOINs keep a block row even when a foreign key is NULL or matches no row; in
            // that case the joined columns are NULL.
            builder.append(" LEFT JOIN events T0 ON T.\"EVENT_ID\"=T0.\"_id\"");
            builder.append(" LEFT JOIN days T1 ON T.\"DAY_ID\"=T1.\"_id\"");
            builder.append(" LEFT JOIN convention T2 ON T.\"CONVENTION_ID\"=T2.\"_id\"");
            // The trailing space lets callers append a WHERE clause directly to the cached string.
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }
    
    protected Block loadCurrentDeep(Cursor cursor, boolean lock) {
        // The block fills columns 0 to 19, so the Event slice starts at offset 20; the Day slice
        // starts at 20 plus Event's column count, and the Convention slice follows Day's.
        Block entity = loadCurrent(cursor, 0, lock);
        int offset = getAllColumns().length;

        // Each related entity is read from its own slice of the same cursor row and set on the
        // block.
        Event event = loadCurrentOther(daoSession.getEventDao(), cursor, offset);
        entity.setEvent(event);
        offset += daoSession.getEventDao().getAllColumns().length;

        Day day = loadCurrentOther(daoSession.getDayDao(), cursor, offset);
        entity.setDay(day);
        offset += daoSession.getDayDao().getAllColumns().length;

        Convention convention = loadCurrentOther(daoSession.getConventionDao(), cursor, offset);
        entity.setConvention(convention);

        return entity;    
    }

    public Block loadDeep(Long key) {
        // Loading by key requires a table with exactly one primary-key column; this is checked
        // before any SQL runs.
        assertSinglePk();
        // A null key returns null without running a query.
        if (key == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        // Adds an equality test on T's primary key with a ? placeholder; the key is passed as its
        // decimal string, so key 42 becomes "42".
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();

        String[] keyArray = new String[] { key.toString() };
        Cursor cursor = db.rawQuery(sql, keyArray);
        
        try {
            // No row means no block has that key, so null is returned. A second row is reported as
            // an IllegalStateException that includes the row count.
            boolean available = cursor.moveToFirst();
            if (!available) {
                return null;
            } else if (!cursor.isLast()) {
                throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
            }
            // Passes lock as true because no outer identity-scope lock is held here, unlike in the
            // bulk loader.
            return loadCurrentDeep(cursor, true);
        } finally {
            // The cursor is closed on every path, including the null return and the exception.
            cursor.close();
        }
    }
    
    /** Reads all available rows from the given cursor and returns a list of new Block objects. */
    public List<Block> loadAllDeepFromCursor(Cursor cursor) {
        // The list is sized to the row count up front; an empty cursor skips the loop and returns
        // an empty list.
        int count = cursor.getCount();
        List<Block> list = new ArrayList<Block>(count);
        
        if (cursor.moveToFirst()) {
            // When there is an identity scope, it is locked once for the whole batch and room is
            // reserved for count entries, which is why each row is then loaded with lock false.
            if (identityScope != null) {
                identityScope.lock();
                identityScope.reserveRoom(count);
            }
            try {
                do {
                    list.add(loadCurrentDeep(cursor, false));
                } while (cursor.moveToNext());
            } finally {
                // Unlocking in finally keeps an exception on one row from leaving the scope
                // locked.
                if (identityScope != null) {
                    identityScope.unlock();
                }
            }
        }
        return list;
    }
    
    /**
     * Wraps the bulk loader and closes the cursor even when reading throws.
     */
    protected List<Block> loadDeepAllAndCloseCursor(Cursor cursor) {
        try {
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }
    

    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<Block> queryDeep(String where, String... selectionArg) {
        // where is appended directly after the joined SELECT, so it must include its own WHERE
        // keyword and use the T, T0, T1 and T2 aliases; selectionArg values fill its ?
        // placeholders in order, for example "WHERE T.\"DAY_ID\"=?" with "3".
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }
 
}
