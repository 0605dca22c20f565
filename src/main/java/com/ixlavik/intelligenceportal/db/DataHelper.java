/*
 * Defines the ORMLite-backed SQLite schema for the app's local store. When the database file is
 * first made, it creates one table per entity class. When the version is raised, it rebuilds or
 * adds tables according to the version the device already had. Android's open-helper machinery
 * calls onCreate or onUpgrade when the database is first opened through this helper, and DataUtil
 * is what obtains the helper and hands out its DAOs. onUpgrade runs exactly one branch of an
 * if/else-if chain keyed on the old version, so the steps of a branch are the whole upgrade from
 * that starting version.
 */
package com.ixlavik.intelligenceportal.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.ixlavik.intelligenceportal.model.WeatherIndexEntity;
import com.ixlavik.intelligenceportal.model.city.bike.BikeStationEntity;
import com.ixlavik.intelligenceportal.model.city.blood.BloodBcpEntity;
import com.ixlavik.intelligenceportal.model.city.medical.MedicalEntity;
import com.ixlavik.intelligenceportal.model.family.FeeEntity;
import com.ixlavik.intelligenceportal.model.family.GasBaseInfoEntity;
import com.ixlavik.intelligenceportal.model.family.GasEntity;
import com.ixlavik.intelligenceportal.model.family.HomeEntity;
import com.ixlavik.intelligenceportal.model.family.HomeFamilyEntity;
import com.ixlavik.intelligenceportal.model.family.WaterBaseInfoEntity;
import com.ixlavik.intelligenceportal.model.family.WaterEntity;
import com.ixlavik.intelligenceportal.model.my.calendar.CommCalendarList;
import com.ixlavik.intelligenceportal.model.my.calendar.MyCalendarEntity;
import com.ixlavik.intelligenceportal.model.my.calendar.MyCalendarList;
import com.ixlavik.intelligenceportal.model.my.gongjijin.FundBaseInfo;
import com.ixlavik.intelligenceportal.model.my.gongjijin.FundInfoList;
import com.ixlavik.intelligenceportal.model.my.gongjijin.FundNewInfoEntity;
import com.ixlavik.intelligenceportal.model.my.gongjijin.GongjijinDetailItem;
import com.ixlavik.intelligenceportal.model.my.gongjijin.GongjijinDetailMain;
import com.ixlavik.intelligenceportal.model.my.gongjijin.GongjijinMain;
import com.ixlavik.intelligenceportal.model.my.main.Events;
import com.ixlavik.intelligenceportal.model.my.main.Fund;
import com.ixlavik.intelligenceportal.model.my.main.MeInfo;
import com.ixlavik.intelligenceportal.model.my.main.NetworkDisk;
import com.ixlavik.intelligenceportal.model.my.social.SocialList;
import com.ixlavik.intelligenceportal.model.my.social.SocialSecurityDetail;
import com.ixlavik.intelligenceportal.model.my.social.SocialSecurityInDetail;
import com.ixlavik.intelligenceportal.model.my.social.SocialSecurityNewEntity;
import com.ixlavik.intelligenceportal.model.my.social.SocialSecurityOutDetail;
import com.ixlavik.intelligenceportal.model.my.socialInsurance.InsuranceDetail;
import com.ixlavik.intelligenceportal.model.my.socialInsurance.InsuranceInput;
import com.ixlavik.intelligenceportal.model.my.socialInsurance.InsuranceOutput;
import com.ixlavik.intelligenceportal.model.my.socialInsurance.InsuranceOutputData;
import com.ixlavik.intelligenceportal.model.my.socialInsurance.SocialInsuranceMain;
import com.ixlavik.intelligenceportal.model.my.socialInsurance.SocialItem;
import com.ixlavik.intelligenceportal.net.Cache;
import com.ixlavik.intelligenceportal.utils.LogUtil;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

/**
 * Both schema callbacks report failures through LogUtil; onCreate continues after logging, while
 * onUpgrade also rethrows.
 */
public class DataHelper extends OrmLiteSqliteOpenHelper
{


  
  /**
   * Schema version stored in the SQLite file; raising it makes the next open call onUpgrade with
   * the device's stored version as oldVersion. For example, if this became 17, a device storing 16
   * would match no branch below, since the highest bound tested is 16, and nothing would change.
   */
  private static final int DATABASE_VERSION = 16;
  /**
   * File name of this ORMLite database, separate from DbUrl.DATABASE_NAME, which IpDatabaseHelper
   * opens as its own file.
   */
  public static final String DATABASE_NAME = "ipOrmlite.db"; 

  /**
   * Opens the default file at the current schema version; OpenHelperManager, as DataUtil calls it,
   * builds helpers reflectively through a constructor that takes only a Context.
   */
  public DataHelper(Context context)
  {
    super(context, DATABASE_NAME, null, DATABASE_VERSION);
  }

  /**
   * Lets a caller choose the file, cursor factory and version; the version given decides whether
   * onCreate or onUpgrade runs, and the branches below compare only oldVersion, never newVersion.
   */
  public DataHelper(Context context, String databaseName, SQLiteDatabase.CursorFactory factory, int databaseVersion)
  {
    super(context, databaseName, factory, databaseVersion);
  }

  /**
   * Runs once, when the file has no schema yet, inside the open helper's transaction. Tables are
   * created in list order, and createTable throws on its first failure, so every table after the
   * failing one is skipped. Because the exception is only logged, the transaction still commits
   * and the stored version becomes DATABASE_VERSION, so onCreate is not run again on the next
   * open.
   */
  @Override
  public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource)
  {
    try
    {
    	// 数据库文件建立
       TableUtils.createTable(connectionSource, MeInfo.class);
       TableUtils.createTable(connectionSource, Events.class);
       TableUtils.createTable(connectionSource, NetworkDisk.class);
       TableUtils.createTable(connectionSource, Fund.class);
	   TableUtils.createTable(connectionSource, HomeFamilyEntity.class);
       TableUtils.createTable(connectionSource, HomeEntity.class);
       TableUtils.createTable(connectionSource, FeeEntity.class);
       TableUtils.createTable(connectionSource, WaterEntity.class);
       TableUtils.createTable(connectionSource, WaterBaseInfoEntity.class);
       TableUtils.createTable(connectionSource, GasEntity.class);
       TableUtils.createTable(connectionSource, GasBaseInfoEntity.class);
       TableUtils.createTable(connectionSource, MedicalEntity.class);
	   TableUtils.createTable(connectionSource, GongjijinMain.class);
       TableUtils.createTable(connectionSource, FundBaseInfo.class);
       TableUtils.createTable(connectionSource, GongjijinDetailItem.class);
	   TableUtils.createTable(connectionSource, SocialInsuranceMain.class);
       TableUtils.createTable(connectionSource, SocialItem.class);
       TableUtils.createTable(connectionSource, InsuranceDetail.class);
       TableUtils.createTable(connectionSource, InsuranceInput.class);
       TableUtils.createTable(connectionSource, InsuranceOutput.class);
       TableUtils.createTable(connectionSource, InsuranceOutputData.class);
	   TableUtils.createTable(connectionSource, MyCalendarList.class);
       TableUtils.createTable(connectionSource, MyCalendarEntity.class);
       TableUtils.createTable(connectionSource, CommCalendarList.class);
       TableUtils.createTable(connectionSource, FundInfoList.class);
       TableUtils.createTable(connectionSource, FundNewInfoEntity.class); 
       TableUtils.createTable(connectionSource, SocialList.class);
       TableUtils.createTable(connectionSource, SocialSecurityDetail.class);
       TableUtils.createTable(connectionSource, SocialSecurityInDetail.class);
       TableUtils.createTable(connectionSource, SocialSecurityNewEntity.class);
       TableUtils.createTable(connectionSource, SocialSecurityOutDetail.class);
       TableUtils.createTable(connectionSource, WeatherIndexEntity.class);
       TableUtils.createTable(connectionSource, BikeStationEntity.class);
       TableUtils.createTable(connectionSource, BloodBcpEntity.class);
       // DataUtil.delCache clears this entity's rows with raw SQL naming the table Cache, so that
       // statement depends on this table keeping the name Cache.
       TableUtils.createTable(connectionSource, Cache.class);
    }
    catch (SQLException e)
    {
      LogUtil.e(DataHelper.class.getName(), "创建数据库失败", e);
      e.printStackTrace();
    }
  }

  /**
   * Called when the stored version is lower than the helper's version, inside the open helper's
   * transaction. Only the first branch whose bound exceeds oldVersion runs. For example,
   * oldVersion 9 fails the tests from < 5 through < 9, matches < 10, and runs only that branch's
   * steps. Any SQLException is rethrown, which aborts the open, rolls the transaction back and
   * leaves the stored version unchanged, so the next open runs the same branch again.
   */
  @Override
  public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource,
      int oldVersion, int newVersion)
  {
    // 数据库更新
    try
    {
        // Devices older than version 5 lose all stored rows: every listed table is dropped and
        // then rebuilt from its entity's current fields. The true argument to dropTable ignores
        // errors, so a table that never existed does not stop the sequence.
        if (oldVersion < 5) {
            TableUtils.dropTable(connectionSource, Cache.class, true);
            TableUtils.dropTable(connectionSource, NetworkDisk.class, true);
            TableUtils.dropTable(connectionSource, Fund.class, true);
            TableUtils.dropTable(connectionSource, MeInfo.class, true);
            TableUtils.dropTable(connectionSource, Events.class, true);
            TableUtils.dropTable(connectionSource, FundBaseInfo.class, true);
            TableUtils.dropTable(connectionSource, GongjijinDetailItem.class, true);
            TableUtils.dropTable(connectionSource, GongjijinDetailMain.class, true);
            TableUtils.dropTable(connectionSource, GongjijinMain.class, true);
            TableUtils.dropTable(connectionSource, InsuranceDetail.class, true);
            TableUtils.dropTable(connectionSource, InsuranceInput.class, true);
            TableUtils.dropTable(connectionSource, InsuranceOutput.class, true);
            TableUtils.dropTable(connectionSource, InsuranceOutputData.class, true);
            TableUtils.dropTable(connectionSource, SocialInsuranceMain.class, true);
            TableUtils.dropTable(connectionSource, SocialItem.class, true);

            // 家缴信息
            TableUtils.dropTable(connectionSource, HomeEntity.class, true);
            TableUtils.dropTable(connectionSource, HomeFamilyEntity.class, true);
            TableUtils.dropTable(connectionSource, FeeEntity.class, true);

            TableUtils.dropTable(connectionSource, WaterEntity.class, true);
            TableUtils.dropTable(connectionSource, WaterBaseInfoEntity.class, true);
            TableUtils.dropTable(connectionSource, GasEntity.class, true);
            TableUtils.dropTable(connectionSource, GasBaseInfoEntity.class, true);
            TableUtils.dropTable(connectionSource, WaterEntity.class, true);

            // 在创建表
            TableUtils.createTable(connectionSource, NetworkDisk.class);
            TableUtils.createTable(connectionSource, Fund.class);
            TableUtils.createTable(connectionSource, MeInfo.class);
            TableUtils.createTable(connectionSource, Events.class);
            TableUtils.createTable(connectionSource, FundBaseInfo.class);
            TableUtils.createTable(connectionSource, GongjijinDetailItem.class);
            TableUtils.createTable(connectionSource, GongjijinDetailMain.class);
            TableUtils.createTable(connectionSource, GongjijinMain.class);
            TableUtils.createTable(connectionSource, InsuranceDetail.class);
            TableUtils.createTable(connectionSource, InsuranceInput.class);
            TableUtils.createTable(connectionSource, InsuranceOutput.class);
            TableUtils.createTable(connectionSource, InsuranceOutputData.class);
            TableUtils.createTable(connectionSource, SocialInsuranceMain.class);
            TableUtils.createTable(connectionSource, SocialItem.class);

            // 在创建家缴费表
            TableUtils.createTable(connectionSource, HomeEntity.class);
            TableUtils.createTable(connectionSource, HomeFamilyEntity.class);
            TableUtils.createTable(connectionSource, FeeEntity.class);

            TableUtils.createTable(connectionSource, WaterEntity.class);
            TableUtils.createTable(connectionSource, WaterBaseInfoEntity.class);
            TableUtils.createTable(connectionSource, GasEntity.class);
            TableUtils.createTable(connectionSource, GasBaseInfoEntity.class);

            // 公积金资金表格
            TableUtils.createTable(connectionSource, FundInfoList.class);
            TableUtils.createTable(connectionSource, FundNewInfoEntity.class);

            // 重建水费表格
            TableUtils.dropTable(connectionSource, WaterEntity.class, true);
            TableUtils.createTable(connectionSource, WaterEntity.class);
			
            // 创建社保表格
            TableUtils.createTable(connectionSource, SocialList.class);
            TableUtils.createTable(connectionSource, SocialSecurityDetail.class);
            TableUtils.createTable(connectionSource, SocialSecurityInDetail.class);
            TableUtils.createTable(connectionSource, SocialSecurityNewEntity.class);
            TableUtils.createTable(connectionSource, SocialSecurityOutDetail.class);

            // Dropping with errors ignored and then creating leaves an empty
            // SocialSecurityOutDetail table with the entity's current columns, whether or not one
            // existed before.
            TableUtils.dropTable(connectionSource, SocialSecurityOutDetail.class, true);
            TableUtils.createTable(connectionSource, SocialSecurityOutDetail.class);

            TableUtils.createTable(connectionSource, WeatherIndexEntity.class);
            TableUtils.createTable(connectionSource, BikeStationEntity.class);
            TableUtils.createTable(connectionSource, BloodBcpEntity.class);
            TableUtils.createTable(connectionSource, Cache.class);


        } else if (oldVersion < 6) {


            //创建公基金表格
            TableUtils.createTable(connectionSource, FundInfoList.class);
            // Reached only when oldVersion is exactly 5, since lower values matched the branch
            // above. Nothing is dropped before this point, so older tables keep their rows, while
            // FundInfoList, FundNewInfoEntity, WaterEntity, the five social-security tables and
            // the last four entities are added.
            TableUtils.createTable(connectionSource, FundNewInfoEntity.class);

            //创建水电煤表格
            TableUtils.createTable(connectionSource, WaterEntity.class);



            //创建社保表格
            TableUtils.createTable(connectionSource, SocialList.class);
            TableUtils.createTable(connectionSource, SocialSecurityDetail.class);
            TableUtils.createTable(connectionSource, SocialSecurityInDetail.class);
            TableUtils.createTable(connectionSource, SocialSecurityNewEntity.class);
            TableUtils.createTable(connectionSource, SocialSecurityOutDetail.class);

            // Same drop-then-create pattern: SocialSecurityOutDetail ends up empty and matching
            // its entity's current fields.
            TableUtils.dropTable(connectionSource, SocialSecurityOutDetail.class, true);
            TableUtils.createTable(connectionSource, SocialSecurityOutDetail.class);

            TableUtils.createTable(connectionSource, WeatherIndexEntity.class);

            TableUtils.createTable(connectionSource, BikeStationEntity.class);
            TableUtils.createTable(connectionSource, BloodBcpEntity.class);
            TableUtils.createTable(connectionSource, Cache.class);

        } else if (oldVersion < 7) {


            //重建水电煤表格
            TableUtils.dropTable(connectionSource, WaterEntity.class, true);
            // oldVersion 6 only. WaterEntity is dropped before it is created, so its rows are
            // discarded and the table takes the entity's current columns, while other tables from
            // version 6 stay as they were.
            TableUtils.createTable(connectionSource, WaterEntity.class);

            //创建社保表格
            TableUtils.createTable(connectionSource, SocialList.class);
            TableUtils.createTable(connectionSource, SocialSecurityDetail.class);
            TableUtils.createTable(connectionSource, SocialSecurityInDetail.class);
            TableUtils.createTable(connectionSource, SocialSecurityNewEntity.class);
            TableUtils.createTable(connectionSource, SocialSecurityOutDetail.class);

            // createTableIfNotExists issues CREATE TABLE IF NOT EXISTS, so, unlike createTable, it
            // leaves an existing WeatherIndexEntity table and its rows alone instead of throwing;
            // the second call below therefore changes nothing.
            TableUtils.createTableIfNotExists(connectionSource, WeatherIndexEntity.class);


            // SocialSecurityOutDetail was just created above; dropping and recreating it still
            // leaves one empty table with the entity's current columns.
            TableUtils.dropTable(connectionSource, SocialSecurityOutDetail.class, true);
            TableUtils.createTable(connectionSource, SocialSecurityOutDetail.class);
            
            TableUtils.createTableIfNotExists(connectionSource, WeatherIndexEntity.class);
            TableUtils.createTable(connectionSource, BikeStationEntity.class);
            TableUtils.createTable(connectionSource, BloodBcpEntity.class);
            TableUtils.createTable(connectionSource, Cache.class);

        } else if (oldVersion < 8) {


            //重建水电煤表格
            TableUtils.dropTable(connectionSource, WaterEntity.class, true);
            // oldVersion 7 only. The steps match the previous branch, except that
            // WeatherIndexEntity is made with plain createTable rather than the if-not-exists
            // form.
            TableUtils.createTable(connectionSource, WaterEntity.class);


            //创建社保表格
            TableUtils.createTable(connectionSource, SocialList.class);
            TableUtils.createTable(connectionSource, SocialSecurityDetail.class);
            TableUtils.createTable(connectionSource, SocialSecurityInDetail.class);
            TableUtils.createTable(connectionSource, SocialSecurityNewEntity.class);
            TableUtils.createTable(connectionSource, SocialSecurityOutDetail.class);


           // Rebuilds SocialSecurityOutDetail empty, as in the earlier branches.
           TableUtils.dropTable(connectionSource, SocialSecurityOutDetail.class, true);
           TableUtils.createTable(connectionSource, SocialSecurityOutDetail.class);

            
            TableUtils.createTable(connectionSource, WeatherIndexEntity.class);
            TableUtils.createTable(connectionSource, BikeStationEntity.class);
            TableUtils.createTable(connectionSource, BloodBcpEntity.class);
            TableUtils.createTable(connectionSource, Cache.class);

        } else if (oldVersion < 9) {



            //创建社保表格
            TableUtils.createTable(connectionSource, SocialList.class);
            // oldVersion 8 only. WaterEntity is no longer rebuilt, so its rows survive, while
            // SocialList, SocialSecurityDetail, SocialSecurityInDetail, SocialSecurityNewEntity,
            // SocialSecurityOutDetail, WeatherIndexEntity, BikeStationEntity, BloodBcpEntity and
            // Cache are created.
            TableUtils.createTable(connectionSource, SocialSecurityDetail.class);
            TableUtils.createTable(connectionSource, SocialSecurityInDetail.class);
            TableUtils.createTable(connectionSource, SocialSecurityNewEntity.class);
            TableUtils.createTable(connectionSource, SocialSecurityOutDetail.class);

            // SocialSecurityOutDetail is created just above and then rebuilt, which ends with a
            // single empty table.
            TableUtils.dropTable(connectionSource, SocialSecurityOutDetail.class, true);
            TableUtils.createTable(connectionSource, SocialSecurityOutDetail.class);


            TableUtils.createTable(connectionSource, WeatherIndexEntity.class);
            TableUtils.createTable(connectionSource, BikeStationEntity.class);
            TableUtils.createTable(connectionSource, BloodBcpEntity.class);
            TableUtils.createTable(connectionSource, Cache.class);

        } else if (oldVersion < 10) {






             //创建社保表格

             TableUtils.dropTable(connectionSource, SocialSecurityOutDetail.class, true);
             // oldVersion 9 only. SocialSecurityOutDetail is rebuilt empty from its current
             // fields, and the other social-security tables keep their rows.
             TableUtils.createTable(connectionSource, SocialSecurityOutDetail.class);


            // The four entity tables from WeatherIndexEntity onward are created for a version-9
            // file.
            TableUtils.createTable(connectionSource, WeatherIndexEntity.class);
            TableUtils.createTable(connectionSource, BikeStationEntity.class);
            TableUtils.createTable(connectionSource, BloodBcpEntity.class);
            TableUtils.createTable(connectionSource, Cache.class);

          } else if (oldVersion < 11) {



            // oldVersion 10 only. No table is rebuilt; the branch just creates the four tables
            // from WeatherIndexEntity onward.
            TableUtils.createTable(connectionSource, WeatherIndexEntity.class);
            TableUtils.createTable(connectionSource, BikeStationEntity.class);
            TableUtils.createTable(connectionSource, BloodBcpEntity.class);
            TableUtils.createTable(connectionSource, Cache.class);



        }else if (oldVersion < 12) {



            // oldVersion 11 only. From this branch on, WeatherIndexEntity is not touched; only
            // BikeStationEntity, BloodBcpEntity and Cache are created.
            TableUtils.createTable(connectionSource, BikeStationEntity.class);
            TableUtils.createTable(connectionSource, BloodBcpEntity.class);
            TableUtils.createTable(connectionSource, Cache.class);



        }else if (oldVersion < 13) {

              // oldVersion 12 only, with the same three creations as the branch above.
              TableUtils.createTable(connectionSource, BikeStationEntity.class);
              TableUtils.createTable(connectionSource, BloodBcpEntity.class);
              TableUtils.createTable(connectionSource, Cache.class);
              

          }else if (oldVersion < 14) {
              // oldVersion 13 only. BloodBcpEntity is no longer created; the branch makes just
              // BikeStationEntity and Cache.
              TableUtils.createTable(connectionSource, BikeStationEntity.class);
              TableUtils.createTable(connectionSource, Cache.class);
          }else if (oldVersion < 15) {


              // oldVersion 14 only, with the same two creations as the branch above.
              TableUtils.createTable(connectionSource, BikeStationEntity.class);
              TableUtils.createTable(connectionSource, Cache.class);


          } else if(oldVersion < 16){
              // oldVersion 15, one version behind DATABASE_VERSION 16, is the only value that
              // reaches this branch; a stored version of 16 never calls onUpgrade.
              TableUtils.createTable(connectionSource, BikeStationEntity.class);
              TableUtils.createTable(connectionSource, Cache.class);
          }

    }
    catch (SQLException e)
    {
      // Logged before rethrowing, so the cause is recorded even if the RuntimeException is caught
      // further up.
      LogUtil.e(DataHelper.class.getName(), "更新数据库失败", e);
      e.printStackTrace();
      // onUpgrade cannot declare SQLException, so the error is wrapped unchecked; escaping the
      // callback is what rolls back the open helper's transaction.
      throw new RuntimeException(e);
    }
  }
}
