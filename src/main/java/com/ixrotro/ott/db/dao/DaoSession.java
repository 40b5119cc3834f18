/*
 * Builds a greenDAO session around a single DAO. The constructor clones the shared config for
 * DownLoadVideoEntityDao, gives the clone an identity scope of the requested type, then builds the
 * DAO and registers it for DownLoadVideoEntity. clear() empties that scope, so later loads read
 * rows from the database again.
 */
package com.ixrotro.ott.db.dao;

import com.ixrotro.ott.db.video.DownLoadVideoEntity;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession{

	private final DownLoadVideoEntityDao downLoadVideoEntityDao;
	private final DaoConfig downLoadVideoEntityDaoConfig;
	
	public DaoSession(Database db, IdentityScopeType type,
			Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
		super(db);
		// The clone gives this session its own identity scope instead of one shared through the
		// map; the map must hold DownLoadVideoEntityDao.class, or get returns null and clone
		// throws.
		downLoadVideoEntityDaoConfig = daoConfigMap.get(DownLoadVideoEntityDao.class).clone();
		downLoadVideoEntityDaoConfig.initIdentityScope(type);
		
	    downLoadVideoEntityDao = new DownLoadVideoEntityDao(downLoadVideoEntityDaoConfig, this);
	    registerDao(DownLoadVideoEntity.class, downLoadVideoEntityDao);
	}
	
	public void clear() {
        downLoadVideoEntityDaoConfig.clearIdentityScope();
    }
	
	public DownLoadVideoEntityDao getDownLoadVideoEntityDao() {
        return downLoadVideoEntityDao;
    }

}
