/*
 * Keeps app settings as string values in an in-memory map of KKeyeConfigItem by key, filled from
 * KKeyeKyeConfigDBHelper on the first getInstance, and queues a KKeyeKeyConfigDBAsyncTask with the
 * item on each write. The typed getters and setters convert to and from those strings, with
 * booleans stored as "1" or "0". A getter that finds no entry stores its default, so later reads
 * return it. KKeyeConfigList.keylist supplies per-key type and description: initDB seeds the map
 * from it, and UpdataList and initList push its type "1" and type "2" keys to the database.
 */
package com.nornefen.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.nornefen.MainApplication;
import com.nornefen.db.KKeyeKeyConfigDBAsyncTask;
import com.nornefen.db.KKeyeKyeConfigDBHelper;
import com.nornefen.struct.KKeyeConfigItem;
import com.nornefen.struct.KKeyeConfigList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class KKeyeKeyConfig {

	public static final String TAG = "KKeyeKeyConfig";
	
	// preference config SP_NAME
	public static final String SP_NAME = "mimisun";

	public static final String KEY_REMARKNAME_VER = "REMARKNAME_VER";

	public static final String USER_ID = "userid";

	public static final String ZXING_RESULT_TAG = "zxing_result_tag";

	public static final String UPDATE_PSW_TAG = "update_psw_tag";

	public static final String TIXING_READ_COUNT_TAG = "tixing_read_count_tag";

	public static final String PRODUCT_ID = "tempprduct";

	public static final String PRFID = "PRFID";

	public static final String OPEN_XIUGOU_HOME_TAG = "open_xiugou_home_tag";
	
	public static final String SEARCH_XIU_TYPE = "search_xiu_type";

	public static final String FENSI_TAG = "fensi_tag_refresh";

	public static final String COLLECT_SHOPS_TAG = "collect_shops_tag";

	public static final String USER_NICK = "NICK";

	public static final String USER_IMAG = "USERIMAG";

	public static final String USER_SEX = "USEX";

	public static final String KEY_CONTACT_READ_FAIL = "CONTACT_READ_FAIL";

	public static final String PRAISED_USER_TAG = "praised_user_tag";

	public static final String PRSHOWID = "PRSHOWID";

	public static final String MYSUNSHOWID = "MYSUNSHOWID";

	public static final String PRCNT = "PRCNT";

	public static final String PLCNT = "PLCNT";

	public static final String FENSICNT = "FENSICNT";

	public static final String GUANZHUCNT = "GUANZHUCNT";

	public static final String DONGTAITYPE = "DONGTAITYPE";

	public static final String HAIBAO_BIAOQIAN_TAG = "haibao_biaoqian_tag";

	public static final String HAIBAO_CROPIMAGE_TAG = "haibao_cropimage_tag";

	public static final String HAIBAO_EDIT_BG_COLOR = "haibao_edit_bg_color";

	public static final String HAIBAO_EDIT_TEXT_COLOR = "haibao_edit_text_color";

	public static final String KEY_HAIBAO_BACKGROUND_COLOR = "HAIBAO_BACKGROUND_COLOR";

	public static final String KEY_HAIBAO_COLOR = "HAIBAO_COLOR";

	public static final String TIETU_WAN = "tietu_wan";

	public static final String ORDER_WAIT_PAY_NUMBER = "order_wait_pay_number";

	public static final String ORDER_WAIT_REC_NUMBER = "order_wait_rec_number";

	public static final String CONSUME_IS_REFUND = "consume_is_refund";

	public static final String BUGCRASH = "Crash";

	public static final String TOKEN = "token";

	public static final String IS_LOGIN = "isLogin";

	public static final String KEY_LOGIN_TOKEN = "login_token";

	public static final String MOBILE = "mobile";

	public static final String PASSWORD = "password";

	public static final String KEY_LOGIN_TIP = "KEY_LOGIN_TIP";

	// 自动签到
	public static final String KEY_QIANDAO_DATE = "ZIDONG_QIANDAO_DATE";

	public static final String KEY_GOHOME = "gohome";

	public static final String KEY_SUN_TIP = "KEYSUNTIP";

	public static final String KEY_PRIMSG_TIP = "KEYPRIMSGTIP";

	public static final String KEY_CREATESHORTCUT = "createShortCut";
	
	public static final String KEY_COUNTRY_CODE = "COUNTRY_CODE";
	
	public static final String KEY_GOODSID = "GOODSID";
	 
	public static final String KEY_PAY_TYPE = "KEY_PAY_TYPE";

	public static final String KEY_SHOPPINGCART_COUNT = "SHOPPINGCART_COUNT";

	public static final String LCONTACTVER = "lcver";

	public static final String KEY_ISRUNNING = "mimiruning";

	public static final String PUSHPAGE = "PUSHPAGE";

	public static final String SCONTACTVER = "scver";
	
	// 获取的经度
	public static final String KEY_LNG = "KEY_LNG";

	// 获取的纬度
	public static final String KEY_LAT = "KEY_LAT";

	// 上次执行时候获取的经度
	public static final String KEY_LNGOLD = "KEY_LNGOLD";

	// 上次执行时候获取的纬度
	public static final String KEY_LATOLD = "KEY_LATOLD";

	// Tietu 版本记录
	public static final String TIETUVERL = "tietulver";

	// Tietu 版本记录
	public static final String TIETUVERS = "tietusver";

	// system settings
	public static final String KEY_MSG_SETZHENDONG = "MSG_SETZHENDONG";
	
	public static final String KEY_SHOW_FOUND_RED_DOT = "CFIG_FOUND";

	public static final String KEY_MSG_SETFAXIU = "MSG_SETFAXIU";

	public static final String KEY_MSG_SETSHENGYIN = "MSG_SETSHENGYIN";

	public static final String KEY_MSG_SETGOUMAI = "MSG_SETGOUMAI";

	public static final String KEY_CITY = "KEY_CITY";

	public static final String KEY_PROVINCE = "KEY_PROVINCE";

	public static final String KEY_SHOWTYPE = "SHOWTYPE";

	public static final String KEY_SHOW_GUIDE_DY = "showGuide";
	public static final String KEY_SHOW_GUIDE_INNER = "innershowGuide";

	public static final String KEY_LOGIN_TYPE = "login_type";

	public static final String KEY_BUY_NIMING = "BUY_NIMING";

	public static final String KEY_PINGLUN_NIMING = "PINGLUN_NIMING";

	public static final String KEY_PUSHSUN_NIMING = "PUSHSUN_NIMING";

	public static final String KEY_HOME_LIANJIE = "HOME_LIANJIE";

	public static final String KEY_REMARKNAME_TIME = "REMARKNAME_TIME";

	public static final String KEY_REMARKNAME_STATE = "REMARKNAME_STATE";

	
	public static final String CHECKVERSTATE = "checkverstate";
	public static final String CHECKVERTIME = "checkvertime";
	
	public static final String EXITLOGIN = "exitlogin";
	public static final String DELETE_SHOW = "delshow";
	
	public static final String KEY_UUID = "UUID";
	public static final String SHARE_QQ = "SHAREQQ";
	public static final String SHARE_WXF = "SHAREWXF";
	public static final String SHARE_WXQ = "SHAREWEIXIN";
	public static final String SHARE_QZONE = "SHAREQZONE";
	public static final String SHARE_SINAWEIBO = "SHARESINAWEIBO";
	
	public static final String KEY_SYSTEM_EXITTIME = "SYSTEM_EXITTIME";
	
	public static final String KEY_SYSTEM_JULEI_TIME_ZX = "JULEI_TIME_ZX";
	public static final String KEY_SYSTEM_JULEI_TIME_QG = "JULEI_TIME_QG";
	public static final String KEY_SYSTEM_JULEI_ZXID = "JULEI_ZXID";
	
	public static final String KEY_SHIP_TYPE = "KEY_SHIP_TYPE";

	public static final String SHARE_PATH = "savepath";

	/**
	 * Set either by syncInit after the map is loaded or directly by initDB; volatile so the
	 * unlocked null check in getInstance sees a fully constructed object.
	 */
	private static volatile KKeyeKeyConfig instance = null;
	
	//数据队列
	private static Map<String, KKeyeConfigItem> datalist = null;

	/**
	 * Runs under the class lock and rechecks instance, so concurrent first calls load the database
	 * once. The map is filled before instance is assigned, so a thread that sees a non-null
	 * instance finds it loaded. If initDB has already set instance, this does nothing and the
	 * stored rows are never loaded.
	 */
	private static synchronized void syncInit() {
		if (instance == null) {
			datalist = new HashMap<String, KKeyeConfigItem>();
			
			//加载数据库中的所有数据
			getAllData();
			instance = new KKeyeKeyConfig();
		}
	}
	
    /**
     * 初始化DB
     * */
    public static synchronized void initDB(){
        try {
            if(instance==null){
                instance = new KKeyeKeyConfig();
            }
            
            if (datalist == null) {
				datalist = new HashMap<String, KKeyeConfigItem>();
			}

            // Adds each keylist entry whose key is not yet in the map, so values already loaded or
            // written keep priority. The keylist object itself becomes the map entry until a later
            // _put replaces it. Any exception, such as a null element, is swallowed and leaves the
            // map partly seeded.
            if(KKeyeConfigList.keylist!=null&&KKeyeConfigList.keylist.size()>0){
                for(KKeyeConfigItem ktemp:KKeyeConfigList.keylist){
                    if(!datalist.containsKey(ktemp.getCFIG_MKEY())){
                        datalist.put(ktemp.getCFIG_MKEY(),ktemp);
                    }
                }
            }
        }catch (Exception e){

        }

    }
	
	/**
	 * 全部加载库中数据
	 * */
	private static void getAllData(){
		// Rows are put in list order, so for a repeated key the later row wins. An exception here
		// escapes syncInit before instance is set, so the next getInstance tries again.
		List<KKeyeConfigItem> list = KKeyeKyeConfigDBHelper.getInstance().selectAll();
		if(list.size()>0){
			for(KKeyeConfigItem ktemp:list){
				datalist.put(ktemp.getCFIG_MKEY(), ktemp);
			}
		}
	}
	
	/**
	 * 更新单条数据
	 * */
	private static void updateData(KKeyeConfigItem up){
		KKeyeKeyConfigDBAsyncTask task = new KKeyeKeyConfigDBAsyncTask();
        task.setDataDownloadListener(new KKeyeKeyConfigDBAsyncTask.DataDownloadListener() {
            @Override
            public void dataDownloadedSuccessfully(Object data) {
            	KKeyeConfigItem tempdata = (KKeyeConfigItem) data;
                if (tempdata.result > 0) {
                }
            }

            @Override
            public void dataDownloadFailed() {
            }
        });
        task.execute(up);
	}

	/**
	 * The unlocked check avoids taking the class lock once instance exists, and syncInit checks
	 * again under the lock.
	 */
	public static KKeyeKeyConfig getInstance() {
		if (instance == null) {
			syncInit();
		}
		return instance;
	}

	/**
	 * Within this class only remove uses this file; the other methods go through the map and the
	 * database.
	 */
	private SharedPreferences getSp() {
		return MainApplication.getInstance().getSharedPreferences(SP_NAME,
				Context.MODE_PRIVATE);
	}
	
	/**
	 * Updates only the in-memory map, never the database. It replaces the whole entry with a new
	 * item holding just key and value, so a type and description seeded from keylist are not kept
	 * in the map. Empty keys are ignored.
	 */
	private void _put(String key,String val){
		try {
			if (datalist == null) {
				datalist = new HashMap<String, KKeyeConfigItem>();
			}

			if(!StringUtils.isEmpty(key)){
				KKeyeConfigItem item = new KKeyeConfigItem();
				item.setCFIG_MKEY(key);
				item.setCFIG_MVAL(val);
				datalist.put(key, item);
			}
		} catch (Exception e) {
		}
		
	}
	
	// ==============================基础数据存取===================================
	public int getInt(String key, int def) {
		// A present key is parsed from its stored string, and a missing key stores def in the map
		// and database. Example: getInt("X", 5) on a missing key stores "5", and a later
		// getInt("X", 9) returns 5. If the stored string does not parse, the exception is caught
		// and def is returned without changing the entry.
		try {
			if(datalist.containsKey(key)){
				def = Integer.parseInt(datalist.get(key).getCFIG_MVAL());
			}else{
				_put(key, String.valueOf(def));
				InsertItem(key, String.valueOf(def));
			}
		} catch (Exception e) {
		}
		return def;
	}

	public void putInt(String key, int val) {
		try {
			_put(key, String.valueOf(val));
			// The map gets String.valueOf(val) but the database gets
			// StringUtils.convertNumber(val), so after a restart getInt parses the convertNumber
			// text.
			InsertItem(key, StringUtils.convertNumber(val));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public long getLong(String key, long def) {
		try {
			// Same flow as getInt, using Long.parseLong, including storing def for a missing key.
			if(datalist.containsKey(key)){
				def = Long.parseLong(datalist.get(key).getCFIG_MVAL());
			}else{
				_put(key, String.valueOf(def));
				InsertItem(key, String.valueOf(def));
			}
		} catch (Exception e) {
		}
		return def;
	}

	public void putLong(String key, long val) {
		try {
			_put(key, String.valueOf(val));
			InsertItem(key, StringUtils.convertNumber(val));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public String getString(String key, String def) {
		try {
			if(datalist.containsKey(key)){
				// A stored null or empty string returns def but leaves the entry as it is, so def
				// is not written back in that case.
				if(datalist.get(key).getCFIG_MVAL()!=null&&!datalist.get(key).getCFIG_MVAL().equals("")){
					def = datalist.get(key).getCFIG_MVAL();
				}
			}else{
				// For a missing key def is stored even when it is null or empty.
				_put(key, def);
				InsertItem(key, def);
			}
		} catch (Exception e) {
		}
		return def;
	}

	public void putString(String key, String val) {
		try {
			_put(key, val);
			InsertItem(key, val);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public boolean getBoolean(String key, boolean def) {
		try {
			if(datalist.containsKey(key)){
				// Only the exact string "1" yields true; any other non-empty string, including
				// "true", yields false, and an empty string yields def. A null value throws at
				// equals(""), which is caught, so def is returned.
				def = !datalist.get(key).getCFIG_MVAL().equals("")&&datalist.get(key).getCFIG_MVAL()!=null?(datalist.get(key).getCFIG_MVAL().equals("1")?true:(datalist.get(key).getCFIG_MVAL().equals("0")?false:false)):def;
			}else{
				// The default is stored in the same "1"/"0" form that putBoolean writes.
				if(def){
					_put(key, "1");
					InsertItem(key, String.valueOf(1));
				}else{
					_put(key, "0");
					InsertItem(key, String.valueOf(0));
				}
			}
		} catch (Exception e) {
		}
		return def;
	}

	public void putBoolean(String key, boolean val) {
		try {
            String varstr = "0";
			if (val) {
                varstr = "1";
			}
            _put(key, varstr);
            InsertItem(key, varstr);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void remove(String key) {
		try {
			// Clears the key in the SharedPreferences file SP_NAME and stores a null value in
			// datalist and the database, which every getter reads as absent.
			_put(key, null);
			// Map and database entries keep the key with a null value instead of being deleted, so
			// containsKey stays true and getters return def without storing it again.
			InsertItem(key, null);
			SharedPreferences sp = getSp();
			if (sp != null) {
				SharedPreferences.Editor e = sp.edit();
				e.remove(key);
				e.commit();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 插入单挑数据
	 * */
	private synchronized void InsertItem(String key,String value){
		try {
			if(!StringUtils.isEmpty(key)){
				KKeyeConfigItem item = new KKeyeConfigItem();
				item.setCFIG_MKEY(key);

                // indexOf relies on KKeyeConfigItem.equals to find the keylist entry for this key.
                // When one is found, that shared list object itself is updated below, so keylist
                // entries carry the latest value. A null keylist throws here, and the catch skips
                // the database write while the map keeps the value set by _put.
                int index_temp = KKeyeConfigList.keylist.indexOf(item);
                if(index_temp >-1){
                    item = KKeyeConfigList.keylist.get(index_temp);
                    if(item==null){
                        item = new KKeyeConfigItem();
                        item.setCFIG_TYPE("0");
                        item.setCFIG_DESCRIBE("不存在备注");
                    }
                }else{
                    // Keys not in keylist are written with type "0" and a placeholder description.
                    item.setCFIG_TYPE("0");
                    item.setCFIG_DESCRIBE("不存在备注");
                }
				
				item.setCFIG_MKEY(key);
				item.setCFIG_MVAL(value);
				item.inputType = 3;
				KKeyeKeyConfigDBAsyncTask task = new KKeyeKeyConfigDBAsyncTask();
		        task.setDataDownloadListener(new KKeyeKeyConfigDBAsyncTask.DataDownloadListener() {
		            @Override
		            public void dataDownloadedSuccessfully(Object data) {
		            	
		            }

		            @Override
		            public void dataDownloadFailed() {
		            	
		            }
		        });
		        // execute is asynchronous, so the write may not be finished when this returns, and
		        // both callbacks are empty, so a failed write is not reported.
		        task.execute(item);
			}
		} catch (Exception e) {
		}
	}

    /**
     * 更新列表
     * */
    public static void UpdataList(){
        try {

            // Gathers keys whose keylist type is "1" and that exist in the map, and passes the
            // map's items, which hold current values, to updateList on the calling thread. A null
            // type or keylist throws before updateList, so nothing is written.
            if(KKeyeConfigList.keylist.size()>0){
                List<KKeyeConfigItem> itemList = new ArrayList<KKeyeConfigItem>();
                for(KKeyeConfigItem item:KKeyeConfigList.keylist){
                    if(item.getCFIG_TYPE().equals("1")&&datalist.containsKey(item.getCFIG_MKEY())){
                        itemList.add(datalist.get(item.getCFIG_MKEY()));
                    }
                }

                KKeyeKyeConfigDBHelper.getInstance().updateList(itemList);
            }
        }catch (Exception e){

        }

    }

    public static void initList(){
        try {

            if(KKeyeConfigList.keylist.size()>0){
                List<KKeyeConfigItem> itemList = new ArrayList<KKeyeConfigItem>();
                for(KKeyeConfigItem item:KKeyeConfigList.keylist){
                    // Unlike UpdataList, this passes the keylist items themselves for type "2"
                    // keys, so their values come from the keylist entry rather than from the map.
                    if(item.getCFIG_TYPE().equals("2")&&datalist.containsKey(item.getCFIG_MKEY())){
                        itemList.add(item);
                    }
                }
                KKeyeKyeConfigDBHelper.getInstance().updateList(itemList);
            }
        }catch (Exception e){

        }

    }
}
