/*
 * Names shared with IpDatabaseHelper's raw-SQL database: its file name, schema version, table
 * names, and the column names used when building and querying those tables.
 */
package com.ixlavik.intelligenceportal.db;

public final class DbUrl
{

  // 数据库名称
  public static final String DATABASE_NAME = "intelligenceportal.db";

  /**
   * Passed to SQLiteOpenHelper; raising it makes IpDatabaseHelper drop and recreate its image,
   * contact and location tables, which empties them.
   */
  public static final int DATABASE_VERSION = 3;

  // 联系人信息表
  public static final String TABLE_NAME = "mycontactslocal";

  // 缓存图片数据库表
  public static final String TABLE_NAME_IMAGE = "cache_image";

  // 定位上传数据库表
  public static final String TABLE_NAME_LOCATIONUPLOAD = "location_info";

  // 数据库字段 _id
  public static final String LOCATION_ID = "_id";

  // 数据库字段 uuid
  public static final String LOCATION_UUID = "uuid";

  // 数据库字段 经度
  public static final String LOCATION_LONGITUDE = "longitude";

  // 数据库字段 纬度
  public static final String LOCATION_LATITUTE = "latitute";

  // 数据库字段 定位时间
  public static final String LOCATION_CREATETIME = "createtime";

  // 数据库字段 上传状态
  public static final String LOCATION_UPLOADSTATUS = "uploadstatus";

  // 数据库字段 上传类型
  public static final String LOCATION_UPLOADTYPE = "uploadtype";

  //  数据库字段 用户ID
  public static final String LOCATION_USERID = "userid";

  //  数据库字段 模块key
  public static final String LOCATION_MOUDLEKEY = "moudlekey";

  // 照片kay值
  public static final String KEY_URL = "url";

  // 来源
  public static final String KEY_CATEGORY = "category";

  // 本地路径
  public static final String KEY_PATH = "path";

    //闹钟数据库
    public static final String TABLE_RING = "table_ring";
    //任务ID
    public static final  String RING_TASKID = "taskId";
    //创建时间
    public static final  String RING_CREATETIME = "createTime";
    //闹钟响铃提醒时间
    public static final  String RING_REMINDTIME= "remindTime";
    //内容
    public static final  String RING_CONTENT= "content";
    //闹钟是否响铃的标识
    public static final  String RING_ISRING= "isRing";


}
