/*
 * Holds one row linking a context hint, a user group and a convention through three nullable
 * foreign-key ids. Each related object is fetched from its DAO on first access and cached with the
 * id it came from. A changed id is detected on the next get, which then loads again. A DaoSession
 * is needed through __setDaoSession before relation getters or delete, update and refresh work;
 * without one they throw DaoException.
 */
package net.caldetra.mea.model.greenDao;

import org.greenrobot.greendao.DaoException;

/**
 * Entity linking a context hint to a user group.
 */
public class ContextHintHaveUserGroup {

    /**
     * Primary key. It is null until the entity is inserted or read from the table.
     */
    private Long id;
    /**
     * Raw foreign key for getContextHint. Editing it directly leaves the cached hint stale only
     * until the next get, which compares it with ContextHint__resolvedKey.
     */
    private Long ContextHint_id;
    private Long UserGroup_id;
    private Long convention_id;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient ContextHintHaveUserGroupDao myDao;

    private ContextHint ContextHint;
    /**
     * Records which ContextHint_id the cached hint was loaded for. Null means not yet resolved.
     */
    private transient Long ContextHint__resolvedKey;

    private UserGroup UserGroup;
    private transient Long UserGroup__resolvedKey;

    private Convention convention;
    private transient Long convention__resolvedKey;

    public ContextHintHaveUserGroup() {
    }

    public ContextHintHaveUserGroup(Long id) {
        this.id = id;
    }

    public ContextHintHaveUserGroup(Long id, Long ContextHint_id, Long UserGroup_id, Long convention_id) {
        this.id = id;
        this.ContextHint_id = ContextHint_id;
        this.UserGroup_id = UserGroup_id;
        this.convention_id = convention_id;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // A null session also clears myDao, which is the value __throwIfDetached tests.
        myDao = daoSession != null ? daoSession.getContextHintHaveUserGroupDao() : null;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getContextHint_id() {
        return ContextHint_id;
    }

    public void setContextHint_id(Long ContextHint_id) {
        this.ContextHint_id = ContextHint_id;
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
    public ContextHint getContextHint() {
        Long __key = this.ContextHint_id;
        // Loads again when nothing is cached or the id differs. Example: hint 2 is cached and
        // ContextHint_id is set to 6, so equals fails and hint 6 is loaded. A null id is never
        // marked resolved, so each call with a null id reaches the DAO.
        if (ContextHint__resolvedKey == null || !ContextHint__resolvedKey.equals(__key)) {
            // The check comes before daoSession is dereferenced, so a detached entity raises
            // DaoException.
            __throwIfDetached();
            ContextHintDao targetDao = daoSession.getContextHintDao();
            ContextHint ContextHintNew = targetDao.load(__key);
            // Only the object and its resolved key are updated together under the lock; the DAO
            // load happens before it.
            synchronized (this) {
                ContextHint = ContextHintNew;
            	ContextHint__resolvedKey = __key;
            }
        }
        return ContextHint;
    }

    public void setContextHint(ContextHint ContextHint) {
        synchronized (this) {
            this.ContextHint = ContextHint;
            // Passing null, or a hint with no id yet, clears ContextHint_id, and the next get asks
            // the DAO again.
            ContextHint_id = ContextHint == null ? null : ContextHint.getId();
            ContextHint__resolvedKey = ContextHint_id;
        }
    }

    /** To-one relationship, resolved on first access. */
    public UserGroup getUserGroup() {
        Long __key = this.UserGroup_id;
        // Uses the same rule for the user group: a mismatched or null UserGroup_id triggers a
        // load.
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
            // UserGroup_id follows the object just set, so the id column and the cache agree.
            UserGroup_id = UserGroup == null ? null : UserGroup.getId();
            UserGroup__resolvedKey = UserGroup_id;
        }
    }

    /** To-one relationship, resolved on first access. */
    public Convention getConvention() {
        Long __key = this.convention_id;
        // Uses the same rule for convention_id.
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
            // Setting null clears convention_id as well as the cached convention.
            convention_id = convention == null ? null : convention.getId();
            convention__resolvedKey = convention_id;
        }
    }

    /** Convenient call for {@link AbstractDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
        // Delegates to the attached DAO, so the entity must have been attached first.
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
        // Detachment is decided by myDao alone.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
    }

}
