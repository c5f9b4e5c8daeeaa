/*
 * Builds a fixed, ordered table of default key-value settings and hands a caller-supplied list of
 * such settings to a database task. The static field keylist is filled once, when the class is
 * initialized, by initkey(), which creates one KKeyeConfigItem per setting with a key, a default
 * value, a type code and a description. InsertList does not read keylist itself; it wraps whatever
 * list it is given in a single carrier item and passes that to KKeyeKeyConfigDBAsyncTask, after
 * first calling KKeyeKeyConfig.getInstance() and KKeyeKeyConfig.initDB(). Callers therefore share
 * one public, mutable static list, and any change to it is seen by every later reader.
 */
package com.nornefen.struct;

import com.nornefen.bases.ResponseObject;
import com.nornefen.db.KKeyeKeyConfigDBAsyncTask;
import com.nornefen.utils.KKeyeKeyConfig;
import com.nornefen.utils.LogDebugUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Extends ResponseObject but adds no instance state; the only per-instance behaviour is
 * InsertList, while the defaults live in static members shared by all instances.
 */
public class KKeyeConfigList extends ResponseObject {
    /**
     * Log tag passed to LogDebugUtil when InsertList catches an exception; it is declared before
     * keylist, so it is already set when the static initializer runs initkey().
     */
    public static String TAG = "KKeyeConfigList";
    /** items list */
    public static  List<KKeyeConfigItem> keylist = initkey();

    /**
     * Runs from the static initializer of keylist, so it executes once per class load, in the
     * order fields are declared. It builds the list in a fixed sequence, with one block per
     * setting, so list position follows this source order. Every key, value and type is passed as
     * a String literal, so numeric defaults such as "0" or "-1" must be parsed by whoever reads
     * them. The method both assigns the field and returns the same list, which the field
     * initializer then stores again, leaving keylist pointing at this one ArrayList.
     */
    private static List<KKeyeConfigItem> initkey()
    {
        // Assigning the static field here, not a local, means keylist already holds the list while
        // it is being filled, even before the field initializer finishes; anything reading keylist
        // during initkey() would see a partly built list.
        keylist = new ArrayList<KKeyeConfigItem>();
        // A single variable is reused for each block, but every block starts with a fresh
        // KKeyeConfigItem, so each add() stores a distinct object; reusing one instance without
        // new would leave every entry as the same object holding only the last values set.
        KKeyeConfigItem item = new KKeyeConfigItem();
        // Each block sets the same four fields in the same order: key (CFIG_MKEY), default value
        // (CFIG_MVAL), type code (CFIG_TYPE) and a human-readable description (CFIG_DESCRIBE).
        item.setCFIG_MKEY("showGuide");
        item.setCFIG_MVAL("0");
        item.setCFIG_TYPE("0");
        item.setCFIG_DESCRIBE("是否显示引导页");
        keylist.add(item);

        item = new KKeyeConfigItem();
        item.setCFIG_MKEY("createShortCut");
        item.setCFIG_MVAL("0");
        item.setCFIG_TYPE("0");
        item.setCFIG_DESCRIBE("是否创建快捷方式");
        keylist.add(item);

        item = new KKeyeConfigItem();
        item.setCFIG_MKEY("mimisun");
        // Unlike the other entries, this default value repeats its own key string rather than
        // being "0" or empty.
        item.setCFIG_MVAL("mimisun");
        item.setCFIG_TYPE("0");
        item.setCFIG_DESCRIBE("");
        keylist.add(item);

        item = new KKeyeConfigItem();
        item.setCFIG_MKEY("mimiruning");
        item.setCFIG_MVAL("0");
        item.setCFIG_TYPE("0");
        item.setCFIG_DESCRIBE("是否运行");
        keylist.add(item);


        item = new KKeyeConfigItem();
        item.setCFIG_MKEY("tempprduct");
        item.setCFIG_MVAL("0");
        // First entry with type code "1"; most entries use "0", and the other non-"0" codes here
        // are "1" for a handful of entries, "2" for two entries and "3" for one, so code that
        // filters by type sees only those small groups.
        item.setCFIG_TYPE("1");
        item.setCFIG_DESCRIBE("产品ID");
        keylist.add(item);

        item = new KKeyeConfigItem();
        item.setCFIG_MKEY("mobile");
        // An empty string is used as the default where no initial value exists, for example
        // identity and location fields, so readers must treat "" as unset rather than expecting
        // null.
        item.setCFIG_MVAL("");
        item.setCFIG_TYPE("0");
        item.setCFIG_DESCRIBE("手机");
        keylist.add(item);

        item = new KKeyeConfigItem();
        item.setCFIG_MKEY("userid");
        item.setCFIG_MVAL("");
        item.setCFIG_TYPE("0");
        item.setCFIG_DESCRIBE("用户ID");
        keylist.add(item);

        item = new KKeyeConfigItem();
        item.setCFIG_MKEY("USEX");
        item.setCFIG_MVAL("0");
        item.setCFIG_TYPE("0");
        item.setCFIG_DESCRIBE("用户性别");
        keylist.add(item);


        item = new KKeyeConfigItem();
        item.setCFIG_MKEY("NICK");
        item.setCFIG_MVAL("");
        item.setCFIG_TYPE("0");
        item.setCFIG_DESCRIBE("用户昵称");
        keylist.add(item);

        item = new KKeyeConfigItem();
        item.setCFIG_MKEY("USERIMAG");
        item.setCFIG_MVAL("");
        item.setCFIG_TYPE("0");
        item.setCFIG_DESCRIBE("用户头像");
        keylist.add(item);

        item = new KKeyeConfigItem();
        item.setCFIG_MKEY("token");
        item.setCFIG_MVAL("");
        item.setCFIG_TYPE("0");
        item.setCFIG_DESCRIBE("用户身份");
        keylist.add(item);

        item = new KKeyeConfigItem();
        item.setCFIG_MKEY("exitlogin");
        item.setCFIG_MVAL("0");
        item.setCFIG_TYPE("0");
        item.setCFIG_DESCRIBE("退出登录");
        keylist.add(item);

        item = new KKeyeConfigItem();
        item.setCFIG_MKEY("isLogin");
        item.setCFIG_MVAL("0");
        item.setCFIG_TYPE("0");
        item.setCFIG_DESCRIBE("是否登录");
        keylist.add(item);

        item = new KKeyeConfigItem();
        item.setCFIG_MKEY("scver");
        item.setCFIG_MVAL("0");
        item.setCFIG_TYPE("0");
        item.setCFIG_DESCRIBE("");
        keylist.add(item);

        item = new KKeyeConfigItem();
        item.setCFIG_MKEY("lcver");
        item.setCFIG_MVAL("0");
        item.setCFIG_TYPE("0");
        item.setCFIG_DESCRIBE("");
        keylist.add(item);
        
        item = new KKeyeConfigItem();
        item.setCFIG_MKEY("checkvertime");
        item.setCFIG_MVAL("");
        item.setCFIG_TYPE("0");
        item.setCFIG_DESCRIBE("");
        keylist.add(item);


        item = new KKeyeConfigItem();
        item.setCFIG_MKEY("password");
        // Stored like any other entry, as a String default of "" with type "0"; this list applies
        // no special handling to it.
        item.setCFIG_MVAL("");
        item.setCFIG_TYPE("0");
        item.setCFIG_DESCRIBE("密码");
        keylist.add(item);

        item = new KKeyeConfigItem();
        item.setCFIG_MKEY("SHAREQQ");
        item.setCFIG_MVAL("");
        item.setCFIG_TYPE("0");
        item.setCFIG_DESCRIBE("qq分享");
        keylist.add(item);
 
        item = new KKeyeConfigItem();
        item.setCFIG_MKEY("SHAREQZONE");
        item.setCFIG_MVAL("");
        item.setCFIG_TYPE("0");
        item.setCFIG_DESCRIBE("qq空间分享");
        keylist.add(item);
  
        item = new KKeyeConfigItem();
        item.setCFIG_MKEY("SHAREWEIXIN");
        item.setCFIG_MVAL("");
        item.setCFIG_TYPE("0");
        item.setCFIG_DESCRIBE("微信分享");
        keylist.add(item);
    
        item = new KKeyeConfigItem();
        item.setCFIG_MKEY("SHAREWXF");
        item.setCFIG_MVAL("");
        item.setCFIG_TYPE("0");
        item.setCFIG_DESCRIBE("微信朋友圈分享");
        keylist.add(item);
     
        item = new KKeyeConfigItem();
        item.setCFIG_MKEY("SHARESINAWEIBO");
        item.setCFIG_MVAL("");
        item.setCFIG_TYPE("0");
        item.setCFIG_DESCRIBE("微博分享");
        keylist.add(item);
  

        item = new KKeyeConfigItem();
        item.setCFIG_MKEY("savepath");
        item.setCFIG_MVAL("");
        item.setCFIG_TYPE("0");
        item.setCFIG_DESCRIBE("保存路径");
        keylist.add(item);


        item = new KKeyeConfigItem();
        item.setCFIG_MKEY("KEY_CITY");
        item.setCFIG_MVAL("");
        item.setCFIG_TYPE("0");
        item.setCFIG_DESCRIBE("城市");
        keylist.add(item);

        item = new KKeyeConfigItem();
        item.setCFIG_MKEY("KEY_PROVINCE");
        item.setCFIG_MVAL("");
        item.setCFIG_TYPE("0");
        item.setCFIG_DESCRIBE("省份");
        keylist.add(item);

        item = new KKeyeConfigItem();
        item.setCFIG_MKEY("KEY_LAT");
        item.setCFIG_MVAL("");
        item.setCFIG_TYPE("0");
        item.setCFIG_DESCRIBE("经纬度");
        keylist.add(item);

        item = new KKeyeConfigItem();
        item.setCFIG_MKEY("KEY_LNG");
        item.setCFIG_MVAL("");
        item.setCFIG_TYPE("0");
        item.setCFIG_DESCRIBE("经纬度");
        keylist.add(item);

        item = new KKeyeConfigItem();
        item.setCFIG_MKEY("KEY_LATOLD");
        item.setCFIG_MVAL("");
        item.setCFIG_TYPE("0");
        item.setCFIG_DESCRIBE("原经纬度");
        keylist.add(item);

        item = new KKeyeConfigItem();
        item.setCFIG_MKEY("KEY_LNGOLD");
        item.setCFIG_MVAL("");
        item.setCFIG_TYPE("0");
        item.setCFIG_DESCRIBE("原经纬度");
        keylist.add(item);

        item = new KKeyeConfigItem();
        item.setCFIG_MKEY("gohome");
        item.setCFIG_MVAL("0");
        item.setCFIG_TYPE("0");
        item.setCFIG_DESCRIBE("回到首页后,是否拍照");
        keylist.add(item);

        item = new KKeyeConfigItem();
        item.setCFIG_MKEY("UUID");
        item.setCFIG_MVAL("");
        item.setCFIG_TYPE("0");
        item.setCFIG_DESCRIBE("");
        keylist.add(item);

        item = new KKeyeConfigItem();
        item.setCFIG_MKEY("Crash");
        item.setCFIG_MVAL("");
        item.setCFIG_TYPE("0");
        item.setCFIG_DESCRIBE("");
        keylist.add(item);

        item = new KKeyeConfigItem();
        item.setCFIG_MKEY("KEYPRIMSGTIP");
        item.setCFIG_MVAL("0");
        item.setCFIG_TYPE("0");
        item.setCFIG_DESCRIBE("私信提醒");
        keylist.add(item);

        item = new KKeyeConfigItem();
        item.setCFIG_MKEY("KEYSUNTIP");
        item.setCFIG_MVAL("0");
        item.setCFIG_TYPE("0");
        item.setCFIG_DESCRIBE("");
        keylist.add(item);


        item = new KKeyeConfigItem();
        item.setCFIG_MKEY("PRSHOWID");
        item.setCFIG_MVAL("");
        item.setCFIG_TYPE("1");
        item.setCFIG_DESCRIBE("当前私信showid");
        keylist.add(item);

        item = new KKeyeConfigItem();
        item.setCFIG_MKEY("PUSHPAGE");
        item.setCFIG_MVAL("0");
        item.setCFIG_TYPE("1");
        item.setCFIG_DESCRIBE("打开应用后跳转页面");
        keylist.add(item);


        item = new KKeyeConfigItem();
        item.setCFIG_MKEY("PRCNT");
        item.setCFIG_MVAL("0");
        item.setCFIG_TYPE("1");
        item.setCFIG_DESCRIBE("未读私信个数");
        keylist.add(item);

        item = new KKeyeConfigItem();
        item.setCFIG_MKEY("PLCNT");
        item.setCFIG_MVAL("0");
        item.setCFIG_TYPE("1");
        item.setCFIG_DESCRIBE("未读评论个数");
        keylist.add(item);


        item = new KKeyeConfigItem();
        item.setCFIG_MKEY("PRFID");
        item.setCFIG_MVAL("");
        item.setCFIG_TYPE("1");
        item.setCFIG_DESCRIBE("给我发布私信ID");
        keylist.add(item);


        item = new KKeyeConfigItem();
        item.setCFIG_MKEY("tietulver");
        item.setCFIG_MVAL("0");
        item.setCFIG_TYPE("0");
        item.setCFIG_DESCRIBE("本地贴图版本");
        keylist.add(item);


        item = new KKeyeConfigItem();
        item.setCFIG_MKEY("tietusver");
        item.setCFIG_MVAL("0");
        item.setCFIG_TYPE("0");
        item.setCFIG_DESCRIBE("线上贴图版本");
        keylist.add(item);

        item = new KKeyeConfigItem();
        item.setCFIG_MKEY("GUANZHUCNT");
        item.setCFIG_MVAL("0");
        item.setCFIG_TYPE("0");
        item.setCFIG_DESCRIBE("关注数量");
        keylist.add(item);

        item = new KKeyeConfigItem();
        item.setCFIG_MKEY("FENSICNT");
        item.setCFIG_MVAL("0");
        item.setCFIG_TYPE("0");
        item.setCFIG_DESCRIBE("粉丝数量");
        keylist.add(item);


        item = new KKeyeConfigItem();
        item.setCFIG_MKEY("SHOWTYPE");
        item.setCFIG_MVAL("0");
        item.setCFIG_TYPE("0");
        item.setCFIG_DESCRIBE("Show类型");
        keylist.add(item);

        item = new KKeyeConfigItem();
        item.setCFIG_MKEY("GOODSID");
        item.setCFIG_MVAL("");
        item.setCFIG_TYPE("0");
        item.setCFIG_DESCRIBE("商品ID");
        keylist.add(item);

        item = new KKeyeConfigItem();
        item.setCFIG_MKEY("delshow");
        item.setCFIG_MVAL("");
        item.setCFIG_TYPE("0");
        item.setCFIG_DESCRIBE("删除晒晒的");
        keylist.add(item);

        item = new KKeyeConfigItem();
        item.setCFIG_MKEY("login_token");
        item.setCFIG_MVAL("");
        item.setCFIG_TYPE("0");
        item.setCFIG_DESCRIBE("登录身份");
        keylist.add(item);



        item = new KKeyeConfigItem();
        item.setCFIG_MKEY("login_type");
        item.setCFIG_MVAL("");
        item.setCFIG_TYPE("0");
        item.setCFIG_DESCRIBE("登录类型");
        keylist.add(item);

        item = new KKeyeConfigItem();
        item.setCFIG_MKEY("KEY_LOGIN_TIP");
        item.setCFIG_MVAL("");
        item.setCFIG_TYPE("0");
        item.setCFIG_DESCRIBE("登陆提示");
        keylist.add(item);

        item = new KKeyeConfigItem();
        item.setCFIG_MKEY("tietu_wan");
        item.setCFIG_MVAL("");
        // The only entry with type code "3"; its default value is empty.
        item.setCFIG_TYPE("3");
        item.setCFIG_DESCRIBE("贴图已有任务");
        keylist.add(item);

        item = new KKeyeConfigItem();
        item.setCFIG_MKEY("PINGLUN_NIMING");
        // Defaults to "1", one of the few entries whose default is neither "0" nor empty.
        item.setCFIG_MVAL("1");
        item.setCFIG_TYPE("0");
        item.setCFIG_DESCRIBE("匿名评论状态");
        keylist.add(item);

        item = new KKeyeConfigItem();
        item.setCFIG_MKEY("ZIDONG_QIANDAO_DATE");
        item.setCFIG_MVAL("0");
        item.setCFIG_TYPE("0");
        item.setCFIG_DESCRIBE("自动签到最后日期");
        keylist.add(item);

        item = new KKeyeConfigItem();
        item.setCFIG_MKEY("MSG_SETSHENGYIN");
        // Defaults to "1"; its description string names 0 as the enabled state, so the shipped
        // default is the other value, and the same pattern holds for the next entry.
        item.setCFIG_MVAL("1");
        item.setCFIG_TYPE("0");
        item.setCFIG_DESCRIBE("消息声音0开启");
        keylist.add(item);

        item = new KKeyeConfigItem();
        item.setCFIG_MKEY("MSG_SETZHENDONG");
        item.setCFIG_MVAL("1");
        item.setCFIG_TYPE("0");
        item.setCFIG_DESCRIBE("消息震动0开启");
        keylist.add(item);
        

        item = new KKeyeConfigItem();
        item.setCFIG_MKEY("SHOPPINGCART_COUNT");
        item.setCFIG_MVAL("0");
        item.setCFIG_TYPE("0");
        item.setCFIG_DESCRIBE("购物车数量");
        keylist.add(item);


        item = new KKeyeConfigItem();
        item.setCFIG_MKEY("KEY_PAY_TYPE");
        item.setCFIG_MVAL("0");
        item.setCFIG_TYPE("0");
        item.setCFIG_DESCRIBE("支付方式");
        keylist.add(item);


        item = new KKeyeConfigItem();
        item.setCFIG_MKEY("KEY_SHIP_TYPE");
        item.setCFIG_MVAL("0");
        item.setCFIG_TYPE("0");
        item.setCFIG_DESCRIBE("配送方式");
        keylist.add(item);


        item = new KKeyeConfigItem();
        item.setCFIG_MKEY("HAIBAO_COLOR");
        item.setCFIG_MVAL("0");
        item.setCFIG_TYPE("0");
        item.setCFIG_DESCRIBE("海报字体颜色");
        keylist.add(item);


        item = new KKeyeConfigItem();
        item.setCFIG_MKEY("HAIBAO_BACKGROUND_COLOR");
        item.setCFIG_MVAL("0");
        item.setCFIG_TYPE("0");
        item.setCFIG_DESCRIBE("海报背景颜色");
        keylist.add(item);

        item = new KKeyeConfigItem();
        item.setCFIG_MKEY("MSG_SETFAXIU");
        item.setCFIG_MVAL("0");
        item.setCFIG_TYPE("0");
        item.setCFIG_DESCRIBE("发秀提醒");
        keylist.add(item);

        item = new KKeyeConfigItem();
        item.setCFIG_MKEY("MSG_SETGOUMAI");
        item.setCFIG_MVAL("0");
        item.setCFIG_TYPE("0");
        item.setCFIG_DESCRIBE("购买提醒");
        keylist.add(item);


        item = new KKeyeConfigItem();
        item.setCFIG_MKEY("PUSHSUN_NIMING");
        item.setCFIG_MVAL("0");
        item.setCFIG_TYPE("0");
        item.setCFIG_DESCRIBE("匿名发秀");
        keylist.add(item);


        item = new KKeyeConfigItem();
        item.setCFIG_MKEY("BUY_NIMING");
        item.setCFIG_MVAL("0");
        item.setCFIG_TYPE("0");
        item.setCFIG_DESCRIBE("匿名购买");
        keylist.add(item);

        item = new KKeyeConfigItem();
        item.setCFIG_MKEY("HOME_LIANJIE");
        item.setCFIG_MVAL("0");
        item.setCFIG_TYPE("0");
        item.setCFIG_DESCRIBE("主页数据是否连接");
        keylist.add(item);

        item = new KKeyeConfigItem();
        item.setCFIG_MKEY("COUNTRY_CODE");
        item.setCFIG_MVAL("");
        item.setCFIG_TYPE("0");
        item.setCFIG_DESCRIBE("手机号所属国际区号");
        keylist.add(item);

        item = new KKeyeConfigItem();
        item.setCFIG_MKEY("CONTACT_READ_FAIL");
        item.setCFIG_MVAL("0");
        item.setCFIG_TYPE("0");
        item.setCFIG_DESCRIBE("手机号所属国际区号");
        keylist.add(item);

        item = new KKeyeConfigItem();
        item.setCFIG_MKEY("SYSTEM_EXITTIME");
        item.setCFIG_MVAL("0");
        item.setCFIG_TYPE("0");
        // The default "0" matches the description's requirement that this value start at 0 after
        // each restart; this list only supplies the default and does not itself reset any stored
        // value.
        item.setCFIG_DESCRIBE("系统退出时间，每次重启后需初始化为0");
        keylist.add(item);

        item = new KKeyeConfigItem();
        item.setCFIG_MKEY("REMARKNAME_VER");
        item.setCFIG_MVAL("0");
        item.setCFIG_TYPE("0");
        item.setCFIG_DESCRIBE("本地备注版本");
        keylist.add(item);


        item = new KKeyeConfigItem();
        item.setCFIG_MKEY("REMARKNAME_TIME");
        item.setCFIG_MVAL("0");
        item.setCFIG_TYPE("0");
        item.setCFIG_DESCRIBE("本地备注最后时间");
        keylist.add(item);


        item = new KKeyeConfigItem();
        item.setCFIG_MKEY("REMARKNAME_STATE");
        item.setCFIG_MVAL("0");
        // One of the two entries with type code "2"; its description lists 0 and 1 as the possible
        // states, and the default is "0".
        item.setCFIG_TYPE("2");
        item.setCFIG_DESCRIBE("本地备注更新状态0 空闲 1备注中");
        keylist.add(item);

        item = new KKeyeConfigItem();
        item.setCFIG_MKEY("JULEI_TIME_ZX");
        item.setCFIG_MVAL("0");
        item.setCFIG_TYPE("0");
        item.setCFIG_DESCRIBE("聚类最后刷新时间 专项折扣");
        keylist.add(item);

        item = new KKeyeConfigItem();
        item.setCFIG_MKEY("JULEI_TIME_QG");
        item.setCFIG_MVAL("0");
        item.setCFIG_TYPE("0");
        item.setCFIG_DESCRIBE("聚类最后刷新时间 抢购");
        keylist.add(item);

        item = new KKeyeConfigItem();
        item.setCFIG_MKEY("JULEI_ZXID");
        // The only negative default in the table; "-1" is distinct from both "0" and the empty
        // string, so readers checking for an unset value must compare against "-1" here.
        item.setCFIG_MVAL("-1");
        item.setCFIG_TYPE("0");
        item.setCFIG_DESCRIBE("最后专项折扣状态聚类ID");
        keylist.add(item);


        item = new KKeyeConfigItem();
        item.setCFIG_MKEY("innershowGuide");
        item.setCFIG_MVAL("0");
        item.setCFIG_TYPE("0");
        item.setCFIG_DESCRIBE("判断是否显示指导页面");
        keylist.add(item);


        item = new KKeyeConfigItem();
        item.setCFIG_MKEY("CFIG_FOUND");
        item.setCFIG_MVAL("0");
        item.setCFIG_TYPE("0");
        item.setCFIG_DESCRIBE("判断发现旁边的小红点是否显示");
        keylist.add(item);

        item = new KKeyeConfigItem();
        item.setCFIG_MKEY("checkverstate");
        item.setCFIG_MVAL("0");
        // The second type "2" entry, again a two-state value whose description maps 1 and 0,
        // defaulting to "0".
        item.setCFIG_TYPE("2");
        item.setCFIG_DESCRIBE("同步状态 1同步中 0未开始");
        keylist.add(item);
        // Returns the same list object that was just stored in keylist, so the field initializer's
        // assignment does not replace it with a different list.
        return keylist;
    }
    /**
     * Sends the given list to the configuration database task in one request. It calls
     * KKeyeKeyConfig.getInstance() and initDB() first, then builds a carrier item holding the list
     * and hands it to task.execute(). The method returns nothing, and both listener callbacks are
     * empty, so the caller learns neither success nor failure from here; any exception thrown
     * inside the try block is only logged.
     */
    public void InsertList(List<KKeyeConfigItem> list){
        try
        {
            // The return value of getInstance() is discarded; the call is made only for its effect
            // before initDB(), and both come before the task is created and executed.
            KKeyeKeyConfig.getInstance();
            KKeyeKeyConfig.initDB();
            // A new task object is created on every call, so repeated InsertList calls do not
            // share a task instance.
            KKeyeKeyConfigDBAsyncTask task = new KKeyeKeyConfigDBAsyncTask();
            // The listener is attached before execute() so it is in place when the task reports
            // back; both overrides are empty, so any result or failure it delivers is dropped.
            task.setDataDownloadListener(new KKeyeKeyConfigDBAsyncTask.DataDownloadListener() {
                @Override
                public void dataDownloadedSuccessfully(Object data) {
                }
                @Override
                public void dataDownloadFailed() {
                }
            });
            // This item serves only as a carrier: just inputType and itemlist are set on it, so
            // its key, value, type and description stay at whatever KKeyeConfigItem gives them by
            // default.
            KKeyeConfigItem item = new KKeyeConfigItem();
            // The constant 5 is passed through unchanged as the request kind for the task; nothing
            // in this method reads it.
            item.inputType = 5;
            // The caller's list reference is stored directly, with no copy made here, so changes
            // to that list after this line are visible through the carrier item.
            item.itemlist = list;
            // Passes the single carrier item as the only argument; this is the last step inside
            // the try block, so anything thrown by execute() itself is caught below.
            task.execute(item);
        }
        catch (Exception e)
        {
            // Only the exception's toString() is logged at info level under TAG, with no stack
            // trace and no rethrow, so InsertList returns normally even when setup or execute()
            // throws.
            LogDebugUtil.i(TAG, e.toString());
        }
    }
}
