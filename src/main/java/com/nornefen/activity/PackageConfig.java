/*
 * Compile-time settings shared across the app: the channel flag that selects the Canada or
 * domestic build, address defaults in release and _Debug pairs, third-party app keys, share and
 * screen texts, message type lists, time limits and page sizes. Only isCanada and isChinaVer
 * contain logic, and both derive from Sourcce, so changing that one literal switches every caller
 * of either method together. Typeface is the sole non-final field, a process-wide slot that starts
 * null and is shared by every reader.
 */
package com.nornefen.activity;

import android.graphics.Typeface;

import com.nornefen.R;

/**
 * 编译时的默认配置。服务器地址不写在这里：它们来自在线参数（MobclickAgent.getConfigParams），
 * 在线参数为空时 shareAppKeyUtils.CheckValue 才用这里的值，地址的默认值因此都是 ""
 */
public final class PackageConfig {

	/**
	 * 来源渠道，"4" 为加拿大版（带 Facebook、Twitter 分享）
	 */
	public static final String Sourcce = "1";

	/**
	 * 国内版：不选国家区号
	 */
	public static boolean isChinaVer() {
		// Defined only as the negation of isCanada, so there is no third build type: with Sourcce
		// at "1", isCanada is false and this returns true.
		return !isCanada();
	}

	public static boolean isCanada() {
		// Calls equals on the literal rather than on Sourcce, so the check cannot throw even if
		// the constant were changed to null; "4" compared with "1" gives false.
		return "4".equals(Sourcce);
	}

	public static final String PackageName = "秀购";

	public static final String DebugVer = "1";

	// ============== 地址（来自在线参数） ==============
	public static final String UrlConfigHOST = "";
	/**
	 * Each address comes as a release and _Debug pair; add new ones in pairs so the release and
	 * debug sets stay in step.
	 */
	public static final String UrlConfigHOST_Debug = "";
	public static final String UrlConfigGouHOST = "";
	public static final String UrlConfigGouHOST_Debug = "";
	public static final String UrlConfigGOU_IMAGE_URL = "";
	public static final String UrlConfigGOU_IMAGE_URL_Debug = "";
	public static final String SHOPHOST = "";
	public static final String SHOPHOST_Debug = "";
	public static final String ShopHomeHost = "";
	public static final String ShopHomeHost_Debug = "";
	public static final String Shopsi = "";
	public static final String Shopsi_Debug = "";
	public static final String PAYMENTURL = "";
	public static final String PAYMENTURL_Debug = "";
	public static final String PAYMENTYUE = "";
	public static final String PAYMENTYUE_Debug = "";
	public static final String REGISTERURL = "";
	public static final String REGISTERURL_Debug = "";
	public static final String QRCodeUrl = "";
	public static final String QRCodeUrl_Debug = "";
	public static final String ShopQRCodeUrl = "";
	public static final String ShopQRCodeUrl_Debug = "";
	/**
	 * 分享和邀请的图片：应用自己的图标，图片加载器按 drawable:// 读取
	 */
	public static final String ShareLogo = "drawable://" + R.drawable.ic_launcher;
	/**
	 * The int resource id is appended when the class initialises, so the string holds the decimal
	 * id, and the value follows whatever id R assigns to the launcher icon.
	 */
	public static final String ShareYaoQing = "drawable://" + R.drawable.ic_launcher;
	public static final String ShopLogo = "";

	/**
	 * 秀的分享页，相对 UrlConfig.HOST，后接秀 id
	 */
	public static final String SHAREURL = "ShareServlet?si=";

	// ============== 第三方 ==============
	public static final String WX_APP_ID = "YOUR_WX_APP_ID";
	public static final String WX_APP_SECRET = "YOUR_WX_APP_SECRET";
	public static final String QQ_APP_ID = "YOUR_QQ_APP_ID";
	public static final String SINA_APP_ID = "YOUR_SINA_APP_ID";
	public static final String SINA_SECRET = "YOUR_SINA_SECRET";
	public static final String SINA_CALLBACK = "YOUR_SINA_CALLBACK";
	public static final String FacebookAppid = "YOUR_FACEBOOK_APP_ID";
	public static final String FacebookAppSecret = "YOUR_FACEBOOK_APP_SECRET";

	// ============== 分享和界面文字 ==============
	public static final String SHARE_SHUOSHUO = "来秀购看看我的秀";
	/**
	 * The _Debug share texts are aliases of the release constants, so editing a release string
	 * changes its debug twin too; only a twin given its own literal would differ.
	 */
	public static final String SHARE_SHUOSHUO_Debug = SHARE_SHUOSHUO;
	public static final String SHARE_SHUOSHUO_DEFAULT = "分享了一张图片";
	public static final String SHARE_SHUOSHUO_DEFAULT_Debug = SHARE_SHUOSHUO_DEFAULT;
	public static final String SHARE_GOODS = "来秀购看看我晒的宝贝";
	public static final String SHARE_GOODS_Debug = SHARE_GOODS;
	public static final String SHARE_GOODS_DEFAULT = "分享了一件宝贝";
	public static final String SHARE_GOODS_DEFAULT_Debug = SHARE_GOODS_DEFAULT;
	public static final String SHARE_PRODUCT = "我在秀购发现了一件好东西";
	public static final String SHARE_PRODUCT_Debug = SHARE_PRODUCT;
	public static final String SHARE_FRIENDS = "一起来玩秀购吧";
	public static final String SHARE_FRIENDS_Debug = SHARE_FRIENDS;
	public static final String SHARE_FRIENDS_DEFAULT = "晒图、购物、交朋友，都在秀购";
	public static final String SHARE_FRIENDS_DEFAULT_Debug = SHARE_FRIENDS_DEFAULT;
	/**
	 * SHARE_SHOP, FANLIDAOZHANGSTR and the FOUND_ texts have no _Debug twin.
	 */
	public static final String SHARE_SHOP = "我在秀购发现了一家好店";
	public static final String SHARE_SINA_MUTIIMG = "来秀购看看";
	public static final String SHARE_SINA_MUTIIMG_Debug = SHARE_SINA_MUTIIMG;
	public static final String INVITE_FRIEND_SMS = "我在玩秀购，晒图、购物、交朋友，一起来吧";
	public static final String INVITE_FRIEND_SMS_Debug = INVITE_FRIEND_SMS;
	public static final String FANLIDAOZHANGSTR = "返利在确认收货后到账";
	public static final String FOUND_DAREN = "看看大家关注的达人";
	public static final String FOUND_RETU = "大家都在看的热图";
	public static final String FOUND_NEAR = "你附近的人在秀什么";
	public static final String FOUND_OLDF = "也许你认识他们";

	/**
	 * 新浪微博正文后接的链接，%s 为链接
	 */
	public static final String SinaWeiBoName = " 详情：%s";

	public static final String customServiceTel = "400-000-0000";

	/**
	 * 验证码短信里的标记文字
	 */
	public static final String smsbody = "秀购";

	// ============== 编号 ==============
	/**
	 * 支付请求的 apptype
	 */
	public static final String Sharetype = "1";

	/**
	 * 注册来源
	 */
	public static final int UserFrom = 1;

	/**
	 * 百度推送的设备类型，3 为 Android
	 */
	public static final int PushType = 3;

	/**
	 * Ping++ 的支付渠道
	 */
	public static final String CHANNEL_WECHAT = "wx";
	public static final String CHANNEL_ALIPAY = "alipay";
	public static final String CHANNEL_UPMP = "upmp";

	/**
	 * 评论、点赞和提醒类消息的类型
	 */
	public static final String MsgType = ",101,102,103,104,105,106,107,108,";

	/**
	 * 私信类消息的类型：文字、图片、捅TA、公开、分享
	 */
	public static final String PriMsgType = ",0,1,2,3,4,";

	/**
	 * 大V信息的缓存分钟数
	 */
	public static final String BIGVOUTDATE = "30";
	/**
	 * Minutes held as a string, so a reader must parse it before any time arithmetic; the _Debug
	 * value aliases it.
	 */
	public static final String BIGVOUTDATE_Debug = BIGVOUTDATE;

	/**
	 * 默认的商城分类，0 为全部
	 */
	public static final String GOU_JUID = "0";
	/**
	 * Also an alias, so both builds start from the same category.
	 */
	public static final String GOU_JUID_Debug = GOU_JUID;

	// ============== 时间和条数 ==============
	/**
	 * 服务器时间的起点（毫秒），本地时间 = 服务器时间 + timestamp
	 */
	public static final Long timestamp = 1388505600000L;

	/**
	 * 网络请求超时（毫秒）
	 */
	public static final int NetWork = 20 * 1000;

	/**
	 * 请求多久没有回应就改读数据库（毫秒）
	 */
	public static final long RequestNetWork = 10 * 1000;

	/**
	 * 离开多久后回来刷新首页（毫秒）
	 */
	public static final long exitTimeExpire = 30 * 60 * 1000;

	/**
	 * 商城分类菜单缓存的时长（毫秒）
	 */
	public static final long juleiTimeExpire = 24 * 60 * 60 * 1000;

	/**
	 * 发现页卡片叠放的偏移（dp）
	 */
	public static final int cardstackTranslation = 8;

	/**
	 * Page sizes for list requests. Most pages are 20 items; the two Allcnt values are 200, ten
	 * times the matching page size, so paging by 20 reaches them after ten requests.
	 */
	public static final int requestFoundHotcnt = 20;
	public static final int requestFoundNearcnt = 20;
	public static final int requestFoundNearAllcnt = 200;
	public static final int requestFoundUserPopcnt = 20;
	public static final int requestFoundUserPopAllcnt = 200;
	public static final int requestXiuHomeToprecnt = 20;
	public static final int requestXiuHomeBomrefcnt = 20;
	public static final int requestmysuncnt = 20;
	public static final int requestmyfanscnt = 20;
	public static final int requestmyshangpincnt = 20;
	public static final int requestzancnt = 20;

	/**
	 * 全局字体，IMTextView 第一次用到时创建
	 */
	public static Typeface Typeface = null;
}
