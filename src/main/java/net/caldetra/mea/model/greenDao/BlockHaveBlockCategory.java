/*
 * Represents one link row that ties a block, a block category and a convention together by their
 * ids, and loads each of the three related objects lazily through the DAO session. Each getter
 * compares the current foreign id with the id it last resolved, and queries the target DAO only
 * when the two differ. Each setter replaces the object and its id together and marks them as
 * resolved. A session must be attached through __setDaoSession before any lazy load that needs the
 * database, and before delete, update or refresh; otherwise these throw a DaoException.
 */
package net.caldetra.mea.model.greenDao;

import org.greenrobot.greendao.DaoException;

public class BlockHaveBlockCategory {

    private Long id;

    private Long Block_id;
    private Long BlockCategory_id;
    private Long convention_id;

    private Block Block;

    private BlockCategory BlockCategory;

    private Convention convention;

    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient BlockHaveBlockCategoryDao myDao;

    /**
     * Foreign id for which Block was last resolved; null means nothing has been resolved yet.
     */
    private transient Long Block__resolvedKey;

    private transient Long BlockCategory__resolvedKey;

    private transient Long convention__resolvedKey;

    /**
     * Sets only the ids; the related objects are loaded on first access.
     */
    public BlockHaveBlockCategory(Long id, Long Block_id, Long BlockCategory_id, Long convention_id) {
        this.id = id;
        this.Block_id = Block_id;
        this.BlockCategory_id = BlockCategory_id;
        this.convention_id = convention_id;
    }

    public BlockHaveBlockCategory() {
    }

    public BlockHaveBlockCategory(Long id) {
        this.id = id;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // Passing null detaches the entity: myDao becomes null and __throwIfDetached then throws.
        myDao = daoSession != null ? daoSession.getBlockHaveBlockCategoryDao() : null;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getBlock_id() {
        return this.Block_id;
    }

    public void setBlock_id(Long Block_id) {
        this.Block_id = Block_id;
    }

    public Long getBlockCategory_id() {
        return this.BlockCategory_id;
    }

    public void setBlockCategory_id(Long BlockCategory_id) {
        this.BlockCategory_id = BlockCategory_id;
    }

    public Long getConvention_id() {
        return this.convention_id;
    }

    public void setConvention_id(Long convention_id) {
        this.convention_id = convention_id;
    }

    /** To-one relationship, resolved on first access. */
    public Block getBlock() {
        Long __key = this.Block_id;
        // A null resolved key never counts as resolved, so while Block_id is null every call
        // queries the DAO again; after setBlock_id(5) with 3 resolved, the next call loads block
        // 5.
        if (Block__resolvedKey == null || !Block__resolvedKey.equals(__key)) {
            __throwIfDetached();
            BlockDao targetDao = daoSession.getBlockDao();
            Block BlockNew = targetDao.load(__key);
            // Only this pair of assignments is synchronized, so the object and its key always
            // change together, while the load itself runs outside the lock.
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
            // The id and resolved key follow the given object, so the next getBlock returns it
            // without a query; passing null clears the link.
            Block_id = Block == null ? null : Block.getId();
            Block__resolvedKey = Block_id;
        }
    }

    /** To-one relationship, resolved on first access. */
    public BlockCategory getBlockCategory() {
        Long __key = this.BlockCategory_id;
        if (BlockCategory__resolvedKey == null || !BlockCategory__resolvedKey.equals(__key)) {
            __throwIfDetached();
            BlockCategoryDao targetDao = daoSession.getBlockCategoryDao();
            BlockCategory BlockCategoryNew = targetDao.load(__key);
            synchronized (this) {
                BlockCategory = BlockCategoryNew;
                BlockCategory__resolvedKey = __key;
            }
        }
        return BlockCategory;
    }

    public void setBlockCategory(BlockCategory BlockCategory) {
        synchronized (this) {
            this.BlockCategory = BlockCategory;
            BlockCategory_id = BlockCategory == null ? null : BlockCategory.getId();
            BlockCategory__resolvedKey = BlockCategory_id;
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

    /**
     * Convenient call for {@link org.greenrobot.greendao.AbstractDao#delete(Object)}.
     * Entity must attached to an entity context.
     */
    public void delete() {
        // Throws a DaoException when detached, before myDao would be used.
        __throwIfDetached();
        myDao.delete(this);
    }

    /**
     * Convenient call for {@link org.greenrobot.greendao.AbstractDao#update(Object)}.
     * Entity must attached to an entity context.
     */
    public void update() {
        __throwIfDetached();
        myDao.update(this);
    }

    /**
     * Convenient call for {@link org.greenrobot.greendao.AbstractDao#refresh(Object)}.
     * Entity must attached to an entity context.
     */
    public void refresh() {
        __throwIfDetached();
        myDao.refresh(this);
    }

    private void __throwIfDetached() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
    }
}
