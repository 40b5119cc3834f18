/*
 * Opens "video_download.db" through greenDAO's DevOpenHelper and keeps the resulting session for
 * DownLoadVideoEntity rows; every data method delegates to that session's single DAO.
 */
package com.ixrotro.ott.db.video;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.ixrotro.ott.db.dao.DaoMaster;
import com.ixrotro.ott.db.dao.DaoSession;
import com.ixrotro.ott.db.dao.DownLoadVideoEntityDao;

import java.util.List;

import org.greenrobot.greendao.query.Query;

public class VideoDBHelper {
	private Context mContext;
	/**
	 * Static, so each new helper replaces the session seen by all instances; it stays null until
	 * the first constructor runs.
	 */
	private static DaoSession daoSession;
	
	public VideoDBHelper(Context mContext) {
		super();
		this.mContext = mContext;
		DaoMaster.DevOpenHelper devOpenHelper = new DaoMaster.DevOpenHelper(mContext, "video_download.db", null);
        SQLiteDatabase db = devOpenHelper.getWritableDatabase();
        DaoMaster daoMaster = new DaoMaster(db);
        daoSession = daoMaster.newSession();
	}
	
	public DaoSession getDaoSession() {  
        return daoSession;  
    }
	
    public void insert(DownLoadVideoEntity bean) {
    	// insertOrReplace overwrites a row with the same id, so saving an entity twice keeps one
    	// row.
    	daoSession.getDownLoadVideoEntityDao().insertOrReplace(bean);
    }
    
    public void delete(DownLoadVideoEntity bean) {
    	// deleteInTx wraps the single delete in its own transaction.
    	daoSession.getDownLoadVideoEntityDao().deleteInTx(bean);
    }
    
    public void update(DownLoadVideoEntity bean) {
    	daoSession.getDownLoadVideoEntityDao().update(bean);
    }
    
    public List<DownLoadVideoEntity> queryAll() {
    	return daoSession.getDownLoadVideoEntityDao().loadAll();
    }
    
    /**
     * The id arrives as a String but is compared against the long CursorId column; list.get(0)
     * throws IndexOutOfBoundsException when nothing matches, and the first row wins when several
     * do.
     */
    public DownLoadVideoEntity queryByCursorId(String cursorid) {
    	Query<DownLoadVideoEntity> query = daoSession.queryBuilder(DownLoadVideoEntity.class).where(
    			DownLoadVideoEntityDao.Properties.CursorId.eq(cursorid)).build();
    	List<DownLoadVideoEntity> list = query.list();
    	return list.get(0);
    }
    
}
