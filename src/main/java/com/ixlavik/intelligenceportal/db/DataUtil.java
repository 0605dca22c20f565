/*
 * Keeps one process-wide DataHelper obtained from ORMLite's OpenHelperManager and hands out DAOs
 * from it. Every DAO accessor first makes sure the helper exists, so callers only pass a Context.
 * close and releaseHelper give the helper back and clear the reference, so the next call obtains a
 * fresh one.
 */
package com.ixlavik.intelligenceportal.db;

import android.content.Context;

import com.ixlavik.intelligenceportal.model.TrafficViolation;
import com.ixlavik.intelligenceportal.model.family.HomeEntity;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;

public class DataUtil
{
  private DataHelper databaseHelper = null;
  
  private static DataUtil instance = null;
  
  /**
   * Created on the first call; later calls return the same object, and with it the same cached
   * helper.
   */
  public static DataUtil GetInstance()
  {
    if(instance == null)
    {
      instance = new DataUtil();
    }
    return instance;
  }
  
  private DataUtil(){};
  
  public void close()
  {
    if (databaseHelper != null)
    {
      OpenHelperManager.releaseHelper();
      databaseHelper = null;
    }
  }
  
  public DataHelper getHelper(Context context)
  {
    if (databaseHelper == null)
    {
      // OpenHelperManager counts each getHelper against releaseHelper; caching here makes one get
      // per held helper, matched by the single release in close or releaseHelper.
      databaseHelper = OpenHelperManager.getHelper(context, DataHelper.class);
    }
    return databaseHelper;
  }
  
  public void releaseHelper(DataHelper helper)
  {
    if (databaseHelper != null)
    {
      OpenHelperManager.releaseHelper();
      databaseHelper = null;
    }
  }
  
  private void init(Context context)
  {
    getHelper(context);
  }
  
  /**
   * 
   * getTrafficDao(获取数据库操作引用)
   * 
   * @param context
   * @throws SQLException
   */
  public synchronized Dao<TrafficViolation, String> getTrafficDao(Context context)
      throws SQLException
  {
    init(context);
    return databaseHelper.getDao(TrafficViolation.class);
  }
  /**
   * 
   * getHomeDao(获取数据库操作引用)
   * 
   * @param context
   * @throws SQLException
   */
  public synchronized Dao<HomeEntity, String> getHomeDao(Context context)
          throws SQLException
  {
    init(context);
    return databaseHelper.getDao(HomeEntity.class);
  }
  
  /**
   * 
   * getDao(获取数据库操作引用)
   * 
   * 传入某个表的class即可
   * @param context
   * @throws SQLException
   */
  public synchronized Dao getDao(Context context, Class cls)
          throws SQLException
  {
    init(context);
    return databaseHelper.getDao(cls);
  }

    public void delCache(Context context){
        init(context);
        // Deletes every row of the Cache table in one statement and keeps the table itself.
        databaseHelper.getWritableDatabase().execSQL("delete from Cache");
    }

}
