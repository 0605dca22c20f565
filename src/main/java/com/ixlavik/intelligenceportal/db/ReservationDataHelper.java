/*
 * Defines the local SQLite file reservation.db, holding hospital, department, department-type,
 * table-version and key/result cache tables. SQLiteOpenHelper calls onCreate when the file is new
 * and onUpgrade when its stored version is below 10. onUpgrade drops all five tables and reruns
 * onCreate, so any upgrade discards stored rows. Table names are public constants for use in
 * queries, while the SQL strings stay private.
 */
package com.ixlavik.intelligenceportal.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class ReservationDataHelper extends SQLiteOpenHelper {
	public static final String DB_NAME = "reservation.db";
	/**
	 * Raising this number makes the next open run onUpgrade, which wipes and rebuilds every table.
	 */
	private static final int version = 10;
	public static final String TBL_NAME_T_ZNMH_HOSPITAL = "T_ZNMH_HOSPITAL";
	public static final String TBL_NAME_T_ZNMH_HOSPITAL_DEPART = "T_ZNMH_HOSPITAL_DEPART";
	public static final String TBL_NAME_T_ZNMH_HOS_DEPART_TYPE = "T_ZNMH_HOS_DEPART_TYPE";
	public static final String TBL_NAME_T_ZNMH_RESERVATION_TBLVERSION = "T_ZNMH_RESERVATION_TBLVERSION";//预约挂号表具更新情况表
	public static final String TBL_NAME_CACHE = "CACHE";

	/**
	 * The "if exists" form keeps these drops from failing when a table was never created under an
	 * older schema.
	 */
	private static final String DROP_TBL_T_ZNMH_HOSPITAL = "drop table if exists " + TBL_NAME_T_ZNMH_HOSPITAL;
	private static final String DROP_TBL_T_ZNMH_HOSPITAL_DEPART = "drop table if exists " + TBL_NAME_T_ZNMH_HOSPITAL_DEPART;
	private static final String DROP_TBL_T_ZNMH_HOS_DEPART_TYPE = "drop table if exists " + TBL_NAME_T_ZNMH_HOS_DEPART_TYPE;
	private static final String DROP_TBL_T_ZNMH_RESERVATIOIN_TBLVERSION = "drop table if exists " + TBL_NAME_T_ZNMH_RESERVATION_TBLVERSION;
	private static final String DROP_TBL_CACHE = "drop table if exists " + TBL_NAME_CACHE;

	/**
	 * Each table pairs a local autoincrement _id with text columns. HOSSEQUE is an integer so
	 * ORDER BY is numeric: 2 sorts before 10, while as text "10" would come before "2".
	 */
	private static final String CREATE_TBL_T_ZNMH_HOSPITAL = "create table T_ZNMH_HOSPITAL("
			+ "_id integer primary key autoincrement,"
			+ "ID text,"//ID
			+ "HOSCODE text,"//医院代码
			+ "HOSNAME text,"//医院名称
			+ "HOSTYPE text,"//医院等级
			+ "HOSTRAFFIC text,"//交通指南
			+ "HOSFLAG text,"//是否三就
			+ "FORCEPAY text,"//双向转诊
			+ "FETCHTIME text,"//取号时间
			+ "IMGURL text,"//格式：文件名+“：”+服务器图片地址的文件名
			+ "SUPPLYTIME text,"//放号时间
			+ "STOPTIME text,"//停诊时间
			+ "RESCYCLE text,"//预约周期
			+ "CANCELTIME text,"//取消截止时间
			+ "LONGITUDE text,"//经度

			+ "LATITUDE text,"//纬度
			+ "HOSSEQUE integer,"//各相关页面的显示顺序
			+ "ISSEG text)";//标识号源分割的医院0：分割1:不分割
	

	
	/**
	 * DEPSEQUE is an integer for the same numeric ordering as HOSSEQUE.
	 */
	private static final String CREATE_TBL_T_ZNMH_HOSPITAL_DEPART = " create table T_ZNMH_HOSPITAL_DEPART("
			+ "_id integer primary key autoincrement,"
			+ "ID text,"//ID
			+ "HOSCODE text,"//医院code
			+ "HOSNAME text,"//医院名称
			+ "HOSFLAG text,"//是否三就
			+ "DEPID text,"//科室ID
			+ "DEPNAME text,"//科室名称
			+ "ISZJ text,"//标识是否有专家
			+ "ISZK text,"//标识是否有专科
			+ "DEPTYPE text,"//科室类型
			+ "DEPTYPENAME text,"//科室类型名称
			+ "DEPSEQUE integer)";//在列表中显示顺序
	
	/**
	 * DEPTYPEORDER is an integer, so display order sorts numerically.
	 */
	private static final String CREATE_TBL_T_ZNMH_HOS_DEPART_TYPE = "create table T_ZNMH_HOS_DEPART_TYPE("
			+ "_id integer primary key autoincrement,"
			+ "ID text,"//ID
			+ "DEPTYPE text,"//科别分类编码
			+ "DEPTYPENAME text,"//科别名称
			+ "DEPTYPEORDER integer)";//用于显示的顺序
	
	private static final String CREATE_TBL_T_ZNMH_RESERVATION_TBLVERSION = "create table T_ZNMH_RESERVATION_TBLVERSION("
			+ "_id integer primary key autoincrement,"
			+ "TABLENAME text,"//表名
			+ "TABLEVERSION text,"//云端版本号
			+ "LOCALVERSION text,"//本地版本号
			+ "CHECKTIME text,"//本地最后一次版本校验时间
			+ "UPDATETIME text)";//本地最后一次数据更新时间
	
	/**
	 * INT8 gets SQLite's integer affinity, so time values are stored and compared as numbers,
	 * while key and result are text.
	 */
	private static final String CREATE_TBL_CACHE = "create table CACHE("
			+ "_id integer primary key autoincrement," + "key text,"
			+ "result text," + "time INT8)";
	
	/**
	 * A null cursor factory selects the default. The version constant decides whether opening runs
	 * onCreate or onUpgrade.
	 */
	public ReservationDataHelper(Context context) {
		super(context, DB_NAME, null, version);
	}

	/**
	 * The create statements lack "if not exists", so this must only run on a schema without these
	 * tables, which onUpgrade ensures by dropping them first.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		System.out.println("---db-reservation-oncreate---");
		db.execSQL(CREATE_TBL_T_ZNMH_HOSPITAL);//医院表
		db.execSQL(CREATE_TBL_T_ZNMH_HOSPITAL_DEPART);//医院科室表
		db.execSQL(CREATE_TBL_T_ZNMH_HOS_DEPART_TYPE);//医院科室分类表
		db.execSQL(CREATE_TBL_T_ZNMH_RESERVATION_TBLVERSION);//预约挂号表具更新情况表
		db.execSQL(CREATE_TBL_CACHE);
	}

	/**
	 * oldVersion and newVersion are ignored, so every upgrade path drops all five tables and
	 * rebuilds them empty. The drops must come before onCreate, or its create statements would
	 * fail because the tables still exist.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL(DROP_TBL_T_ZNMH_HOSPITAL);
		db.execSQL(DROP_TBL_T_ZNMH_HOSPITAL_DEPART);
		db.execSQL(DROP_TBL_T_ZNMH_HOS_DEPART_TYPE);
		db.execSQL(DROP_TBL_T_ZNMH_RESERVATIOIN_TBLVERSION);
		
		db.execSQL(DROP_TBL_CACHE);
		onCreate(db);
	}
}
