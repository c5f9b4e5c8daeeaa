/*
 * Loads sharing keys, host addresses and share-text settings from Umeng online config parameters
 * when the class is first initialized, and CheckValue then settles each value. CheckValue either
 * overwrites them with PackageConfig debug constants or fills any empty one from PackageConfig.
 * Along the way it copies the host and image values into UrlConfig and appends
 * UrlConfig.PayEncrypt to the two payment addresses. Call CheckValue after setting isdebug and
 * before any code reads these fields or UrlConfig's hosts.
 */
package com.nornefen.share;

import com.nornefen.MainApplication;
import com.nornefen.activity.PackageConfig;
import com.nornefen.net.UrlConfig;
import com.umeng.analytics.MobclickAgent;

public class shareAppKeyUtils {

    /**
     * Every config-backed field is read once, during class initialization, through
     * MainApplication.getInstance(), so the application instance must exist before this class is
     * first touched. HOST, GOUHOST and GOU_IMAGE_URL are never reassigned; CheckValue only copies
     * them (or their PackageConfig fallbacks) into UrlConfig.
     */
    public static String HOST = MobclickAgent.getConfigParams(MainApplication.getInstance(), "host");
    public static String GOUHOST = MobclickAgent.getConfigParams(MainApplication.getInstance(), "GOUHOST_V3");
    public static String SHOPHOST = MobclickAgent.getConfigParams(MainApplication.getInstance(), "SHOPHOSTJUMP");
    public static String SHOPHOMEHOST = MobclickAgent.getConfigParams(MainApplication.getInstance(), "SHOPHOMEHOST");

    public static String SINA_APP_ID = MobclickAgent.getConfigParams(MainApplication.getInstance(), "SINA_APP_ID");
    public static String SINA_SECRET = MobclickAgent.getConfigParams(MainApplication.getInstance(), "SINA_SECRET");
    public static String SINA_CALLBACK = MobclickAgent.getConfigParams(MainApplication.getInstance(), "SINA_CALLBACK");
    public static String WX_APP_ID = MobclickAgent.getConfigParams(MainApplication.getInstance(), "WX_APP_ID");
    public static String WX_APP_SECRET = MobclickAgent.getConfigParams(MainApplication.getInstance(), "WX_APP_SECRET");
    public static String QQ_APP_ID = MobclickAgent.getConfigParams(MainApplication.getInstance(), "QQ_APP_ID");
    /**
     * Fixed in code rather than fetched from online config, and CheckValue never changes it.
     */
    public static String QQ_APP_KEY = "YOUR_QQ_APP_KEY";

    public static String SHARE_SHUOSHUO = MobclickAgent.getConfigParams(MainApplication.getInstance(), "SHARE_SHUOSHUO");
    public static String SHARE_SHUOSHUO_DEFAULT = MobclickAgent.getConfigParams(MainApplication.getInstance(),
            "SHARE_SHUOSHUO_DEFAULT");

    public static String SHARE_GOODS = MobclickAgent.getConfigParams(MainApplication.getInstance(), "SHARE_GOODS");
    public static String SHARE_GOODS_DEFAULT = MobclickAgent.getConfigParams(MainApplication.getInstance(),
            "SHARE_GOODS_DEFAULT");

    public static String SHARE_PRODUCT = MobclickAgent.getConfigParams(MainApplication.getInstance(), "SHARE_PRODUCT");

    public static String INVITE_FRIEND_SMS = MobclickAgent.getConfigParams(MainApplication.getInstance(),
            "INVITE_FRIEND_SMS");

    public static String SHOP_SI = MobclickAgent.getConfigParams(MainApplication.getInstance(), "SHOP_SI");

    public static String PAY_URL = MobclickAgent.getConfigParams(MainApplication.getInstance(), "PAYMENTURL");

    public static String GOU_IMAGE_URL = MobclickAgent.getConfigParams(MainApplication.getInstance(), "GOU_IMAGE_URL");
    public static String SHARE_FRIENDS = MobclickAgent.getConfigParams(MainApplication.getInstance(), "SHARE_FRIENDS");
    public static String SHARE_FRIENDS_DEFAULT = MobclickAgent.getConfigParams(MainApplication.getInstance(),
            "SHARE_FRIENDS_DEFAULT");
    public static String REGISTERURL = MobclickAgent.getConfigParams(MainApplication.getInstance(),
            "REGISTERURL");
    public static String BIGVOUTDATE = MobclickAgent.getConfigParams(MainApplication.getInstance(),
            "BIGVOUTDATE");
    public static String QRCODEURL = MobclickAgent.getConfigParams(MainApplication.getInstance(),
            "QRCODEURL");
    public static String PAYMENTYUE = MobclickAgent.getConfigParams(MainApplication.getInstance(),
            "PAYMENTYUE");
    public static String FANLIDAOZHANGSTR = MobclickAgent.getConfigParams(MainApplication.getInstance(),
            "FANLIDAOZHANGSTR");
    public static String CustomServiceTel = MobclickAgent.getConfigParams(MainApplication.getInstance(),
            "CustomServiceTel");
    /**
     * Starts empty; only CheckValue sets it, to "?encrypt=1" in debug mode and back to ""
     * otherwise.
     */
    public static String XiuEncrypt = "";

    public static String FACEBOOK_APP_ID = MobclickAgent.getConfigParams(MainApplication.getInstance(),
            "FACEBOOK_APP_ID");
    public static String FACEBOOK_APP_SECRET = MobclickAgent.getConfigParams(MainApplication.getInstance(),
            "FACEBOOK_APP_SECRET");

    public static String SHOPQRCODEURL = MobclickAgent.getConfigParams(MainApplication.getInstance(),
            "SHOPQRCODEURL");

    public static String SHARE_SHOP = MobclickAgent.getConfigParams(MainApplication.getInstance(),
            "SHARE_SHOP");
    public static String SHARE_SINA_MUTIIMG = MobclickAgent.getConfigParams(MainApplication.getInstance(),
            "SHARE_SINA_MUTIIMG");

    public static String FOUND_DAREN = MobclickAgent.getConfigParams(MainApplication.getInstance(),
            "FOUND_DAREN");
    public static String FOUND_RETU = MobclickAgent.getConfigParams(MainApplication.getInstance(),
            "FOUND_RETU");
    public static String FOUND_NEAR = MobclickAgent.getConfigParams(MainApplication.getInstance(),
            "FOUND_NEAR");
    public static String FOUND_OLDF = MobclickAgent.getConfigParams(MainApplication.getInstance(),
            "FOUND_OLDF");
    public static String GOU_JUID = MobclickAgent.getConfigParams(MainApplication.getInstance(),
            "GOU_JUID");

    /**
     * Picks which branch CheckValue takes, so it must be set before CheckValue runs.
     */
    public static boolean isdebug = false;

    /**
     * Settles the final configuration. The debug branch ignores fetched values entirely; the
     * release branch keeps any non-empty fetched value. Each field must be non-null here, because
     * the release branch calls equals on it.
     */
    public static void CheckValue() {
        // Debug mode replaces every value unconditionally, even ones the online config supplied.
        if (isdebug) {

            WX_APP_ID = PackageConfig.WX_APP_ID;
            WX_APP_SECRET = PackageConfig.WX_APP_SECRET;
            QQ_APP_ID = PackageConfig.QQ_APP_ID;

            SINA_APP_ID = PackageConfig.SINA_APP_ID;
            SINA_SECRET = PackageConfig.SINA_SECRET;
            SINA_CALLBACK = PackageConfig.SINA_CALLBACK;

            UrlConfig.HOST = PackageConfig.UrlConfigHOST_Debug;
            // HostVer is derived from HOST and has no source of its own, so it must be rebuilt
            // after HOST is set. For example, a host "X/" gives "X/V2/".
            UrlConfig.HostVer = UrlConfig.HOST + "V2/";
            SHOPHOST = PackageConfig.SHOPHOST_Debug;
            SHARE_SHUOSHUO = PackageConfig.SHARE_SHUOSHUO_Debug;
            SHARE_SHUOSHUO_DEFAULT = PackageConfig.SHARE_SHUOSHUO_DEFAULT_Debug;
            SHARE_GOODS = PackageConfig.SHARE_GOODS_Debug;
            SHARE_GOODS_DEFAULT = PackageConfig.SHARE_GOODS_DEFAULT_Debug;
            SHARE_PRODUCT = PackageConfig.SHARE_PRODUCT_Debug;
            INVITE_FRIEND_SMS = PackageConfig.INVITE_FRIEND_SMS_Debug;
            SHOPHOMEHOST = PackageConfig.ShopHomeHost_Debug;
            SHOP_SI = PackageConfig.Shopsi_Debug;
            UrlConfig.GOUHOST = PackageConfig.UrlConfigGouHOST_Debug;
            // GOUHOSTVer is simply a copy of GOUHOST, with no version suffix added.
            UrlConfig.GOUHOSTVer = UrlConfig.GOUHOST;
            UrlConfig.GOU_IMAGE_URL = PackageConfig.UrlConfigGOU_IMAGE_URL_Debug;
            // Rebuilt from the debug base on every call, so PayEncrypt is appended exactly once,
            // even if CheckValue runs again.
            PAY_URL = PackageConfig.PAYMENTURL_Debug + UrlConfig.PayEncrypt;
            SHARE_FRIENDS = PackageConfig.SHARE_FRIENDS_Debug;
            SHARE_FRIENDS_DEFAULT = PackageConfig.SHARE_FRIENDS_DEFAULT_Debug;
            REGISTERURL = PackageConfig.REGISTERURL_Debug;
            BIGVOUTDATE = PackageConfig.BIGVOUTDATE_Debug;
            QRCODEURL = PackageConfig.QRCodeUrl_Debug;
            PAYMENTYUE = PackageConfig.PAYMENTYUE_Debug + UrlConfig.PayEncrypt;
            // These fields use the same PackageConfig constants in both branches, since there are
            // no separate debug variants.
            FANLIDAOZHANGSTR = PackageConfig.FANLIDAOZHANGSTR;
            CustomServiceTel = PackageConfig.customServiceTel;
            XiuEncrypt = "?encrypt=1";
            FACEBOOK_APP_ID = PackageConfig.FacebookAppid;
            FACEBOOK_APP_SECRET = PackageConfig.FacebookAppSecret;
            SHOPQRCODEURL = PackageConfig.ShopQRCodeUrl_Debug;
            SHARE_SHOP = PackageConfig.SHARE_SHOP;
            SHARE_SINA_MUTIIMG = PackageConfig.SHARE_SINA_MUTIIMG_Debug;

            FOUND_DAREN = PackageConfig.FOUND_DAREN;
            FOUND_RETU = PackageConfig.FOUND_RETU;
            FOUND_NEAR = PackageConfig.FOUND_NEAR;
            FOUND_OLDF = PackageConfig.FOUND_OLDF;

            GOU_JUID = PackageConfig.GOU_JUID_Debug;
        } else {
            // Release mode: a fetched value wins, and an empty string means the parameter was not
            // supplied, so the PackageConfig default is used.
            if (WX_APP_ID.equals("")) {
                WX_APP_ID = PackageConfig.WX_APP_ID;
            }
            if (WX_APP_SECRET.equals("")) {
                WX_APP_SECRET = PackageConfig.WX_APP_SECRET;
            }
            if (QQ_APP_ID.equals("")) {
                QQ_APP_ID = PackageConfig.QQ_APP_ID;
            }

            if (SINA_APP_ID.equals("")) {
                SINA_APP_ID = PackageConfig.SINA_APP_ID;
            }
            if (SINA_SECRET.equals("")) {
                SINA_SECRET = PackageConfig.SINA_SECRET;
            }
            if (SINA_CALLBACK.equals("")) {
                SINA_CALLBACK = PackageConfig.SINA_CALLBACK;
            }
            // UrlConfig.HOST is always overwritten here, either from the fetched HOST or from the
            // default, so UrlConfig never keeps a stale value.
            if (HOST.equals("")) {
                UrlConfig.HOST = PackageConfig.UrlConfigHOST;
            } else {
                UrlConfig.HOST = HOST;
            }
            UrlConfig.HostVer = UrlConfig.HOST + "V2/";

            if (SHOPHOST.equals("")) {
                SHOPHOST = PackageConfig.SHOPHOST;
            }
            if (SHARE_SHUOSHUO.equals("")) {
                SHARE_SHUOSHUO = PackageConfig.SHARE_SHUOSHUO;
            }
            if (SHARE_SHUOSHUO_DEFAULT.equals("")) {
                SHARE_SHUOSHUO_DEFAULT = PackageConfig.SHARE_SHUOSHUO_DEFAULT;
            }
            if (SHARE_GOODS.equals("")) {
                SHARE_GOODS = PackageConfig.SHARE_GOODS;
            }
            if (SHARE_GOODS_DEFAULT.equals("")) {
                SHARE_GOODS_DEFAULT = PackageConfig.SHARE_GOODS_DEFAULT;
            }
            if (SHARE_PRODUCT.equals("")) {
                SHARE_PRODUCT = PackageConfig.SHARE_PRODUCT;
            }

            if (INVITE_FRIEND_SMS.equals("")) {
                INVITE_FRIEND_SMS = PackageConfig.INVITE_FRIEND_SMS;
            }
            if (SHOPHOMEHOST.equals("")) {
                SHOPHOMEHOST = PackageConfig.ShopHomeHost;
            }
            if (SHOP_SI.equals("")) {
                SHOP_SI = PackageConfig.Shopsi;
            }
            if (GOUHOST.equals("")) {
                UrlConfig.GOUHOST = PackageConfig.UrlConfigGouHOST;
            } else {
                UrlConfig.GOUHOST = GOUHOST;
            }
            UrlConfig.GOUHOSTVer = UrlConfig.GOUHOST;
            if (GOU_IMAGE_URL.equals("")) {
                UrlConfig.GOU_IMAGE_URL = PackageConfig.UrlConfigGOU_IMAGE_URL;
            } else {
                UrlConfig.GOU_IMAGE_URL = GOU_IMAGE_URL;
            }
            // PayEncrypt is added to the default every time. A fetched address only gets it when
            // it is missing, so repeated calls, or an online value that already carries the
            // suffix, do not duplicate it.
            if (PAY_URL.equals("")) {
                PAY_URL = PackageConfig.PAYMENTURL + UrlConfig.PayEncrypt;
            } else {
                if (!PAY_URL.contains(UrlConfig.PayEncrypt)) {
                    PAY_URL = PAY_URL + UrlConfig.PayEncrypt;
                }
            }
            if (SHARE_FRIENDS.equals("")) {
                SHARE_FRIENDS = PackageConfig.SHARE_FRIENDS;
            }
            if (SHARE_FRIENDS_DEFAULT.equals("")) {
                SHARE_FRIENDS_DEFAULT = PackageConfig.SHARE_FRIENDS_DEFAULT;
            }
            if (REGISTERURL.equals("")) {
                REGISTERURL = PackageConfig.REGISTERURL;
            }
            if (BIGVOUTDATE.equals("")) {
                BIGVOUTDATE = PackageConfig.BIGVOUTDATE;
            }
            if (QRCODEURL.equals("")) {
                QRCODEURL = PackageConfig.QRCodeUrl;
            }
            // Same suffix rule as PAY_URL: append PayEncrypt only when it is not already present.
            if (PAYMENTYUE.equals("")) {
                PAYMENTYUE = PackageConfig.PAYMENTYUE + UrlConfig.PayEncrypt;
            } else {
                if (!PAYMENTYUE.contains(UrlConfig.PayEncrypt)) {
                    PAYMENTYUE = PAYMENTYUE + UrlConfig.PayEncrypt;
                }
            }
            if (FANLIDAOZHANGSTR.equals("")) {
                FANLIDAOZHANGSTR = PackageConfig.FANLIDAOZHANGSTR;
            }
            if (CustomServiceTel.equals("")) {
                CustomServiceTel = PackageConfig.customServiceTel;
            }

            // Resets the value so that a debug run followed by a release run does not leave the
            // debug suffix behind.
            XiuEncrypt = "";

            if (FACEBOOK_APP_ID.equals("")) {
                FACEBOOK_APP_ID = PackageConfig.FacebookAppid;
            }
            if (FACEBOOK_APP_SECRET.equals("")) {
                FACEBOOK_APP_SECRET = PackageConfig.FacebookAppSecret;
            }
            if (SHOPQRCODEURL.equals("")) {
                SHOPQRCODEURL = PackageConfig.ShopQRCodeUrl;
            }

            if (SHARE_SHOP.equals("")) {
                SHARE_SHOP = PackageConfig.SHARE_SHOP;
            }

            if (SHARE_SINA_MUTIIMG.equals("")) {
                SHARE_SINA_MUTIIMG = PackageConfig.SHARE_SINA_MUTIIMG;
            }

            if (FOUND_DAREN.equals("")) {
                FOUND_DAREN = PackageConfig.FOUND_DAREN;
            }
            if (FOUND_RETU.equals("")) {
                FOUND_RETU = PackageConfig.FOUND_RETU;
            }
            if (FOUND_NEAR.equals("")) {
                FOUND_NEAR = PackageConfig.FOUND_NEAR;
            }
            if (FOUND_OLDF.equals("")) {
                FOUND_OLDF = PackageConfig.FOUND_OLDF;
            }
            if (GOU_JUID.equals("")) {
                GOU_JUID = PackageConfig.GOU_JUID;
            }
        }

    }
}
