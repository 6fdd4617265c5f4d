/*
 * Maps BlockHaveLocations to a four-column table. Entity values are bound to insert and update
 * statements, and rows are read back from cursors at a given column offset. When an entity is
 * attached, the DAO gives it the DaoSession its relation getters need. Lookups by each foreign id
 * use per-relation queries that are built lazily and cached. Deep loading runs one SELECT that
 * LEFT JOINs the block, location and convention tables, then splits the cursor's columns by each
 * DAO's column count. The column order in Properties, createTable, bindValues and readEntity has
 * to agree.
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
 * DAO for table "Block_have_Locations".
*/
public class BlockHaveLocationsDao extends AbstractDao<BlockHaveLocations, Long> {

    public static final String TABLENAME = "Block_have_Locations";

    /**
     * Properties of entity BlockHaveLocations.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column ordinal; it is the cursor offset used by readEntity and
         * one less than the bind index used by bindValues. The true flag marks the primary key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Block_id = new Property(1, Long.class, "Block_id", false, "BLOCK_ID");
        public final static Property Locations_id = new Property(2, Long.class, "Locations_id", false, "LOCATIONS_ID");
        public final static Property Convention_id = new Property(3, Long.class, "convention_id", false, "CONVENTION_ID");
    }

    /**
     * Needed to reach the related DAOs for deep loading and to hand to entities in attachEntity.
     * It stays null when the single-argument constructor is used.
     */
    private DaoSession daoSession;

    private String selectDeep;

    private Query<BlockHaveLocations> block_HaveLocationsQuery;
    private Query<BlockHaveLocations> locations_HasBlockQuery;
    private Query<BlockHaveLocations> convention_BlockHaveLocationsListQuery;

    public BlockHaveLocationsDao(DaoConfig config) {
        super(config);
    }
    
    public BlockHaveLocationsDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The id is an autoincrementing primary key. The three link columns are plain INTEGERs
        // with no foreign-key constraint, so SQLite does not check that the ids they hold exist.
        db.execSQL("CREATE TABLE " + constraint + "\"Block_have_Locations\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"BLOCK_ID\" INTEGER," + // 1: Block_id
                "\"LOCATIONS_ID\" INTEGER," + // 2: Locations_id
                "\"CONVENTION_ID\" INTEGER);"); // 3: convention_id
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"Block_have_Locations\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, BlockHaveLocations entity) {
        // Clearing first stops values from an earlier entity from staying bound. Fields skipped
        // below because they are null stay unbound, which SQLite reads as NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // Statement parameters are 1-based, so each column's index is its Properties ordinal
            // plus one.
            stmt.bindLong(1, id);
        }
 
        Long Block_id = entity.getBlock_id();
        if (Block_id != null) {
            stmt.bindLong(2, Block_id);
        }
 
        Long Locations_id = entity.getLocations_id();
        if (Locations_id != null) {
            stmt.bindLong(3, Locations_id);
        }
 
        Long convention_id = entity.getConvention_id();
        if (convention_id != null) {
            stmt.bindLong(4, convention_id);
        }
    }

    /**
     * Same binding as above, for Android's own SQLiteStatement type.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, BlockHaveLocations entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long Block_id = entity.getBlock_id();
        if (Block_id != null) {
            stmt.bindLong(2, Block_id);
        }
 
        Long Locations_id = entity.getLocations_id();
        if (Locations_id != null) {
            stmt.bindLong(3, Locations_id);
        }
 
        Long convention_id = entity.getConvention_id();
        if (convention_id != null) {
            stmt.bindLong(4, convention_id);
        }
    }

    @Override
    protected final void attachEntity(BlockHaveLocations entity) {
        super.attachEntity(entity);
        // Giving the entity the session is what lets its lazy getters and delete, update and
        // refresh work.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of this entity's block, which starts at offset.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public BlockHaveLocations readEntity(Cursor cursor, int offset) {
        // Reading at offset lets this entity's columns be taken from the start of a joined row, as
        // loadCurrentDeep does with offset 0.
        BlockHaveLocations entity = new BlockHaveLocations( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // Block_id
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // Locations_id
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3) // convention_id
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, BlockHaveLocations entity, int offset) {
        // Overwrites every field of an existing instance in place, as refresh needs, and sets a
        // NULL column back to null.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setBlock_id(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setLocations_id(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setConvention_id(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(BlockHaveLocations entity, long rowId) {
        // Writes the row id returned by the insert back into the entity, so hasKey and getKey see
        // it afterwards.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(BlockHaveLocations entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(BlockHaveLocations entity) {
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    /** Internal query to resolve a to-many relationship of Block. */
    public List<BlockHaveLocations> _queryBlock_HaveLocations(Long Block_id) {
        // The query is built once under the DAO's lock, using null as a placeholder that
        // setParameter replaces on each call.
        synchronized (this) {
            if (block_HaveLocationsQuery == null) {
                QueryBuilder<BlockHaveLocations> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.Block_id.eq(null));
                block_HaveLocationsQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives a per-thread copy, so setting its parameter does not disturb the
        // same query in use on another thread.
        Query<BlockHaveLocations> query = block_HaveLocationsQuery.forCurrentThread();
        // Parameter 0 is the only value in the where clause, the Block_id compared against.
        query.setParameter(0, Block_id);
        return query.list();
    }

    /** Internal query to resolve a to-many relationship of Locations. */
    public List<BlockHaveLocations> _queryLocations_HasBlock(Long Locations_id) {
        synchronized (this) {
            if (locations_HasBlockQuery == null) {
                QueryBuilder<BlockHaveLocations> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.Locations_id.eq(null));
                locations_HasBlockQuery = queryBuilder.build();
            }
        }
        Query<BlockHaveLocations> query = locations_HasBlockQuery.forCurrentThread();
        query.setParameter(0, Locations_id);
        return query.list();
    }

    /** Internal query to resolve a to-many relationship of Convention. */
    public List<BlockHaveLocations> _queryConvention_BlockHaveLocationsList(Long convention_id) {
        synchronized (this) {
            if (convention_BlockHaveLocationsListQuery == null) {
                QueryBuilder<BlockHaveLocations> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.Convention_id.eq(null));
                convention_BlockHaveLocationsListQuery = queryBuilder.build();
            }
        }
        Query<BlockHaveLocations> query = convention_BlockHaveLocationsListQuery.forCurrentThread();
        query.setParameter(0, convention_id);
        return query.list();
    }

    protected String getSelectDeep() {
    	// The SQL is built once and reused, since the column lists it draws on do not change.
    	if (selectDeep == null) {
    		StringBuilder builder = new StringBuilder("SELECT ");
    		// The aliases are T for this table and T0 to T2 for the joined tables. This column
    		// order sets the offsets that loadCurrentDeep walks through.
    		SqlUtils.appendColumns(builder, "T", getAllColumns());
    		builder.append(',');
    		SqlUtils.appendColumns(builder, "T0", daoSession.getBlockDao().getAllColumns());
    		builder.append(',');
    		SqlUtils.appendColumns(builder, "T1", daoSession.getLocationsDao().getAllColumns());
    		builder.append(',');
    		SqlUtils.appendColumns(builder, "T2", daoSession.getConventionDao().getAllColumns());
    		builder.append(" FROM Block_have_Locations T");
    		// LEFT JOIN keeps link rows whose foreign id is null or matches no row; their joined
    		// columns come back NULL.
    		builder.append(" LEFT JOIN blocks T0 ON T.\"BLOCK_ID\"=T0.\"_id\"");
    		builder.append(" LEFT JOIN LOCATIONS T1 ON T.\"LOCATIONS_ID\"=T1.\"_id\"");
    		builder.append(" LEFT JOIN convention T2 ON T.\"CONVENTION_ID\"=T2.\"_id\"");
    		// The trailing space lets loadDeep and queryDeep append their clause directly.
    		builder.append(' ');
    		selectDeep = builder.toString();
    	}
    	return selectDeep;
    }
    
    protected BlockHaveLocations loadCurrentDeep(Cursor cursor, boolean lock) {
        // Example: this entity has 4 columns, so the Block's columns start at offset 4. If the
        // Block DAO has n columns, the Locations columns start at 4 + n.
        BlockHaveLocations entity = loadCurrent(cursor, 0, lock);
        int offset = getAllColumns().length;

        Block Block = loadCurrentOther(daoSession.getBlockDao(), cursor, offset);
        // setBlock also copies the loaded block's id into Block_id and marks it resolved, so a
        // later getBlock does not query again.
        entity.setBlock(Block);
        offset += daoSession.getBlockDao().getAllColumns().length;

        Locations Locations = loadCurrentOther(daoSession.getLocationsDao(), cursor, offset);
        entity.setLocations(Locations);
        offset += daoSession.getLocationsDao().getAllColumns().length;

        Convention convention = loadCurrentOther(daoSession.getConventionDao(), cursor, offset);
        entity.setConvention(convention);

        return entity;    
    }

    public BlockHaveLocations loadDeep(Long key) {
        // The library check, named for a single primary key, runs before any SQL is built.
        assertSinglePk();
        // A null key returns null without touching the database.
        if (key == null) {
            return null;
        }

    	StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        // Appends T's primary-key column with a ? placeholder, which keyArray fills.
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();
        
        String[] keyArray = new String[] { key.toString() };
        Cursor cursor = db.rawQuery(sql, keyArray);
        
        try {
            boolean available = cursor.moveToFirst();
            if (!available) {
                return null;
            } else if (!cursor.isLast()) {
                throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
            }
            // Passes true because no batch lock is held here, unlike the loop in
            // loadAllDeepFromCursor.
            return loadCurrentDeep(cursor, true);
        } finally {
            cursor.close();
        }
    }
    
    /** Reads all available rows from the given cursor and returns a list of new BlockHaveLocations objects. */
    public List<BlockHaveLocations> loadAllDeepFromCursor(Cursor cursor) {
        int count = cursor.getCount();
        // The list is presized to the row count. An empty cursor skips the loop and returns an
        // empty list.
        List<BlockHaveLocations> list = new ArrayList<BlockHaveLocations>(count);
        
        if (cursor.moveToFirst()) {
            // The identity scope is locked once for the whole batch and room is reserved for every
            // row. Each loadCurrentDeep call then passes false so it does not lock again.
            if (identityScope != null) {
                identityScope.lock();
                identityScope.reserveRoom(count);
            }
            try {
                do {
                    list.add(loadCurrentDeep(cursor, false));
                } while (cursor.moveToNext());
            } finally {
                // Unlocking in finally means an exception from one row does not leave the scope
                // locked.
                if (identityScope != null) {
                    identityScope.unlock();
                }
            }
        }
        return list;
    }
    
    protected List<BlockHaveLocations> loadDeepAllAndCloseCursor(Cursor cursor) {
        try {
            // The cursor is closed even when reading fails, so no caller has to close it.
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }
    

    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<BlockHaveLocations> queryDeep(String where, String... selectionArg) {
        // The caller's text is appended after the trailing space of the deep SELECT, so it must
        // begin with a clause such as WHERE. Each ? in it takes the next selectionArg.
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }

}
