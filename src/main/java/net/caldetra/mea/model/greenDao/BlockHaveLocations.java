/*
 * Holds one row linking a block, a location and a convention through three nullable foreign-key
 * ids. Each related object is loaded from its DAO on first access and cached together with the id
 * it was loaded for. Relation getters and delete, update and refresh need a DaoSession.
 * BlockHaveLocationsDao.attachEntity supplies it through __setDaoSession; without it they throw
 * DaoException. The setters that take an object write that object's id back into the matching id
 * field, so the cached object and its column stay in step.
 */
package net.caldetra.mea.model.greenDao;

import org.greenrobot.greendao.DaoException;

/**
 * Entity mapped to table "Block_have_Locations".
 */
public class BlockHaveLocations {

    /**
     * Primary key. It stays null for a new entity until an insert, after which
     * BlockHaveLocationsDao.updateKeyAfterInsert stores the row id here.
     */
    private Long id;
    /**
     * Raw foreign key. Changing it through setBlock_id leaves the cached Block in place, but
     * getBlock notices the mismatch with Block__resolvedKey and reloads.
     */
    private Long Block_id;
    private Long Locations_id;
    private Long convention_id;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient BlockHaveLocationsDao myDao;

    private Block Block;
    /**
     * The Block_id value the cached Block was loaded for. Null means nothing has been resolved
     * yet.
     */
    private transient Long Block__resolvedKey;

    private Locations Locations;
    private transient Long Locations__resolvedKey;

    private Convention convention;
    private transient Long convention__resolvedKey;

    /**
     * An empty entity has no session, so it counts as detached until a DAO attaches it.
     */
    public BlockHaveLocations() {
    }

    public BlockHaveLocations(Long id) {
        this.id = id;
    }

    public BlockHaveLocations(Long id, Long Block_id, Long Locations_id, Long convention_id) {
        this.id = id;
        this.Block_id = Block_id;
        this.Locations_id = Locations_id;
        this.convention_id = convention_id;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // myDao is derived from the session, so passing null detaches the entity, and later active
        // operations then throw.
        myDao = daoSession != null ? daoSession.getBlockHaveLocationsDao() : null;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getBlock_id() {
        return Block_id;
    }

    public void setBlock_id(Long Block_id) {
        this.Block_id = Block_id;
    }

    public Long getLocations_id() {
        return Locations_id;
    }

    public void setLocations_id(Long Locations_id) {
        this.Locations_id = Locations_id;
    }

    public Long getConvention_id() {
        return convention_id;
    }

    public void setConvention_id(Long convention_id) {
        this.convention_id = convention_id;
    }

    /** To-one relationship, resolved on first access. */
    public Block getBlock() {
        Long __key = this.Block_id;
        // Reloads when nothing is cached or the id has changed. Example: Block 5 is cached and
        // setBlock_id(7) is called, so 5 no longer equals 7 and block 7 is loaded. A null Block_id
        // never counts as resolved, so each call with a null id asks the DAO again.
        if (Block__resolvedKey == null || !Block__resolvedKey.equals(__key)) {
            // The detachment check runs before daoSession is used, so a detached entity gets
            // DaoException instead of a NullPointerException.
            __throwIfDetached();
            BlockDao targetDao = daoSession.getBlockDao();
            Block BlockNew = targetDao.load(__key);
            // Only the assignment of the object and its key is locked, so the two stay paired. The
            // load itself runs outside the lock.
            synchronized (this) {
                Block = BlockNew;
            	Block__resolvedKey = __key;
            }
        }
        return Block;
    }

    public void setBlock(Block Block) {
        synchronized (this) {
            this.Block = Block;
            // A null Block, or one not yet saved, clears Block_id. Both key and resolved key then
            // become null, so the next getBlock goes back to the DAO.
            Block_id = Block == null ? null : Block.getId();
            Block__resolvedKey = Block_id;
        }
    }

    /** To-one relationship, resolved on first access. */
    public Locations getLocations() {
        Long __key = this.Locations_id;
        if (Locations__resolvedKey == null || !Locations__resolvedKey.equals(__key)) {
            __throwIfDetached();
            LocationsDao targetDao = daoSession.getLocationsDao();
            Locations LocationsNew = targetDao.load(__key);
            synchronized (this) {
                Locations = LocationsNew;
            	Locations__resolvedKey = __key;
            }
        }
        return Locations;
    }

    public void setLocations(Locations Locations) {
        synchronized (this) {
            this.Locations = Locations;
            Locations_id = Locations == null ? null : Locations.getId();
            Locations__resolvedKey = Locations_id;
        }
    }

    /** To-one relationship, resolved on first access. */
    public Convention getConvention() {
        Long __key = this.convention_id;
        if (convention__resolvedKey == null || !convention__resolvedKey.equals(__key)) {
            __throwIfDetached();
            ConventionDao targetDao = daoSession.getConventionDao();
            Convention conventionNew = targetDao.load(__key);
            synchronized (this) {
                convention = conventionNew;
            	convention__resolvedKey = __key;
            }
        }
        return convention;
    }

    public void setConvention(Convention convention) {
        synchronized (this) {
            this.convention = convention;
            convention_id = convention == null ? null : convention.getId();
            convention__resolvedKey = convention_id;
        }
    }

    /** Convenient call for {@link AbstractDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
        // Delegates to the DAO bound at attach time. Each active operation therefore needs
        // __setDaoSession to have run with a non-null session.
        __throwIfDetached();
        myDao.delete(this);
    }

    /** Convenient call for {@link AbstractDao#update(Object)}. Entity must attached to an entity context. */
    public void update() {
        __throwIfDetached();
        myDao.update(this);
    }

    /** Convenient call for {@link AbstractDao#refresh(Object)}. Entity must attached to an entity context. */
    public void refresh() {
        __throwIfDetached();
        myDao.refresh(this);
    }

    private void __throwIfDetached() {
        // Detachment is judged only by myDao, which __setDaoSession sets together with daoSession.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
    }

}
