/*
 * Defines the schema of the local SQLite file mimisun.db and creates, upgrades and writes to it
 * through the Android SQLiteOpenHelper callbacks. Most tables come with a name constant,
 * column-name constants, a projection array and matching _INDEX positions, which callers use to
 * build queries and read cursors. onCreate and onUpgradeSql send every create statement through
 * the private execSQL. For most tables, execSQL drops the table, recreates it and rebuilds its
 * indexes. The personalinfo and MIMICONFIG tables go to tableTongbu instead, which copies their
 * rows into the rebuilt table. The shared db field must be set first, either by the framework
 * callbacks or by openWritable or openReadable, before TransactionSql, insertListString or
 * tableTongbu run.
 */
package com.nornefen.bases;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.nornefen.MainApplication;
import com.nornefen.struct.KKeyeConfigList;
import com.nornefen.utils.StringUtils;

import java.util.List;

/**
 * Each table block follows one pattern. A String[] lists the columns to use as a query projection,
 * and the _INDEX constants give each column's position in that array, not in the table. Reading a
 * cursor with getString(X_INDEX) is only correct when the query used that same array, in that same
 * order, as its projection.
 */
public class KKeyeDBHelper extends SQLiteOpenHelper {

    /**
     * The entries refer to constants declared further down. They are written with the class name
     * because Java rejects a simple-name forward reference in a static initializer. Because they
     * are compile-time constant strings, their values are inlined and never null here.
     */
    public static final String[] TIETUCLASS_COLUMNS = {KKeyeDBHelper.TIE_IDREAL, KKeyeDBHelper.TIE_LOGOURL,
            KKeyeDBHelper.TIE_FPATH, KKeyeDBHelper.TIE_FID, KKeyeDBHelper.TIE_LEVELS, KKeyeDBHelper.TIE_NAME};

    public static final String TABLE_TIETUCLASS = "TIETUCLASS";
    /**
     * "ID" is the INTEGER PRIMARY KEY of TIETUCLASS in SQL_CREATE_TIETUCLASS, and it is left out
     * of TIETUCLASS_COLUMNS. Reading it needs a separate projection.
     */
    public static final String TIE_ID = "ID";
    public static final String TIE_IDREAL = "TID";
    public static final String TIE_LOGOURL = "TLOGOURL";
    /**
     * The value is "TFTATH", matching the column spelled that way in SQL_CREATE_TIETUCLASS.
     * Queries should use this constant so both spellings stay in step.
     */
    public static final String TIE_FPATH = "TFTATH";
    public static final String TIE_FID = "TFID";
    public static final String TIE_LEVELS = "TLEVELS";
    public static final String TIE_NAME = "TNAME";

    /**
     * Positions within TIETUCLASS_COLUMNS. Because ID is not projected, TID is position 0 here
     * even though it is the second column of the table, so table order cannot stand in for these
     * values.
     */
    public static final int TIE_IDREAL_INDEX = 0;
    public static final int TIE_LOGOURL_INDEX = 1;
    public static final int TIE_FPATH_INDEX = 2;
    public static final int TIE_FID_INDEX = 3;
    public static final int TIE_LEVELS_INDEX = 4;
    public static final int TIE_NAME_INDEX = 5;

    /**
     * Eleven entries, positions 0 to 10, in the same order as the PL_*_INDEX constants below.
     * PL_ID is included at position 0, unlike the TIETUCLASS key.
     */
    public static final String[] SHOWUPCOMMENT_COLUMNS = {KKeyeDBHelper.PL_ID, KKeyeDBHelper.PL_SHOWID,
            KKeyeDBHelper.PL_UID, KKeyeDBHelper.PL_SHOWURL, KKeyeDBHelper.PL_TYPE, KKeyeDBHelper.PL_CANTALK,
            KKeyeDBHelper.PL_GONGKAI, KKeyeDBHelper.PL_SHOWUID, KKeyeDBHelper.PL_FID, KKeyeDBHelper.PL_ISPUBLIC,
            KKeyeDBHelper.PL_COMMENTTYPE};

    /**
     * Projection for SHOWUPCOMMENTINFO. Its order must stay in step with the PLINFO_*_INDEX
     * constants, where PLINFOID is position 0 and PLINFOGONGKAI is position 6.
     */
    public static final String[] SHOWUPCOMMENT_COLUMNSINFO = {KKeyeDBHelper.PLINFO_ID, KKeyeDBHelper.PLINFO_PLID,
            KKeyeDBHelper.PLINFO_MSG, KKeyeDBHelper.PLINFO_TYPE, KKeyeDBHelper.PLINFO_TIME,
            KKeyeDBHelper.PLINFO_READ, KKeyeDBHelper.PLINFO_GONGKAI};

    public static final String TABLE_SHOWUPCOMMENT = "SHOWUPCOMMENT";
    /**
     * PLID is the INTEGER PRIMARY KEY of SHOWUPCOMMENT, so inserting a row with an existing PLID
     * fails with a constraint error, while leaving it out lets SQLite assign one.
     */
    public static final String PL_ID = "PLID";
    public static final String PL_SHOWID = "PLSHOWID";
    public static final String PL_UID = "PLUID";
    public static final String PL_SHOWURL = "PLSHOWURL";
    public static final String PL_TYPE = "PLTYPE";
    public static final String PL_CANTALK = "PLCANTALK";
    public static final String PL_GONGKAI = "PLGONGKAI";
    public static final String PL_SHOWUID = "PLSHOWUID";
    public static final String PL_FID = "PLFID";
    /**
     * PLISPUBLIC and PLCOMMENTTYPE are INTEGER DEFAULT 0 in the create statement. A row inserted
     * without them reads back as 0 rather than null.
     */
    public static final String PL_ISPUBLIC = "PLISPUBLIC";
    public static final String PL_COMMENTTYPE = "PLCOMMENTTYPE";

    public static final int PL_ID_INDEX = 0;
    public static final int PL_SHOWID_INDEX = 1;
    public static final int PL_UID_INDEX = 2;
    public static final int PL_SHOWURL_INDEX = 3;
    public static final int PL_TYPE_INDEX = 4;
    public static final int PL_CANTALK_INDEX = 5;
    public static final int PL_GONGKAI_INDEX = 6;
    public static final int PL_SHOWUID_INDEX = 7;
    public static final int PL_FID_INDEX = 8;
    public static final int PL_ISPUBLIC_INDEX = 9;

    public static final String TABLE_SHOWUPCOMMENTINFO = "SHOWUPCOMMENTINFO";
    public static final String PLINFO_ID = "PLINFOID";
    public static final String PLINFO_PLID = "PLINFOPLID";
    public static final String PLINFO_MSG = "PLINFOMSG";
    public static final String PLINFO_TYPE = "PLINFOTYPE";
    /**
     * PLINFOTIME is declared BIGINT, which SQLite gives integer affinity, so a long timestamp is
     * stored and sorted numerically.
     */
    public static final String PLINFO_TIME = "PLINFOTIME";
    public static final String PLINFO_READ = "PLINFOREAD";
    public static final String PLINFO_GONGKAI = "PLINFOGONGKAI";

    public static final int PLINFO_ID_INDEX = 0;
    public static final int PLINFO_PLID_INDEX = 1;
    public static final int PLINFO_MSG_INDEX = 2;
    public static final int PLINFO_TYPE_INDEX = 3;
    public static final int PLINFO_TIME_INDEX = 4;
    public static final int PLINFO_READ_INDEX = 5;
    public static final int PLINFO_GONGKAI_INDEX = 6;

    /**
     * Projection for BIAOQIAN. BQID is its INTEGER PRIMARY KEY and is projected at position 0,
     * followed by the text column and the three BQBACK columns.
     */
    public static final String[] BIAOQIAN_COLUMNS = {KKeyeDBHelper.BQ_ID, KKeyeDBHelper.BQ_TEXT,
            KKeyeDBHelper.BQ_BACK1, KKeyeDBHelper.BQ_BACK2, KKeyeDBHelper.BQ_BACK3};

    public static final String TABLE_BIAOQIAN = "BIAOQIAN";
    public static final String BQ_ID = "BQID";
    public static final String BQ_TEXT = "BQTEXT";
    public static final String BQ_BACK1 = "BQBACK1";
    public static final String BQ_BACK2 = "BQBACK2";
    public static final String BQ_BACK3 = "BQBACK3";

    public static final int BQ_ID_INDEX = 0;
    public static final int BQ_TEXT_INDEX = 1;
    public static final int BQ_BACK1_INDEX = 2;
    public static final int BQ_BACK2_INDEX = 3;
    public static final int BQ_BACK3_INDEX = 4;

    /**
     * Projection for the CARTLIST table. Every column in SQL_CREATE_SHOPPINGCART_LIST is TEXT,
     * including CNT, PRICE and STOCK. Numbers written into them are stored as text, so callers
     * parse them after reading.
     */
    public static final String[] SHOPPINGCART_LIST_COLUMNS = {KKeyeDBHelper.SHOPPINGCART_CARTID,
            KKeyeDBHelper.SHOPPINGCART_USERID, KKeyeDBHelper.SHOPPINGCART_PRODUCTID, KKeyeDBHelper.SHOPPINGCART_PIC,
            KKeyeDBHelper.SHOPPINGCART_TITLE, KKeyeDBHelper.SHOPPINGCART_CNT, KKeyeDBHelper.SHOPPINGCART_SKUID,
            KKeyeDBHelper.SHOPPINGCART_PRICE, KKeyeDBHelper.SHOPPINGCART_STOCK, KKeyeDBHelper.SHOPPINGCART_SALESTATUS,
            KKeyeDBHelper.SHOPPINGCART_SPECS, KKeyeDBHelper.SHOPPINGCART_CHECKSTATUS};

    public static final String TABLE_SHOPPINGCART_LIST = "CARTLIST";
    /**
     * CARTID is the primary key with ON CONFLICT REPLACE. Inserting a row whose CARTID already
     * exists deletes the old row and keeps the new one, so an insert acts as an upsert for a cart
     * entry.
     */
    public static final String SHOPPINGCART_CARTID = "CARTID";
    public static final String SHOPPINGCART_USERID = "USERID";
    public static final String SHOPPINGCART_PRODUCTID = "PRODUCTID";
    public static final String SHOPPINGCART_PIC = "PIC";
    public static final String SHOPPINGCART_TITLE = "TITLE";
    public static final String SHOPPINGCART_CNT = "CNT";
    public static final String SHOPPINGCART_SKUID = "SKUID";
    public static final String SHOPPINGCART_PRICE = "PRICE";
    public static final String SHOPPINGCART_STOCK = "STOCK";
    public static final String SHOPPINGCART_SALESTATUS = "SALESTATUS";
    public static final String SHOPPINGCART_SPECS = "SPECS";
    public static final String SHOPPINGCART_CHECKSTATUS = "CHECKSTATUS";

    public static final int SHOPPINGCART_CARTID_INDEX = 0;
    public static final int SHOPPINGCART_USERID_INDEX = 1;
    public static final int SHOPPINGCART_PRODUCTID_INDEX = 2;
    public static final int SHOPPINGCART_PIC_INDEX = 3;
    public static final int SHOPPINGCART_TITLE_INDEX = 4;
    public static final int SHOPPINGCART_CNT_INDEX = 5;
    public static final int SHOPPINGCART_SKUID_INDEX = 6;
    public static final int SHOPPINGCART_PRICE_INDEX = 7;
    public static final int SHOPPINGCART_STOCK_INDEX = 8;
    public static final int SHOPPINGCART_SALESTATUS_INDEX = 9;
    public static final int SHOPPINGCART_SPECS_INDEX = 10;
    public static final int SHOPPINGCART_CHECKSTATUS_INDEX = 11;

    /**
     * Projection for BIGVINFO. Its primary key is the pair USERID and SHOPID with ON CONFLICT
     * REPLACE. A second insert for the same user and shop replaces the earlier row, while the same
     * user with another shop adds a row.
     */
    public static final String[] BIGVINFO_LIST_COLUMNS = {KKeyeDBHelper.BIGVINFO_USERID,
            KKeyeDBHelper.BIGVINFO_VUSERID, KKeyeDBHelper.BIGVINFO_SHOPID, KKeyeDBHelper.BIGVINFO_PRODUCTID,
            KKeyeDBHelper.BIGVINFO_SHOWID, KKeyeDBHelper.BIGVINFO_OUTDATE};

    public static final String TABLE_BIGVINFO_LIST = "BIGVINFO";
    /**
     * The same column name "USERID" is also used by CARTLIST and PAYINf0. Column names only have
     * to be unique within one table, so these constants are not interchangeable across tables even
     * when their values match.
     */
    public static final String BIGVINFO_USERID = "USERID";
    public static final String BIGVINFO_VUSERID = "VUSERID";
    public static final String BIGVINFO_SHOPID = "SHOPID";
    public static final String BIGVINFO_PRODUCTID = "PRODUCTID";
    public static final String BIGVINFO_SHOWID = "SHOWID";
    public static final String BIGVINFO_OUTDATE = "OUTDATE";

    public static final int BIGVINFO_USERID_INDEX = 0;
    public static final int BIGVINFO_VUSERID_INDEX = 1;
    public static final int BIGVINFO_SHOPID_INDEX = 2;
    public static final int BIGVINFO_PRODUCTID_INDEX = 3;
    public static final int BIGVINFO_SHOWID_INDEX = 4;
    public static final int BIGVINFO_OUTDATE_INDEX = 5;

    /**
     * The trailing comma after the last entry is legal in a Java array initializer and adds no
     * element, so the array has ten entries, matching PRIVATE_MESSAGE_*_INDEX 0 to 9.
     */
    public static final String[] PRIVATE_MESSAGE_COLUMNS = {KKeyeDBHelper.PRIVATE_MESSAGE_PRIMESSID,
            KKeyeDBHelper.PRIVATE_MESSAGE_SHOWID, KKeyeDBHelper.PRIVATE_MESSAGE_FROMID,
            KKeyeDBHelper.PRIVATE_MESSAGE_MSGINFO, KKeyeDBHelper.PRIVATE_MESSAGE_TOID,
            KKeyeDBHelper.PRIVATE_MESSAGE_VIDEOURL, KKeyeDBHelper.PRIVATE_MESSAGE_MSGTYPE,
            KKeyeDBHelper.PRIVATE_MESSAGE_SENDSTATS, KKeyeDBHelper.PRIVATE_MESSAGE_PMSGDATE,
            KKeyeDBHelper.PRIVATE_MESSAGE_FIMGURL,};

    public static final String TABLE_PRIVATE_MESSAGE = "PRIVATEMESSAGE";
    public static final String PRIVATE_MESSAGE_PRIMESSID = "PRIMESSID";
    /**
     * The constant is named SHOWID but its value is "PRODUCTID", which is the second column in
     * SQL_CREATE_PRIVATE_MESSAGE. Queries reach that column through this constant.
     */
    public static final String PRIVATE_MESSAGE_SHOWID = "PRODUCTID";
    /**
     * The value "FOWNERID" is the third column of PRIVATEMESSAGE, matching
     * SQL_CREATE_PRIVATE_MESSAGE.
     */
    public static final String PRIVATE_MESSAGE_FROMID = "FOWNERID";
    public static final String PRIVATE_MESSAGE_MSGINFO = "MSGINFO";
    public static final String PRIVATE_MESSAGE_TOID = "TOID";
    public static final String PRIVATE_MESSAGE_VIDEOURL = "VIDEOURL";
    public static final String PRIVATE_MESSAGE_MSGTYPE = "MSGTYPE";
    public static final String PRIVATE_MESSAGE_SENDSTATS = "SENDSTATS";
    public static final String PRIVATE_MESSAGE_PMSGDATE = "PMSGDATE";
    public static final String PRIVATE_MESSAGE_FIMGURL = "FIMGURL";

    public static final int PRIVATE_MESSAGE_PRIMESSID_INDEX = 0;
    public static final int PRIVATE_MESSAGE_SHOWID_INDEX = 1;
    public static final int PRIVATE_MESSAGE_FROMID_INDEX = 2;
    public static final int PRIVATE_MESSAGE_MSGINFO_INDEX = 3;
    public static final int PRIVATE_MESSAGE_TOID_INDEX = 4;
    public static final int PRIVATE_MESSAGE_VIDEOURL_INDEX = 5;
    public static final int PRIVATE_MESSAGE_MSGTYPE_INDEX = 6;
    public static final int PRIVATE_MESSAGE_SENDSTATS_INDEX = 7;
    public static final int PRIVATE_MESSAGE_PMSGDATE_INDEX = 8;
    public static final int PRIVATE_MESSAGE_FIMGURL_INDEX = 9;

    /**
     * Fourteen entries, positions 0 to 13, in the same order as the columns of
     * SQL_CREATE_PRIVATE_MESSAGE_HOME and the PRIVATE_MESSAGE_HOME_*_INDEX constants.
     */
    public static final String[] PRIVATE_MESSAGE_HOME_COLUMNS = {KKeyeDBHelper.PRIVATE_MESSAGE_HOME_SHOWID,
            KKeyeDBHelper.PRIVATE_MESSAGE_HOME_FOWNERID, KKeyeDBHelper.PRIVATE_MESSAGE_HOME_MSGLASTINFO,
            KKeyeDBHelper.PRIVATE_MESSAGE_HOME_IMGURL, KKeyeDBHelper.PRIVATE_MESSAGE_HOME_ISLEFTTT,
            KKeyeDBHelper.PRIVATE_MESSAGE_HOME_ISLEFTMSG, KKeyeDBHelper.PRIVATE_MESSAGE_HOME_FOWNERTYPE,
            KKeyeDBHelper.PRIVATE_MESSAGE_HOME_MSGLASTDATA, KKeyeDBHelper.PRIVATE_MESSAGE_HOME_ISGONGKAI,
            KKeyeDBHelper.PRIVATE_MESSAGE_HOME_FURL, KKeyeDBHelper.PRIVATE_MESSAGE_HOME_NOREADMSGNUM,
            KKeyeDBHelper.PRIVATE_MESSAGE_HOME_ISRIGHTTT, KKeyeDBHelper.PRIVATE_MESSAGE_HOME_ISRIGHTTTIMET,
            KKeyeDBHelper.PRIVATE_MESSAGE_HOME_TYPE};

    /**
     * The table name is spelled "PRIVATEMESAGEHOME" here and in the create statement. execSQL
     * drops the table by this constant before recreating it, so the two strings must stay
     * identical.
     */
    public static final String TABLE_PRIVATE_MESSAGE_HOME = "PRIVATEMESAGEHOME";
    public static final String PRIVATE_MESSAGE_HOME_SHOWID = "SHOWID";
    public static final String PRIVATE_MESSAGE_HOME_FOWNERID = "FOWNERID";
    public static final String PRIVATE_MESSAGE_HOME_MSGLASTINFO = "MSGLASTINFO";
    public static final String PRIVATE_MESSAGE_HOME_IMGURL = "IMGURL";
    public static final String PRIVATE_MESSAGE_HOME_ISLEFTTT = "ISLEFTTT";
    public static final String PRIVATE_MESSAGE_HOME_ISLEFTMSG = "ISLEFTMSG";
    public static final String PRIVATE_MESSAGE_HOME_FOWNERTYPE = "FOWNERTYPE";
    public static final String PRIVATE_MESSAGE_HOME_MSGLASTDATA = "MSGLASTDATA";
    public static final String PRIVATE_MESSAGE_HOME_ISGONGKAI = "ISGONGKAI";
    public static final String PRIVATE_MESSAGE_HOME_FURL = "FURL";
    public static final String PRIVATE_MESSAGE_HOME_NOREADMSGNUM = "NOREADMSGNUM";
    public static final String PRIVATE_MESSAGE_HOME_ISRIGHTTT = "ISRIGHTTT";
    public static final String PRIVATE_MESSAGE_HOME_ISRIGHTTTIMET = "ISRIGHTTTIMET";
    /**
     * TYPE is INTEGER DEFAULT 0 in the create statement, unlike the other TEXT columns of this
     * table, so rows inserted without it read back as 0.
     */
    public static final String PRIVATE_MESSAGE_HOME_TYPE = "TYPE";

    public static final int PRIVATE_MESSAGE_HOME_SHOWID_INDEX = 0;
    public static final int PRIVATE_MESSAGE_HOME_FOWNERID_INDEX = 1;
    public static final int PRIVATE_MESSAGE_HOME_MSGLASTINFO_INDEX = 2;
    public static final int PRIVATE_MESSAGE_HOME_IMGURL_INDEX = 3;
    public static final int PRIVATE_MESSAGE_HOME_ISLEFTTT_INDEX = 4;
    public static final int PRIVATE_MESSAGE_HOME_ISLEFTMSG_INDEX = 5;
    public static final int PRIVATE_MESSAGE_HOME_FOWNERTYPE_INDEX = 6;
    public static final int PRIVATE_MESSAGE_HOME_MSGLASTDATA_INDEX = 7;
    public static final int PRIVATE_MESSAGE_HOME_ISGONGKAI_INDEX = 8;
    public static final int PRIVATE_MESSAGE_HOME_FURL_INDEX = 9;
    public static final int PRIVATE_MESSAGE_HOME_NOREADMSGNUM_INDEX = 10;
    public static final int PRIVATE_MESSAGE_HOME_ISRIGHTTT_INDEX = 11;
    public static final int PRIVATE_MESSAGE_HOME_ISRIGHTTTIMET_INDEX = 12;
    public static final int PRIVATE_MESSAGE_HOME_TYPE_INDEX = 13;

    /**
     * Projection for MIMICONFIG, with ID at position 0, then MKEY, MVALUE, TYPE and DESCRIBE.
     */
    public static final String[] CFIG_COLUMNS = {KKeyeDBHelper.CFIG_ID, KKeyeDBHelper.CFIG_MKEY,
            KKeyeDBHelper.CFIG_MVAL, KKeyeDBHelper.CFIG_TYPE, KKeyeDBHelper.CFIG_DESCRIBE};

    /**
     * MKEY carries a UNIQUE constraint with ON CONFLICT REPLACE. Inserting an existing key deletes
     * the older row and stores the new one, so each key has at most one row.
     */
    public static final String TABLE_CONFIG = "MIMICONFIG";

    public static final String CFIG_ID = "ID";
    public static final String CFIG_MKEY = "MKEY";
    public static final String CFIG_MVAL = "MVALUE";
    public static final String CFIG_TYPE = "TYPE";
    public static final String CFIG_DESCRIBE = "DESCRIBE";

    public static final int CFIG_ID_INDEX = 0;
    public static final int CFIG_MKEY_INDEX = 1;
    public static final int CFIG_MVAL_INDEX = 2;
    public static final int CFIG_TYPE_INDEX = 3;
    public static final int CFIG_DESCRIBE_INDEX = 4;

    /**
     * Projection for the PAYINf0 table. Its order matches PAY_*_INDEX, with ID at position 0 and
     * ACCOUNTBALANCE at position 5.
     */
    public static final String[] PAYINFO_COLUMNS = {KKeyeDBHelper.PAY_ID, KKeyeDBHelper.PAY_USERID,
            KKeyeDBHelper.PAY_PAYID, KKeyeDBHelper.PAY_PAYNAME, KKeyeDBHelper.PAY_PAYTYPE,
            KKeyeDBHelper.PAY_ACCOUNTBALANCE};

    /**
     * Holds the table name exactly as spelled in SQL_CREATE_PAYINFO. execSQL uses it to drop the
     * table before recreating it.
     */
    public static final String PAYINf0 = "PAYINf0";
    public static final String PAY_ID = "ID";
    public static final String PAY_USERID = "USERID";
    public static final String PAY_PAYID = "PAYID";
    public static final String PAY_PAYNAME = "PAYNAME";
    public static final String PAY_PAYTYPE = "PAYTYPE";
    /**
     * ACCOUNTBALANCE is declared DOUBLE, which SQLite stores with real affinity, so it is read
     * back with getDouble.
     */
    public static final String PAY_ACCOUNTBALANCE = "ACCOUNTBALANCE";

    public static final int PAY_ID_INDEX = 0;
    public static final int PAY_USERID_INDEX = 1;
    public static final int PAY_PAYID_INDEX = 2;
    public static final int PAY_PAYNAME_INDEX = 3;
    public static final int PAY_PAYTYPE_INDEX = 4;
    public static final int PAY_ACCOUNTBALANCE_INDEX = 5;

    /**
     * Unlike the other blocks, these constants are fragments of SQL_CREATE_SELECT_ADDRESS rather
     * than plain column names. SELECT_ADDRESS_AUTOID is a whole column definition that ends in a
     * comma and space, and SELECT_ADDRESS_ADRESSID ends with a space.
     */
    public static final String SELECT_ADDRESS = "SelectAddress";
    public static final String SELECT_ADDRESS_AUTOID = "_id integer primary key autoincrement, ";
    public static final String SELECT_ADDRESS_ADRESSID = "adressid ";
    public static final String SELECT_ADDRESS_NAME = "name";
    public static final String SELECT_ADDRESS_MOBILE = "mobile";
    public static final String SELECT_ADDRESS_ADRESS = "adress";
    public static final String SELECT_ADDRESS_ISDEFAULT = "isdefault";

    /**
     * The concatenation yields "create table SelectAddress (_id integer primary key autoincrement,
     * adressid  integer,name text,mobile text,adress text,isdefault integer)". The double space
     * after adressid comes from the fragment's trailing space and is harmless to SQLite.
     */
    public static final String SQL_CREATE_SELECT_ADDRESS = "create table " + SELECT_ADDRESS + " ("
            + SELECT_ADDRESS_AUTOID + SELECT_ADDRESS_ADRESSID + " integer," + SELECT_ADDRESS_NAME + " text,"
            + SELECT_ADDRESS_MOBILE + " text," + SELECT_ADDRESS_ADRESS + " text," + SELECT_ADDRESS_ISDEFAULT
            + " integer)";

    /**
     * SQLiteOpenHelper compares this with the version stored in the file and calls onUpgrade with
     * the stored value when it is lower. onUpgradeSql only has branches up to oldVersion 20. After
     * raising this to 22, a file at 21 would match no branch and stay unchanged.
     */
    public static final int VERSION = 21;
    /**
     * Database file name passed to SQLiteOpenHelper, created in the application's database
     * directory.
     */
    private static final String NAME = "mimisun.db";

    /**
     * Neither private-message table declares a primary key, so identical rows can be inserted
     * repeatedly. Every PRIVATEMESSAGE column is TEXT, including PMSGDATE and SENDSTATS.
     */
    private static final String SQL_CREATE_PRIVATE_MESSAGE = "CREATE TABLE PRIVATEMESSAGE (PRIMESSID TEXT,PRODUCTID TEXT,FOWNERID TEXT,MSGINFO TEXT,TOID TEXT,VIDEOURL TEXT,MSGTYPE TEXT,SENDSTATS TEXT,PMSGDATE TEXT,FIMGURL TEXT)";
    private static final String SQL_CREATE_PRIVATE_MESSAGE_HOME = "CREATE TABLE PRIVATEMESAGEHOME (SHOWID TEXT,FOWNERID TEXT,MSGLASTINFO TEXT,IMGURL TEXT,ISLEFTTT TEXT,ISLEFTMSG TEXT,FOWNERTYPE TEXT,MSGLASTDATA TEXT,ISGONGKAI TEXT,FURL TEXT,NOREADMSGNUM TEXT,ISRIGHTTT TEXT,ISRIGHTTTIMET TEXT,TYPE INTEGER DEFAULT 0 )";
    private static final String SQL_DROP_PRIVATE_MESSAGE = "DROP TABLE PRIVATEMESSAGE ";
    private static final String SQL_DROP_PRIVATE_MESSAGE_HOME = "DROP TABLE PRIVATEMESAGEHOME ";
    private static final String SQL_ALTER_PRIVATE_MESSAGE_HOME_TYPE = "ALTER TABLE PRIVATEMESAGEHOME ADD TYPE INTEGER DEFAULT 0";
    private static final String SQL_CREATE_BIAOQIAN = "CREATE TABLE BIAOQIAN (BQID INTEGER PRIMARY KEY,BQTEXT TEXT,BQBACK1 TEXT,BQBACK2 TEXT,BQBACK3 TEXT)";
    /**
     * The double spaces inside the statement are ignored by SQLite. They matter only because
     * execSQL matches this constant by exact string equality, so any edit must go through the
     * constant.
     */
    private static final String SQL_CREATE_SHOWUPCOMMENT = "CREATE TABLE SHOWUPCOMMENT (PLID INTEGER PRIMARY KEY,PLSHOWID TEXT,PLUID TEXT,PLSHOWURL TEXT,PLTYPE TEXT,PLCANTALK TEXT,PLGONGKAI TEXT,PLSHOWUID TEXT,PLFID TEXT,PLISPUBLIC  INTEGER DEFAULT 0, PLCOMMENTTYPE   INTEGER DEFAULT 0 )";
    private static final String SQL_ALTER_SHOWUPCOMMENT_PL_ISPUBLIC = "ALTER TABLE SHOWUPCOMMENT ADD PLISPUBLIC INTEGER  DEFAULT 0 ";
    private static final String SQL_ALTER_SHOWUPCOMMENT_PL_COMMENTTYPE = "ALTER TABLE SHOWUPCOMMENT ADD PLCOMMENTTYPE INTEGER  DEFAULT 0 ";
    private static final String SQL_CREATE_SHOWUPCOMMENTINFO = "CREATE TABLE SHOWUPCOMMENTINFO (PLINFOID INTEGER PRIMARY KEY,PLINFOPLID TEXT,PLINFOMSG TEXT,PLINFOTYPE TEXT,PLINFOTIME BIGINT,PLINFOREAD INTEGER DEFAULT 0,PLINFOGONGKAI INTEGER DEFAULT 0 )";
    private static final String SQL_ALTER_SHOWUPCOMMENTINFO_PLREAD = "ALTER TABLE SHOWUPCOMMENTINFO ADD PLINFOREAD INTEGER  DEFAULT 0 ";
    private static final String SQL_ALTER_SHOWUPCOMMENTINFO_GONGKAI = "ALTER TABLE SHOWUPCOMMENTINFO ADD PLINFOGONGKAI INTEGER  DEFAULT 0 ";
    private static final String SQL_CREATE_TIETUCLASS = "CREATE TABLE TIETUCLASS (ID INTEGER PRIMARY KEY,TID INTEGER,TLOGOURL TEXT,TFTATH TEXT,TFID INTEGER,TLEVELS INTEGER,TNAME TEXT)";
    /**
     * The bracketed [CARTID] is SQLite's quoted-identifier form and names the same column as
     * CARTID.
     */
    private static final String SQL_CREATE_SHOPPINGCART_LIST = "CREATE TABLE CARTLIST (CARTID TEXT,USERID TEXT,PRODUCTID TEXT,PIC TEXT,TITLE TEXT,CNT TEXT,SKUID TEXT,PRICE TEXT,STOCK TEXT,SALESTATUS TEXT,SPECS TEXT,CHECKSTATUS TEXT,PRIMARY KEY ([CARTID]) ON CONFLICT REPLACE )";
    private static final String SQL_CREATE_BIGVINFO_LIST = "CREATE TABLE BIGVINFO (USERID TEXT,VUSERID TEXT,SHOPID TEXT,PRODUCTID TEXT,SHOWID TEXT,OUTDATE TEXT ,PRIMARY KEY ([USERID], [SHOPID]) ON CONFLICT REPLACE ) ";
    private static final String SQL_CREATE_PAYINFO = "CREATE TABLE PAYINf0 (ID INTEGER PRIMARY KEY,USERID INTEGER,PAYID INTEGER,PAYNAME TEXT,PAYTYPE TEXT,ACCOUNTBALANCE DOUBLE )";
    /**
     * ID is INTEGER PRIMARY KEY, so it aliases the rowid and is assigned automatically when
     * omitted.
     */
    private static final String SQL_CREATE_CFIG = "CREATE TABLE MIMICONFIG (ID INTEGER PRIMARY KEY,MKEY TEXT,MVALUE TEXT,TYPE INTEGER DEFAULT 0,DESCRIBE TEXT ,  CONSTRAINT [unique_mkey] UNIQUE([MKEY]) ON CONFLICT REPLACE )";
    /**
     * Same text as the update literal passed in onUpgradeSql and compared in execSQL. The
     * statement sets MVALUE to -1 only for the row whose MKEY is that key and whose MVALUE is 0.
     */
    private static final String update_mimiconfig_1 = "update MIMICONFIG set MVALUE=-1 where MKEY='JULEI_ZXID' and MVALUE=0";

    /**
     * These statements use "if not exists", but execSQL drops the matching table before running
     * them, so the guard only matters if the statement is run some other way.
     */
    private static final String table_netrequestlist = "create table if not exists [netrequestlist] ([id] integer primary key autoincrement unique not null, [type] integer not null, [postcontent] text not null, [localid] text);";

    /**
     * The leading space is part of the constant. execSQL compares with String.equals, so the same
     * constant must be passed, not a retyped copy.
     */
    private static final String table_cacheinfo = " create table if not exists [cacheinfo] ([id] integer primary key autoincrement unique not null,[type] integer not null, [conversationid] integer, [content] text,[intime] integer );";
    private static final String table_commentinfo = "  create table if not exists [commentinfo] ([id] integer primary key autoincrement unique not null,[showid] integer not null,[commentid] integer not null,[userid] integer not null,[content] text,[pubtimestamp] integer,[foruserid] integer, [anonymous] integer,[forcommentid] integer,[localid] text,[type] integer,[imgno] integer DEFAULT 0 ,[lasttime] integer);";
    private static final String table_homeshowlist = "create table if not exists [homeshowlist] ([id] integer primary key autoincrement unique not null, [showid] integer not null,[pubdate] integer );";
    private static final String table_likelist = "create table if not exists [likelist] ([id] integer primary key autoincrement unique not null, [showid] integer not null,       [likeuserid] integer not null,   [date] integer,   [public] integer, [imgno] integer DEFAULT 0  );";
    /**
     * The \t sequences are tab characters inside the SQL. SQLite treats them as whitespace, so the
     * column definitions read as ordinary ones.
     */
    private static final String table_clusteringinfo = "create table if not exists [clusteringinfo] ([id] integer primary key autoincrement unique not null, [clusteringid] \t integer not null, [clusteringname] \ttext not null, [clusteringpic]  \ttext not null, [lasttime] \t integer      );";
    /**
     * anonymousliked defaults to -1 here but to 0 in showupinfo, so rows created without it differ
     * between the two tables.
     */
    private static final String table_showimgattribute = "create table if not exists [showimgattribute] ([id] integer primary key autoincrement unique not null, [showid] \tinteger not null, [imgno] \tinteger not null, [commentcnt] \tinteger not null, [likecnt] \tinteger not null, [islike] \tinteger not null,  [lasttime] \t integer,[anonymousliked] integer DEFAULT -1,[anonymouslikecnt] integer DEFAULT 0 );";
    private static final String table_personalinfo = " create table if not exists [personalinfo] ([id] integer primary key autoincrement unique not null,[userid] integer not null,[leifengvalue] integer,[pyqpaiming] integer,[friendcnt] integer,[fanscnt] integer,[guanzhustate] integer,[isfans] integer,[headimg] text,[nick] text,[sex] integer,[phone] text,[lasttime] integer,[supplierid] integer,[shopname] text,[remark] text );";
    private static final String table_proudctinfo = "create table if not exists [proudctinfo] ([id] integer primary key autoincrement unique not null,[productid] integer not null, [title] text not null, [pic] text,    [price] double,[timestamp] integer,[discount] double,[discountuid] integer,[discountuname] text,[discountfanscnt] integer,[isconsumerproduct] integer,[salestatus] integer,[discounttype] integer );";
    /**
     * The widest cached table. Every column after id is nullable except showid and userid. A null
     * pubtimestamp or lasttime still sorts through the indexes defined below.
     */
    private static final String table_showupinfo = "create table if not exists [showupinfo] ([id] integer primary key autoincrement unique not null,[showid] integer not null,[userid] integer not null,[description] text,[img] text,[pubtimestamp] integer,[cantalk] integer,[isdel] integer,[commentcnt] integer,[likecnt] integer, [showtype] integer,[liked] integer,[sex] integer,[label] text,[distance] double, [cantalkreal] integer,[ispublic] integer,[latitude] double,[longitude] double,[type] integer,[goodsid] integer,[title] text,[thumbimage] text,[star] double,[imgcount] integer,[subimgs] text,[voicedescription] text,[lasttime] integer,[imgwidth] integer DEFAULT 0,[imgheight] integer DEFAULT 0,[anonymousliked] integer DEFAULT 0,[anonymouslikecnt] integer DEFAULT 0,[mylikecnt] integer DEFAULT 0);";
    private static final String table_fanslist = "  create table if not exists [fanslist] ([id] integer primary key autoincrement unique not null,[userid] integer not null,[fansid] integer not null,[date] integer,[updatetime] integer);";
    private static final String table_showComposing = "create table if not exists [showcomposing] ([id] integer primary key autoincrement unique not null, [showid] \tinteger not null, [composingjson] \ttext, [lasttime] \t integer );";
    private static final String table_clusteringSourceList = "create table if not exists [clusteringSourceList] ([id] integer primary key autoincrement unique not null, [clusteringid] \t integer not null, [type] \tinteger, [lasttime] \t integer DEFAULT 0  );";
    private static final String table_productinfolist = "create table if not exists [productinfolist] ([id] integer primary key autoincrement unique not null, [clusteringid] \tinteger not null,  [productid] \tinteger not null,   [lasttime] \t integer );";
    private static final String table_personalproductshowlist = "create table if not exists [personalproductshowlist] ([id] integer primary key autoincrement unique not null, [userid] integer not null, [showid] integer not null, [date] integer, [prisecnt] integer, [commentcnt] integer,[timestamp] integer, [imgurl] text);";
    private static final String table_personalshowlist = "create table if not exists [personalshowlist] ([id] integer primary key autoincrement unique not null,[userid] integer not null,[showid] integer not null,[date] integer,[prisecnt] integer,[commentcnt] integer,[timestamp] integer,[imgurl] text);";
    private static final String table_personalloveshowlist = "create table if not exists [personalloveshowlist] ([id] integer primary key autoincrement unique not null,[showid] integer not null,[imgurl] text,[timestamp] integer, [isdelete] integer );";
    private static final String table_personalloveproductlist = "create table if not exists [personalloveproductlist] ([id] integer primary key autoincrement unique not null,[loveproductid] integer not null,[productid] integer not null,[imgurl] text,[price] double,[discount] double,[timestamp] integer,[productname] text,[isdown] integer );";
    private static final String table_talentshow = "create table if not exists [talentshow]  ([id] integer primary key autoincrement unique not null, [showid] \tinteger not null, [userid] \tinteger not null, [img] \t text , [hasfollowed] \tinteger DEFAULT 0, [imgcount] \tinteger DEFAULT 0, [subimgs] \t text , [imgheight] \tinteger DEFAULT 0, [imgwidth] \tinteger DEFAULT 0, [labelimg] \t text , [labelremark] text , [composingjson] \ttext, [lasttime] \t integer );";

    /**
     * Index statements run only from execSQL or tableTongbu, right after their table is recreated.
     * Dropping a table also drops its indexes, so they must be rebuilt each time. "if not exists"
     * makes a repeated run harmless.
     */
    private static final String table_personalloveshowlist_index_1 = "create index if not exists index_personalloveshowlist_showid on personalloveshowlist(showid);";
    private static final String table_personalloveproductlist_index_1 = "create index if not exists index_personalloveproductlist_productid on personalloveproductlist(productid);";
    private static final String table_personalloveproductlist_index_2 = " create index if not exists index_personalloveproductlist_loveproductid on personalloveproductlist(loveproductid);";
    private static final String table_personalshowlist_index_1 = "create index if not exists index_personalshowlist_showid_userid on personalshowlist(userid,showid);";
    private static final String table_personalshowlist_index_2 = "create index if not exists index_personalshowlist_userid on personalshowlist(userid);";
    private static final String table_personalshowlist_index_3 = "create index if not exists index_personalshowlist_showid on personalshowlist(showid);";
    private static final String table_personalproductshowlist_index_1 = "create index if not exists index_personalproductshowlist_showid_userid on personalproductshowlist(showid,userid);";
    private static final String table_personalproductshowlist_index_2 = "create index if not exists index_personalproductshowlist_showid on personalproductshowlist(showid);";
    private static final String table_personalproductshowlist_index_3 = "create index if not exists index_personalproductshowlist_userid on personalproductshowlist(userid);";
    private static final String table_homeshowlist_index_1 = "create index if not exists index_homeshowlist_showid on homeshowlist(showid);";
    private static final String table_likelist_index_1 = "create index if not exists index_likelist_showid_userid on likelist(likeuserid,showid);";
    private static final String table_likelist_index_2 = "create index if not exists index_likelist_userid on likelist(likeuserid);";
    private static final String table_likelist_index_3 = "create index if not exists index_likelist_showid on likelist(showid);";
    private static final String table_clusteringinfo_index_1 = "create index if not exists index_clusteringinfo_clusteringid on clusteringinfo(clusteringid)";
    private static final String table_productinfolist_index_1 = "create index if not exists index_productinfolist_clusteringid on productinfolist(clusteringid)";
    private static final String table_showupinfo_index_1 = "create index if not exists index_showupinfo_showid_userid on showupinfo(showid,userid);";
    private static final String table_showupinfo_index_2 = "create index if not exists index_showupinfo_showid on showupinfo(showid);";
    private static final String table_showupinfo_index_3 = "create index if not exists index_showupinfo_userid on showupinfo(userid);";
    /**
     * The explicit BINARY collation and ascending order define how the pubtimestamp index is
     * sorted.
     */
    private static final String table_showupinfo_index_4 = "create index if not exists index_showupinfo_pubtimestamp on showupinfo(pubtimestamp Collate BINARY ASC);";
    private static final String table_showupinfo_index_5 = "create index if not exists index_showupinfo_lasttime on showupinfo(lasttime);";
    private static final String table_showcomposing_index_1 = "create index if not exists index_showcomposing_showid on showcomposing(showid)";
    private static final String table_showimgattribute_index_1 = "create index if not exists index_showimgattribute_showid on showimgattribute(showid)";

    private static final String table_commentinfo_index_1 = "create index if not exists index_commentinfo_showid on commentinfo(showid);";
    private static final String table_commentinfo_index_2 = "create index if not exists index_commentinfo_commentid on commentinfo(commentid);";
    private static final String table_commentinfo_index_3 = "create index if not exists index_commentinfo_lasttime on commentinfo(lasttime);";


    /**
     * personalInfo and personalinfo name the same table because SQLite identifiers are
     * case-insensitive. tableTongbu runs the same three statements as literals rather than through
     * these constants.
     */
    private static final String table_personalinfo_index_1 = " create index if not exists index_personalinfo_userid on personalinfo(userid);";
    private static final String table_personalinfo_index_2 = " create index if not exists index_personalInfo_lasttime on personalInfo(lasttime);";
    private static final String table_personalinfo_index_3 = " create index if not exists index_personalInfo_phone on personalInfo(phone);";
    private static final String table_proudctinfo_index_1 = " create index if not exists index_proudctinfo_productid on proudctinfo(productid);";
    private static final String table_fanslist_index_1 = "create index if not exists index_fanslist_userid on fanslist(userid);";

    /**
     * friendinfo gets an index on friendid and one on phonenumber, and execSQL creates both right
     * after this table.
     */
    private static final String table_friendinfo = " create table if not exists [friendinfo] ([id] integer primary key autoincrement unique not null,[friendid] integer not null,[type] integer,[phonenumber] text, [contactname] text,[isreg] integer,[invitetime] integer);";

    private static final String table_friendinfo_index_1 = "create index if not exists index_friendinfo_friendid on friendinfo(friendid);";
    private static final String table_friendinfo_index_2 = "create index if not exists index_friendinfo_phonenumber on friendinfo(phonenumber);";

    private static final String table_talentshow_index_1 = "create index if not exists index_talentshow_showid on talentshow(showid)";
    private static final String table_talentshow_index_2 = "create index if not exists index_talentshow_userid on talentshow(userid)";

    private static final String table_fanslist_index_2 = "create index if not exists index_fanslist_fansid on fanslist(fansid);";
    private static final String table_clusteringSourceList_index_1 = "create index if not exists index_clusteringSourceList_clusteringid on clusteringSourceList(clusteringid)";
    /**
     * The shared handle for every statement this class runs. It is assigned by onCreate or
     * onUpgradeSql from the framework's argument, or by openWritable or openReadable. Calling
     * TransactionSql, insertListString or tableTongbu before any of these throws a
     * NullPointerException.
     */
    protected SQLiteDatabase db;

    /**
     * Uses the application singleton as the context, so MainApplication.getInstance() must already
     * be set when a helper is constructed. The database itself is opened lazily by
     * SQLiteOpenHelper, not here.
     */
    public KKeyeDBHelper() {
        super(MainApplication.getInstance(), NAME, null, VERSION);

    }

    /**
     * Takes its handle from DatabaseManager's openDatabase rather than from this helper's
     * getWritableDatabase, so callers on different helper instances share whatever connection that
     * manager hands out.
     */
    public void openWritable() {
        db = DatabaseManager.getInstance().openDatabase();
    }

    /**
     * Same as openWritable but through openReadDatabase. Statements that write may fail on the
     * handle this returns.
     */
    public void openReadable() {
        db = DatabaseManager.getInstance().openReadDatabase();

    }

    /**
     * Does not call super.close(). Closing is left to DatabaseManager, which keeps the
     * connection's lifetime in one place.
     */
    @Override
    public void close() {
        DatabaseManager.getInstance().closeDatabase();
    }

    /**
     * Called by SQLiteOpenHelper when the file has no stored version. The framework's db is stored
     * in the field first because execSQL writes through the field, not the parameter.
     */
    @Override
    public void onCreate(final SQLiteDatabase db) {
        this.db = db;
        execSQL(SQL_CREATE_PRIVATE_MESSAGE);
        execSQL(SQL_CREATE_PRIVATE_MESSAGE_HOME);
        execSQL(SQL_CREATE_BIAOQIAN);
        execSQL(SQL_CREATE_SHOWUPCOMMENT);
        execSQL(SQL_CREATE_SHOWUPCOMMENTINFO);
        execSQL(SQL_CREATE_TIETUCLASS);
        execSQL(SQL_CREATE_SELECT_ADDRESS);
        execSQL(SQL_CREATE_SHOPPINGCART_LIST);
        execSQL(SQL_CREATE_BIGVINFO_LIST);
        execSQL(SQL_CREATE_PAYINFO);

        execSQL(table_homeshowlist);

        execSQL(table_personalshowlist);
        execSQL(table_personalloveproductlist);
        execSQL(table_personalproductshowlist);
        execSQL(table_personalloveshowlist);
        execSQL(table_friendinfo);
        execSQL(table_fanslist);
        execSQL(table_cacheinfo);
        execSQL(table_netrequestlist);


        execSQL(table_clusteringinfo);
        execSQL(table_productinfolist);
        execSQL(table_clusteringSourceList);
        execSQL(table_showComposing);

        execSQL(table_commentinfo);
        execSQL(table_personalinfo);
        execSQL(table_showupinfo);
        execSQL(table_likelist);
        execSQL(table_showimgattribute);
        execSQL(table_talentshow);
        execSQL(table_proudctinfo);
        execSQL(SQL_CREATE_CFIG);

        // Runs only after every table, including MIMICONFIG, has been created, so InsertList finds
        // its target tables present.
        KKeyeConfigList keyConfig = new KKeyeConfigList();
        keyConfig.InsertList(KKeyeConfigList.keylist);
    }


    /**
     * The framework runs this inside its own transaction, and newVersion is ignored, since only
     * the starting version selects what is rebuilt.
     */
    @Override
    public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
        onUpgradeSql(db, oldVersion);

    }

    /**
     * 按旧版本号重建需要变更的表
     *
     * @param db
     * @param oldVersion
     */
    private void onUpgradeSql(final SQLiteDatabase db, final int oldVersion) {
        // The branches are exclusive, so only the first bound that oldVersion fits runs. Each
        // branch repeats every step of the branches after it. For example, oldVersion 17 takes the
        // ≤18 branch and also rebuilds talentshow, proudctinfo, fanslist and MIMICONFIG, the same
        // steps as the ≤19 and ≤20 branches. A new version's steps must be added to every branch.
        try {
            this.db = db;
            // Versions 14 and below get the same full set as onCreate. Cached tables lose their
            // rows, while personalinfo and MIMICONFIG keep theirs through tableTongbu before
            // InsertList runs.
            if (oldVersion <= 14) {
                execSQL(SQL_CREATE_PRIVATE_MESSAGE);
                execSQL(SQL_CREATE_PRIVATE_MESSAGE_HOME);
                execSQL(SQL_CREATE_BIAOQIAN);
                execSQL(SQL_CREATE_SHOWUPCOMMENT);
                execSQL(SQL_CREATE_SHOWUPCOMMENTINFO);
                execSQL(SQL_CREATE_TIETUCLASS);
                execSQL(SQL_CREATE_SELECT_ADDRESS);
                execSQL(SQL_CREATE_SHOPPINGCART_LIST);
                execSQL(SQL_CREATE_BIGVINFO_LIST);
                execSQL(SQL_CREATE_PAYINFO);

                execSQL(table_homeshowlist);

                execSQL(table_personalshowlist);
                execSQL(table_personalloveproductlist);
                execSQL(table_personalproductshowlist);
                execSQL(table_personalloveshowlist);
                execSQL(table_friendinfo);
                execSQL(table_fanslist);
                execSQL(table_cacheinfo);
                execSQL(table_netrequestlist);


                execSQL(table_clusteringinfo);
                execSQL(table_productinfolist);
                execSQL(table_clusteringSourceList);
                execSQL(table_showComposing);

                execSQL(table_commentinfo);
                execSQL(table_personalinfo);
                execSQL(table_showupinfo);
                execSQL(table_likelist);
                execSQL(table_showimgattribute);
                execSQL(table_talentshow);
                execSQL(table_proudctinfo);
                execSQL(SQL_CREATE_CFIG);

                KKeyeConfigList  keyConfig=new KKeyeConfigList();
                keyConfig.InsertList(KKeyeConfigList.keylist);
            } else if (oldVersion <= 16) {
                execSQL(table_clusteringinfo);
                execSQL(table_productinfolist);
                execSQL(table_clusteringSourceList);
                execSQL(table_personalinfo);
                execSQL(table_commentinfo);
                execSQL(table_showimgattribute);
                execSQL(table_showupinfo);
                execSQL(table_likelist);
                execSQL(table_showComposing);
                execSQL(table_talentshow);
                execSQL(table_proudctinfo);
                // Runs before SQL_CREATE_CFIG, so the changed MVALUE is what tableTongbu then
                // copies into the rebuilt MIMICONFIG. If MIMICONFIG does not exist, the failure is
                // caught inside execSQL and the later steps still run.
                execSQL("update MIMICONFIG set MVALUE=-1 where MKEY='JULEI_ZXID' and MVALUE=0");
                execSQL(table_fanslist);
                execSQL(SQL_CREATE_CFIG);
            } else if (oldVersion <= 18) {
                //清空表数据
                execSQL(table_showupinfo);
                execSQL(table_showimgattribute);
                execSQL(table_likelist);
                execSQL(table_commentinfo);
                execSQL(table_showComposing);
                execSQL(table_talentshow);
                execSQL(table_proudctinfo);
                execSQL("update MIMICONFIG set MVALUE=-1 where MKEY='JULEI_ZXID' and MVALUE=0");
                execSQL(table_fanslist);
                execSQL(SQL_CREATE_CFIG);

            } else if (oldVersion <= 19) {
                execSQL(table_talentshow);
                execSQL(table_proudctinfo);
                execSQL("update MIMICONFIG set MVALUE=-1 where MKEY='JULEI_ZXID' and MVALUE=0");
                execSQL(table_fanslist);
                execSQL(SQL_CREATE_CFIG);

            } else if (oldVersion <= 20) {
                execSQL(table_fanslist);
                execSQL(SQL_CREATE_CFIG);
            }
        } catch (Exception ea) {
            ea.printStackTrace();
        }
    }


    // 已知的建表语句先删表再重建并补建索引，其余语句直接执行
    private void execSQL(final String sql) {
        // Statements are recognised by String.equals against the constants, so a statement with
        // different text, even in whitespace, falls through to the final branch and runs as-is
        // without a drop. An exception at any step ends this call, and the catch ignores it, so
        // the later statements of that branch do not run.
        try {
            if (sql.equals(table_clusteringSourceList)) {
                db.execSQL("drop table if exists [clusteringSourceList]");
                db.execSQL(sql);
                db.execSQL(table_clusteringSourceList_index_1);
            } else if (sql.equals(table_productinfolist)) {
                db.execSQL("drop table if exists [productinfolist]");
                db.execSQL(sql);
                db.execSQL(table_productinfolist_index_1);
            } else if (sql.equals(table_clusteringinfo)) {
                db.execSQL("drop table if exists [clusteringinfo]");
                db.execSQL(sql);
                db.execSQL(table_clusteringinfo_index_1);
            } else if (sql.equals(table_netrequestlist)) {
                db.execSQL("drop table if exists [netrequestlist]");
                db.execSQL(sql);
            } else if (sql.equals(table_cacheinfo)) {
                db.execSQL("drop table if exists [cacheinfo]");
                db.execSQL(sql);
            } else if (sql.equals(table_fanslist)) {
                db.execSQL("drop table if exists [fanslist]");
                db.execSQL(sql);
                db.execSQL(table_fanslist_index_1);
                db.execSQL(table_fanslist_index_2);
            } else if (sql.equals(table_friendinfo)) {
                db.execSQL("drop table if exists [friendinfo]");
                db.execSQL(sql);
                db.execSQL(table_friendinfo_index_1);
                db.execSQL(table_friendinfo_index_2);
            }
            else if (sql.equals(table_personalloveshowlist)) {
                db.execSQL("drop table if exists [personalloveshowlist]");
                db.execSQL(sql);
                db.execSQL(table_personalloveshowlist_index_1);
            } else if (sql.equals(table_personalproductshowlist)) {
                db.execSQL("drop table if exists [personalproductshowlist]");
                db.execSQL(sql);
                db.execSQL(table_personalproductshowlist_index_1);
                db.execSQL(table_personalproductshowlist_index_2);
                db.execSQL(table_personalproductshowlist_index_3);
            } else if (sql.equals(table_personalloveproductlist)) {
                db.execSQL("drop table if exists [personalloveproductlist]");
                db.execSQL(sql);
                db.execSQL(table_personalloveproductlist_index_1);
                db.execSQL(table_personalloveproductlist_index_2);
            } else if (sql.equals(table_personalshowlist)) {
                db.execSQL("drop table if exists [personalshowlist]");
                db.execSQL(sql);
                db.execSQL(table_personalshowlist_index_1);
                db.execSQL(table_personalshowlist_index_2);
                db.execSQL(table_personalshowlist_index_3);
            } else if (sql.equals(table_homeshowlist)) {
                db.execSQL("drop table if exists [homeshowlist]");
                db.execSQL(sql);
                db.execSQL(table_homeshowlist_index_1);
            } else if (sql.equals(SQL_CREATE_TIETUCLASS)) {
                // These drops use the table-name constants, so each constant must match the name
                // inside its create statement, otherwise the drop misses and the create fails on
                // an existing table.
                db.execSQL("drop table if exists [" + TABLE_TIETUCLASS + "]");
                db.execSQL(sql);
            } else if (sql.equals(SQL_CREATE_SELECT_ADDRESS)) {
                db.execSQL("drop table if exists [" + SELECT_ADDRESS + "]");
                db.execSQL(sql);
            } else if (sql.equals(SQL_CREATE_SHOPPINGCART_LIST)) {
                db.execSQL("drop table if exists [" + TABLE_SHOPPINGCART_LIST + "]");
                db.execSQL(sql);
            } else if (sql.equals(SQL_CREATE_BIGVINFO_LIST)) {
                db.execSQL("drop table if exists [" + TABLE_BIGVINFO_LIST + "]");
                db.execSQL(sql);
            } else if (sql.equals(SQL_CREATE_PAYINFO)) {
                db.execSQL("drop table if exists [" + PAYINf0 + "]");
                db.execSQL(sql);
            } else if (sql.equals(SQL_CREATE_SHOWUPCOMMENT)) {
                db.execSQL("drop table if exists [" + TABLE_SHOWUPCOMMENT + "]");
                db.execSQL(sql);
            } else if (sql.equals(SQL_CREATE_SHOWUPCOMMENTINFO)) {
                db.execSQL("drop table if exists [" + TABLE_SHOWUPCOMMENTINFO + "]");
                db.execSQL(sql);
            } else if (sql.equals(SQL_CREATE_BIAOQIAN)) {
                db.execSQL("drop table if exists [" + TABLE_BIAOQIAN + "]");
                db.execSQL(sql);
            } else if (sql.equals(SQL_CREATE_PRIVATE_MESSAGE_HOME)) {
                db.execSQL("drop table if exists [" + TABLE_PRIVATE_MESSAGE_HOME + "]");
                db.execSQL(sql);
            } else if (sql.equals(SQL_CREATE_PRIVATE_MESSAGE)) {
                db.execSQL("drop table if exists [" + TABLE_PRIVATE_MESSAGE + "]");
                db.execSQL(sql);
            } else if (sql.equals(table_showupinfo)) {
                // showupinfo gets five indexes back, including the pubtimestamp and lasttime ones.
                // These are the index constants defined above and must be kept in step with any
                // column changes.
                db.execSQL("drop table if exists [showupinfo]");
                db.execSQL(table_showupinfo);
                db.execSQL(table_showupinfo_index_1);
                db.execSQL(table_showupinfo_index_2);
                db.execSQL(table_showupinfo_index_3);
                db.execSQL(table_showupinfo_index_4);
                db.execSQL(table_showupinfo_index_5);
            } else if (sql.equals(table_showimgattribute)) {
                db.execSQL("drop table if exists [showimgattribute]");
                db.execSQL(table_showimgattribute);
                db.execSQL(table_showimgattribute_index_1);
            } else if (sql.equals(table_commentinfo)) {
                db.execSQL("drop table if exists [commentinfo]");
                db.execSQL(table_commentinfo);
                db.execSQL(table_commentinfo_index_1);
                db.execSQL(table_commentinfo_index_2);
                db.execSQL(table_commentinfo_index_3);
            } else if (sql.equals(table_personalinfo)) {
                // personalinfo is the only cached table rebuilt through tableTongbu, so its rows
                // survive schema changes while the other cached tables start empty.
                tableTongbu(table_personalinfo, "personalinfo");
            } else if (sql.equals(table_likelist)) {
                db.execSQL("drop table if exists [likelist]");
                db.execSQL(table_likelist);
                db.execSQL(table_likelist_index_1);
                db.execSQL(table_likelist_index_2);
                db.execSQL(table_likelist_index_3);
            } else if (sql.equals(table_showComposing)) {
                db.execSQL("drop table if exists [showcomposing]");
                db.execSQL(table_showComposing);
                db.execSQL(table_showcomposing_index_1);

            } else if (sql.equals(table_talentshow)) {
                db.execSQL("drop table if exists [talentshow]");
                db.execSQL(table_talentshow);
                db.execSQL(table_talentshow_index_1);
                db.execSQL(table_talentshow_index_2);
            } else if (sql.equals(table_proudctinfo)) {
                db.execSQL("drop table if exists [proudctinfo]");
                db.execSQL(table_proudctinfo);
                db.execSQL(table_proudctinfo_index_1);
            } else if (sql.equals("update MIMICONFIG set MVALUE=-1 where MKEY='JULEI_ZXID' and MVALUE=0")) {
                db.execSQL(sql);
            } else if (sql.equals(SQL_CREATE_CFIG)) {
                // MIMICONFIG is rebuilt through tableTongbu so that existing keys and values are
                // copied into the new table.
                tableTongbu(sql, "MIMICONFIG");
            } else {
                // Statements not recognised above, such as the ALTER statements or any ad-hoc SQL,
                // run directly with no drop or index step.
                db.execSQL(sql);
            }
        } catch (Exception after) {
            after.getMessage();
        }
    }

    /**
     * All statements share one transaction, and setTransactionSuccessful is reached only if every
     * one succeeds. If the third of five throws, the catch skips the commit and endTransaction
     * rolls back the first two as well. An empty list commits nothing, and a null list throws
     * inside the try and is rolled back the same way.
     */
    public void TransactionSql(List<String> sqllist) {
        db.beginTransaction();
        try {
            for (String sql : sqllist) {
                db.execSQL(sql);
            }

            db.setTransactionSuccessful();
        } catch (Exception ea) {
            ea.getMessage();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Wraps a single string in one db.execSQL call inside a transaction. On failure the commit
     * mark is skipped, so endTransaction rolls it back.
     */
    public void insertListString(String sqllist) {
        db.beginTransaction();
        try {
            db.execSQL(sqllist);
            db.setTransactionSuccessful();
        } catch (Exception ea) {
            ea.getMessage();
        } finally {
            db.endTransaction();
        }
    }

    // 重建表结构，已有的表先备份数据（id 列除外）再导回新表
    public void tableTongbu(String creatsql, String tablename) {
        // cnt becomes the number of sqlite_master table rows whose lower-cased name matches. It
        // stays 0 if the query throws, which sends the table down the plain drop-and-create path
        // below.
        int cnt = 0;
        try {
            // Lower-casing lets the comparison with lower(name) match and lets the "personalinfo"
            // checks below fire. A caller passing "MIMICONFIG" ends up using "mimiconfig", which
            // SQLite treats as the same table.
            if (tablename != null) {
                tablename = tablename.toLowerCase();
            }
            String sql = "select count(*) as cnt  from " + "sqlite_master" + " where type='table' and lower(name)='" + tablename + "'";
            Cursor cursor = db.rawQuery(sql, new String[] {});
            while (cursor.moveToNext()) {
                cnt = cursor.getInt(cursor.getColumnIndex("cnt"));
            }
            cursor.close();
        } catch (Exception ea) {
            cnt = 0;
        }
        try {
            // No existing table means there are no rows to keep, so the table is simply created
            // along with its indexes.
            if (cnt < 1) {
                db.execSQL("drop table if exists [" + tablename + "]");
                db.execSQL(creatsql);
                // Same text as the table_personalinfo_index constants. The three indexes have to
                // be recreated on every path because dropping the table removes them.
                if ("personalinfo".equals(tablename)) {
                    db.execSQL(" create index if not exists index_personalinfo_userid on personalinfo(userid);");
                    db.execSQL(" create index if not exists index_personalInfo_lasttime on personalInfo(lasttime);");
                    db.execSQL(" create index if not exists index_personalInfo_phone on personalInfo(phone);");
                }
            } else {
                String intoField = "";
                try {
                    Cursor cursor = db.rawQuery("pragma table_info ('" + tablename + "')", new String[] {});
                    while (cursor.moveToNext()) {
                        if (!"id".equals(cursor.getString(cursor.getColumnIndex("name")).toLowerCase())) {
                            intoField += "," + cursor.getString(cursor.getColumnIndex("name"));
                        }

                    }
                    cursor.close();
                } catch (Exception ea) {
                    intoField = "";
                }
                if (StringUtils.isEmpty(intoField)) {
                    db.execSQL("drop table if exists [" + tablename + "]");
                    db.execSQL(creatsql);
                    if ("personalinfo".equals(tablename)) {
                        db.execSQL(" create index if not exists index_personalinfo_userid on personalinfo(userid);");
                        db.execSQL(" create index if not exists index_personalInfo_lasttime on personalInfo(lasttime);");
                        db.execSQL(" create index if not exists index_personalInfo_phone on personalInfo(phone);");
                    }
                } else {
                    // replaceFirst takes a regex, but a comma is a literal in one, so only the
                    // leading comma is removed. ",MKEY,MVALUE" becomes "MKEY,MVALUE".
                    intoField = intoField.replaceFirst(",", "");
                    // Removes any backup left by an earlier run before making a new one, so create
                    // table ... as select does not fail on an existing name.
                    db.execSQL("drop table if exists [" + tablename + "_bak]");
                    // The backup holds only the old non-id columns and their rows, taken before
                    // the original is dropped.
                    db.execSQL("create table " + tablename + "_bak as select " + intoField + " from  " + tablename);
                    db.execSQL("drop table if exists [" + tablename + "]");
                    db.execSQL(creatsql);
                    if ("personalinfo".equals(tablename)) {
                        db.execSQL(" create index if not exists index_personalinfo_userid on personalinfo(userid);");
                        db.execSQL(" create index if not exists index_personalInfo_lasttime on personalInfo(lasttime);");
                        db.execSQL(" create index if not exists index_personalInfo_phone on personalInfo(phone);");
                    }
                    // Copies by the old column names. Every old non-id column must still exist in
                    // creatsql, otherwise this insert throws, the catch ignores it, and the rows
                    // remain only in the _bak table. New columns absent from the old table take
                    // their declared defaults, for example imgno DEFAULT 0.
                    db.execSQL("insert into " + tablename + "(" + intoField + ") select " + intoField + " from " + tablename + "_bak");
                    // Dropped last, after the copy succeeds. On a failure this is skipped, and the
                    // next call removes the leftover backup at its first drop.
                    db.execSQL("drop table if exists [" + tablename + "_bak]");
                }
            }
        } catch (Exception ea) {
            ea.getMessage();
        }
    }
}
