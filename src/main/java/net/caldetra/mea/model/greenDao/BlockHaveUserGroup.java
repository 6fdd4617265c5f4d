/*
 * Holds one row linking a block, a user group and a convention through three nullable foreign-key
 * ids. The related objects are lazily loaded through the DaoSession and cached together with the
 * id each was loaded for. Relation getters and delete, update and refresh throw DaoException until
 * __setDaoSession has been given a session. Setting a related object rewrites its id field, so the
 * cache and the column agree.
 */
package net.caldetra.mea.model.greenDao;

import org.greenrobot.greendao.DaoException;

/**
 * Entity linking a block to a user group.
 */
public class BlockHaveUserGroup {

    /**
     * Primary key. It is null for an entity that has not been inserted yet.
     */
    private Long id;
    /**
     * Foreign key read by getBlock. If it is edited through setBlock_id, the next getBlock sees
     * the mismatch with Block__resolvedKey and reloads.
     */
    private Long Block_id;
    private Long UserGroup_id;
    private Long convention_id;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient BlockHaveUserGroupDao myDao;

    private Block Block;
    /**
     * The Block_id value the cached Block belongs to. Null means the block has not been resolved
     * yet.
     */
    private transient Long Block__resolvedKey;

    private UserGroup UserGroup;
    private transient Long UserGroup__resolvedKey;

    private Convention convention;
    private transient Long convention__resolvedKey;

    public BlockHaveUserGroup() {
    }

    public BlockHaveUserGroup(Long id) {
        this.id = id;
    }

    public BlockHaveUserGroup(Long id, Long Block_id, Long UserGroup_id, Long convention_id) {
        this.id = id;
        this.Block_id = Block_id;
        this.UserGroup_id = UserGroup_id;
        this.convention_id = convention_id;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // The entity-level DAO comes from the session. A null session leaves myDao null, which
        // __throwIfDetached treats as detached.
        myDao = daoSession != null ? daoSession.getBlockHaveUserGroupDao() : null;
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

    public Long getUserGroup_id() {
        return UserGroup_id;
    }

    public void setUserGroup_id(Long UserGroup_id) {
        this.UserGroup_id = UserGroup_id;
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
        // Reloads when nothing is cached or Block_id has moved on. Example: block 3 is cached and
        // Block_id becomes 8, so 3 does not equal 8 and block 8 is loaded. A null id is never
        // cached, so each call with a null id goes back to the DAO.
        if (Block__resolvedKey == null || !Block__resolvedKey.equals(__key)) {
            __throwIfDetached();
            BlockDao targetDao = daoSession.getBlockDao();
            Block BlockNew = targetDao.load(__key);
            // The lock covers only the pairing of object and key; the load above runs unlocked.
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
            // A null Block, or one with no id yet, leaves Block_id null, so the next getBlock
            // queries again.
            Block_id = Block == null ? null : Block.getId();
            Block__resolvedKey = Block_id;
        }
    }

    /** To-one relationship, resolved on first access. */
    public UserGroup getUserGroup() {
        Long __key = this.UserGroup_id;
        // Follows the same rule as getBlock: a changed or null UserGroup_id sends the call to the
        // DAO again.
        if (UserGroup__resolvedKey == null || !UserGroup__resolvedKey.equals(__key)) {
            __throwIfDetached();
            UserGroupDao targetDao = daoSession.getUserGroupDao();
            UserGroup UserGroupNew = targetDao.load(__key);
            synchronized (this) {
                UserGroup = UserGroupNew;
            	UserGroup__resolvedKey = __key;
            }
        }
        return UserGroup;
    }

    public void setUserGroup(UserGroup UserGroup) {
        synchronized (this) {
            this.UserGroup = UserGroup;
            // Keeps UserGroup_id equal to the id of the group just set, or null when the group is
            // null.
            UserGroup_id = UserGroup == null ? null : UserGroup.getId();
            UserGroup__resolvedKey = UserGroup_id;
        }
    }

    /** To-one relationship, resolved on first access. */
    public Convention getConvention() {
        Long __key = this.convention_id;
        // Same resolution rule, applied to convention_id.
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
        // The change goes through the DAO bound at attach time. It fails with DaoException on an
        // entity that has never been attached.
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
        // Only myDao is checked, because __setDaoSession always sets it together with daoSession.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
    }

}
