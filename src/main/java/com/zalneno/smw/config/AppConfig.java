/*
 * Holds the per-build city configuration. CURRENT_CITY's ordinal selects one index into parallel
 * 30-element arrays, and the city-dependent static fields (identifier strings, names, region code,
 * share text) are computed from that index when the class initializes. Fixed resource names and
 * feature flags sit alongside as mutable statics that other code reads. init(packageName) can
 * later rewrite the share address and share text for the installed package. Adding a city means
 * adding an enum constant and an entry at the same position in every array.
 */
package com.zalneno.smw.config;

import com.z012.xuzhou.sc.BuildConfig;

/**
 * 各城市版本的配置。CITYLIST 的顺序与 ServerConfig 中各地址表(30 行)的行顺序一致，
 * 按 ordinal 取值的数组也按同样的顺序排列。
 * <p>
 * 行与城市的对应按地址表里的主机/前缀推断：3 zjg_, 13 gy_, 14 gz_, 17 bj_, 20 xz(www.site01),
 * 21 wh_, 23 qhd_, 24 ly_, 27 rs_, 28 wp_。其余代码里用到的城市名(FUZHOU, NEWFUZHOU, NANTONG,
 * MAANSHAN, YUNFU)没有地址可依，放在独立部署的空行上；仍无依据的行用 CITY_n。
 */
public class AppConfig {

    /**
     * The constant order is the index order of every array below, so inserting or reordering a
     * constant shifts all lookups; for example XUZHOU is ordinal 20, so CITY_KEY_ARRAY[20] gives
     * "xuzhou".
     */
    public enum CITYLIST {
        DEFAULT,        // 0  中心平台
        CITY_1,         // 1
        CITY_2,         // 2
        ZHANGJIAGANG,   // 3  zjg_
        CITY_4,         // 4
        CITY_5,         // 5
        CITY_6,         // 6
        CITY_7,         // 7
        CITY_8,         // 8
        CITY_9,         // 9
        CITY_10,        // 10
        FUZHOU,         // 11
        CITY_12,        // 12
        GUIYANG,        // 13 gy_
        GUIZHOU,        // 14 gz_
        NANTONG,        // 15
        MAANSHAN,       // 16
        BEIJINGNET,     // 17 bj_
        CITY_18,        // 18
        CITY_19,        // 19
        XUZHOU,         // 20 www.site01 (xz_jsyh)
        WEIHAI,         // 21 wh_
        CITY_22,        // 22
        QINHUANGDAO,    // 23 qhd_
        LONGYAN,        // 24 ly_/lo_
        YUNFU,          // 25
        CITY_26,        // 26 yc_
        RUSHAN,         // 27 rs_
        WUPING,         // 28 wp_
        NEWFUZHOU       // 29
    }

    /** 当前打包的城市版本(徐州版) */
    public static final CITYLIST CURRENT_CITY = CITYLIST.XUZHOU;

    // ---------------- 按 CITYLIST.ordinal() 取值的数组 ----------------

    /** 友盟 AppKey(占位值) */
    public static final String[] YOU_MENG_KEY = new String[]{
            "um_default_app_key", "um_city_1_app_key", "um_city_2_app_key", "um_zhangjiagang_app_key",
            "um_city_4_app_key", "um_city_5_app_key", "um_city_6_app_key", "um_city_7_app_key",
            "um_city_8_app_key", "um_city_9_app_key", "um_city_10_app_key", "um_fuzhou_app_key",
            "um_city_12_app_key", "um_guiyang_app_key", "um_guizhou_app_key", "um_nantong_app_key",
            "um_maanshan_app_key", "um_beijing_app_key", "um_city_18_app_key", "um_city_19_app_key",
            "um_xuzhou_app_key", "um_weihai_app_key", "um_city_22_app_key", "um_qinhuangdao_app_key",
            "um_longyan_app_key", "um_yunfu_app_key", "um_city_26_app_key", "um_rushan_app_key",
            "um_wuping_app_key", "um_newfuzhou_app_key"
    };

    /** 欢迎语中的城市名，也用作下载通知里的应用名 */
    public static final String[] WELCOME_CONTENT_ARRAY = new String[]{
            "城市服务", "城市服务", "城市服务", "张家港",
            "城市服务", "城市服务", "城市服务", "城市服务",
            "城市服务", "城市服务", "城市服务", "福州",
            "城市服务", "贵阳", "贵州", "南通",
            "马鞍山", "北京", "城市服务", "城市服务",
            "徐州", "威海", "城市服务", "秦皇岛",
            "龙岩", "云浮", "城市服务", "乳山",
            "武平", "福州"
    };

    /** 协议标题前缀，也用作下载通知里的应用名称 */
    public static final String[] PROTOCOAL_HEAD_NAME_ARRAY = new String[]{
            "城市服务", "城市服务", "城市服务", "张家港市民服务",
            "城市服务", "城市服务", "城市服务", "城市服务",
            "城市服务", "城市服务", "城市服务", "福州市民服务",
            "城市服务", "贵阳市民服务", "贵州市民服务", "南通市民服务",
            "马鞍山市民服务", "北京市民服务", "城市服务", "城市服务",
            "徐州市民服务", "威海市民服务", "城市服务", "秦皇岛市民服务",
            "龙岩市民服务", "云浮市民服务", "城市服务", "乳山市民服务",
            "武平市民服务", "福州市民服务"
    };

    /** 城市行政区划代码 */
    public static final String[] CITY_CODE_ARRAY = new String[]{
            "520100", "", "", "320582",
            "", "", "", "",
            "", "", "", "350100",
            "", "520100", "520000", "320600",
            "340500", "110000", "", "",
            "320300", "371000", "", "130300",
            "350800", "445300", "", "371083",
            "350824", "350100"
    };

    /**
     * Used only to build the identifier strings below; with XUZHOU, APP_ID becomes "xuzhou_appid"
     * and localSmsId becomes "sms_xuzhou".
     */
    private static final String[] CITY_KEY_ARRAY = new String[]{
            "default", "city_1", "city_2", "zhangjiagang",
            "city_4", "city_5", "city_6", "city_7",
            "city_8", "city_9", "city_10", "fuzhou",
            "city_12", "guiyang", "guizhou", "nantong",
            "maanshan", "beijing", "city_18", "city_19",
            "xuzhou", "weihai", "city_22", "qinhuangdao",
            "longyan", "yunfu", "city_26", "rushan",
            "wuping", "newfuzhou"
    };

    /**
     * Must stay above the fields that use it. A direct use below it would not compile, while
     * shareTextOf, called from localShare's initializer, reads CITY through a method; if CITY were
     * declared later, it would read 0 and pick the DEFAULT row.
     */
    private static final int CITY = CURRENT_CITY.ordinal();

    // ---------------- 第三方平台(占位值) ----------------

    public static final String WeiXin_APP_ID = "wx_" + CITY_KEY_ARRAY[CITY] + "_app_id";
    public static final String WeiXin_appsecret = "wx_" + CITY_KEY_ARRAY[CITY] + "_app_secret";
    public static final String QQ_APP_ID = "qq_" + CITY_KEY_ARRAY[CITY] + "_app_id";
    public static final String QQ_appsecret = "qq_" + CITY_KEY_ARRAY[CITY] + "_app_key";

    /** 平台分配给本应用的 appid / appkey(请求签名用，占位值) */
    public static final String APP_ID = CITY_KEY_ARRAY[CITY] + "_appid";
    public static final String appkey = CITY_KEY_ARRAY[CITY] + "_appkey";

    /** 短信验证码的发送方标识(占位值) */
    public static final String localSmsId = "sms_" + CITY_KEY_ARRAY[CITY];

    // ---------------- 本地城市信息 ----------------

    public static String localCityCode = CITY_CODE_ARRAY[CITY];
    /**
     * Both this and localWelcomeContent start as the same array entry ("徐州" for XUZHOU), but being
     * separate non-final statics, each can be changed on its own.
     */
    public static String localCityName = WELCOME_CONTENT_ARRAY[CITY];
    public static String localWelcomeContent = WELCOME_CONTENT_ARRAY[CITY];
    public static String localProtocolHead = PROTOCOAL_HEAD_NAME_ARRAY[CITY];
    /** 推送通知的标题 */
    public static String localnotiftitle = PROTOCOAL_HEAD_NAME_ARRAY[CITY];
    /** 广播(系统通知)会话的名称 */
    public static String localnotifname = "通知公告";
    /** 客服电话 */
    public static String localCallNumber = "12345";

    /** 分享的下载地址，init 时按包名生成 */
    public static String localShareUrl = shareUrlOf(BuildConfig.APPLICATION_ID);
    /** 分享文字，必须包含以 http 开头的下载地址 */
    public static String localShare = shareTextOf(localShareUrl);

    // ---------------- 资源名(由 ResUtil 按名字查找) ----------------

    /** drawable: 启动图 */
    public static String localsplash = "splash";
    /** drawable: 下拉刷新图标 */
    public static String localrefresh = "refresh";
    /** drawable: 应用图标 */
    public static String localAppIcon = "app_icon";
    /** drawable: 登录页图标 */
    public static String localloginic = "login_ic";
    /** drawable: 关于页二维码 */
    public static String localQccode = "qr_code";
    /** drawable: 图片加载中占位图，调用处再拼 "_110" / "_165" / "_190" */
    public static String loadingImageButton = "loading_image";
    /** drawable: 图片加载失败/空地址的默认图 */
    public static String loadingDefaultImageButton = "loading_default_image";
    /** drawable: 服务图标默认图 */
    public static String serviceDefaultImageButton = "service_default_image";
    /** drawable: 服务广告默认图 */
    public static String serviceADDefaultImageButton = "service_ad_default_image";
    /** drawable: 添加图片按钮 */
    public static String addImageButton = "add_image";
    /** raw: 注册及隐私协议(GB2312 文本) */
    public static String localRegProtocol = "reg_protocol";
    /** raw: 实名认证服务协议(GB2312 文本) */
    public static String localRNProtocol = "rn_protocol";
    /** 下拉刷新圆圈的颜色 */
    public static String localcirclepaint = "#2c9cf0";

    // ---------------- 功能开关 ----------------

    /** 提问/问题列表是否显示标题 */
    public static boolean SHOW_QUESTION_TITLE = true;
    /** 发布问题前是否要求实名认证 */
    public static boolean publishSwitch = false;
    /** 城市列表是否只保留 41 开头的城市 */
    public static boolean FILTE_CITY = false;

    /** 轮播图(课程图)的宽高比例基准：750 x 375 */
    private static final float COURSE_WIDTH = 750f;
    private static final float COURSE_HEIGHT = 375f;

    /**
     * 轮播图高度与宽度之比，调用处用屏幕宽度乘以它得到高度。
     */
    public static float COURSE_RATIO() {
        // 375 / 750 = 0.5, so a 1080-pixel-wide screen gives a 540-pixel-high banner.
        return COURSE_HEIGHT / COURSE_WIDTH;
    }

    /**
     * 按安装包名设置与包名有关的配置(分享的下载地址与分享文字)。
     */
    public static void init(String packageName) {
        // A null or empty name keeps the values built from BuildConfig.APPLICATION_ID when the
        // class loaded.
        if (packageName == null || packageName.length() == 0) {
            return;
        }
        // The address is set first because the share text embeds the current localShareUrl;
        // reversing the two calls would put the old address into the text.
        localShareUrl = shareUrlOf(packageName);
        localShare = shareTextOf(localShareUrl);
    }

    private static String shareUrlOf(String packageName) {
        // The package name is appended unencoded as the pkgname query parameter of a fixed
        // download page.
        return "http://a.app.qq.com/o/simple.jsp?pkgname=" + packageName;
    }

    private static String shareTextOf(String url) {
        // The prefix comes from PROTOCOAL_HEAD_NAME_ARRAY, for example "徐州市民服务" for XUZHOU, and
        // the address comes last, so the text carries the http address that localShare's comment
        // requires.
        return "我正在使用" + PROTOCOAL_HEAD_NAME_ARRAY[CITY] + "客户端，办事查询更方便，快来下载吧：" + url;
    }
}
