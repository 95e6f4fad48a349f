/*
 * Holds the backend base addresses of an Android client, plus one saved port setting. Most
 * addresses sit in two-dimensional string tables. The row comes from AppConfig.CURRENT_CITY's
 * ordinal and the column from CURRENT_TYPE's ordinal. During class initialization each table is
 * reduced to a single public static final string, and most public getters return those strings,
 * some with a fixed path appended. The XMPP port is separate: it is read from and written to a
 * private SharedPreferences file through the Context that init stores.
 */
package com.zalneno.smw.config;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Every member is static, so the class is used without an instance. Its static initializer runs
 * the field initializers from top to bottom. That is why every table sits above the PRODUCTION_*
 * constants that read it, and why SUFFIX follows SUFFIX_ARRAY and CURRENT_TYPE. Moving a table
 * below its reader breaks compilation, because Java rejects a simple-name forward reference in a
 * static initializer.
 */
public class ServerConfig {

    /**
     * The code uses only the ordinals of these constants, never their names. Each ordinal is a
     * column index into every [city][type] table, and an index into SUFFIX_ARRAY and
     * PRODUCTION_SHOPPING_SERVER_ARRAY. Reordering the constants therefore swaps which column is
     * served. A constant added after PRODUCTION would have ordinal 3, which is past the three
     * columns every city table has, so selecting it would throw ArrayIndexOutOfBoundsException.
     */
    public enum PROTYPE
    {
        /**
         * Ordinal 0, which selects the first column everywhere. In each per-city table, every
         * row's first column uses the same host, so under this type the city ordinal mostly
         * changes nothing. Some rows differ only by a trailing home/android path in place of a
         * bare slash.
         */
        TEST,
        /**
         * Ordinal 1, which selects the middle column. In many rows this column holds a different
         * host from the third column, so switching between INTEGRATION and PRODUCTION changes
         * hosts, and sometimes path prefixes too (for example lo_ against ly_ in row 24).
         */
        INTEGRATION,
        /**
         * Ordinal 2, which selects the last column. This is the value CURRENT_TYPE is initialized
         * with below, so as written every PRODUCTION_* constant and SUFFIX come from the third
         * column or third entry.
         */
        PRODUCTION
    }

    /**
     * Set only by init and read only by getPreferences. While it is null, getXmppPort returns its
     * default and changeXmppPort does nothing. It keeps the exact Context object passed in until
     * init is called again.
     */
    private static Context sContext;


    /**
     * Call this before getXmppPort or changeXmppPort, or they cannot reach the stored port.
     * Calling it again replaces the stored Context. Passing null turns preference access off
     * again, and both port methods go back to their fallbacks.
     */
    public static void init(Context context)
    {
        sContext = context;
    }

    /**
     * Used when no Context is available and also as the default when the preference file has no
     * value under the port key. 5222 is the port XMPP clients conventionally connect to.
     */
    private static final int DEFAULT_XMPP_PORT = 5222;
    /**
     * Reads the port again on every call, so a value saved through changeXmppPort is visible on
     * the next call without a restart. Example: before init, or with nothing saved, it returns
     * 5222. After init and changeXmppPort(5223), it returns 5223.
     */
    public static int getXmppPort()
    {
        // Looked up on each call rather than cached, so a Context supplied by a later init takes
        // effect immediately.
        SharedPreferences preferences = getPreferences();
        // Null here means init has not supplied a Context, or was given null.
        if (preferences != null)
            return preferences.getInt("prop_xmpp_server_port", DEFAULT_XMPP_PORT);
        // Reached only without a Context. With a Context, the getInt call above supplies the same
        // default when the key is missing.
        return DEFAULT_XMPP_PORT;
    }

    /**
     * Writes under the same key that getXmppPort reads, which keeps the two methods paired. There
     * is no range check, so 0, negative values or values above 65535 are stored exactly as given.
     * Without a Context the call returns silently and the new port is not kept.
     */
    public static void changeXmppPort(int port) {
        SharedPreferences preferences = getPreferences();
        // commit writes synchronously and returns whether the write succeeded. That boolean is
        // discarded, so the caller learns nothing about a failed write. The next getXmppPort then
        // simply returns the old value or the default.
        if (preferences != null)
            preferences.edit().putInt("prop_xmpp_server_port", port).commit();
    }

    /**
     * Returns null when no Context has been stored, and both port methods treat that as "no
     * storage". Otherwise it opens the named file in MODE_PRIVATE on every call. Android hands
     * back the same SharedPreferences object for a given name within one process, so repeated
     * calls do not reload the file.
     */
    private static SharedPreferences getPreferences()
    {
        if (sContext != null)
        {
            // The file name is used exactly as written. Changing it would open a different file,
            // and ports saved under the old name would stop being found.
            return sContext.getSharedPreferences("amsg_prefrence", Context.MODE_PRIVATE);
        }
        // Callers fall back to defaults on null rather than failing, so a missing init shows up
        // only as the default port being used.
        return null;
    }

    //当前服务类型
    public static PROTYPE CURRENT_TYPE = PROTYPE.PRODUCTION;
    //true表示tab页面是动态的
    public static boolean ENABLE_DYMANIC_TABVIEW = true;
    /**
     * Indexed by CURRENT_TYPE's ordinal. TEST (0) gets "/service/", while INTEGRATION (1) and
     * PRODUCTION (2) both get "-". This array must stay declared before SUFFIX, which reads it
     * during initialization.
     */
    private static String[] SUFFIX_ARRAY = new String[]{"/service/", "-", "-", "/service/"};
    /**
     * Computed once during class initialization. With CURRENT_TYPE at PRODUCTION (ordinal 2), it
     * is "-". Assigning CURRENT_TYPE afterwards does not recompute it, so it always reflects the
     * type in force when the class loaded.
     */
    protected static final String SUFFIX = SUFFIX_ARRAY[CURRENT_TYPE.ordinal()];
    /**
     * Appended directly to PRODUCTION_HTTP_IMG_SERVER by getImageUri and getAvatarUrl with no
     * separator in between. The result is a well-formed path only because the image base ends in
     * "/".
     */
    protected static final String IMAGE_API = "image/";
    /**
     * Equals IMAGE_API followed by "get/system/avatar/", which is exactly the tail getAvatarUrl
     * builds inline. If either spelling changes, the other has to change with it for the two
     * routes to yield the same address.
     */
    protected static final String GET_AVATAR_API = "image/get/system/avatar/";
    /**
     * Like the other path fragments here, it has a trailing slash and no leading one. It is
     * therefore meant to follow a base that already ends in "/".
     */
    protected static final String GET_UPDATE_FILE = "file/";
    /**
     * A single constant address. Unlike the tables below, it varies with neither city nor service
     * type, so CURRENT_TYPE and AppConfig.CURRENT_CITY have no effect on it.
     */
    public static final String PRODUCTION_CCB_SECRET_SERVER = "http://www.site01.example/xz_jsyh/service/CW0002";
    /**
     * Four rows of three columns, and every cell holds the same CW0121 endpoint. Any index pair
     * within range gives the identical string, while a first index of 4 or more throws. Each cell
     * is the middle-column base of row 3 of the user-service table followed by the endpoint code.
     * final fixes only the array reference; its cells can still be assigned.
     */
    public static final String[][] JIANCHA_SHIMINKA = new String[][]{
            {"http://uat.site04.example/userservice/service/CW0121",
                    "http://uat.site04.example/userservice/service/CW0121",
                    "http://uat.site04.example/userservice/service/CW0121"},
            {"http://uat.site04.example/userservice/service/CW0121",
                    "http://uat.site04.example/userservice/service/CW0121",
                    "http://uat.site04.example/userservice/service/CW0121"},
            {"http://uat.site04.example/userservice/service/CW0121",
                    "http://uat.site04.example/userservice/service/CW0121",
                    "http://uat.site04.example/userservice/service/CW0121"},
            {"http://uat.site04.example/userservice/service/CW0121",
                    "http://uat.site04.example/userservice/service/CW0121",
                    "http://uat.site04.example/userservice/service/CW0121"}
    }; // 市民卡检查
    /**
     * Same four-by-three shape as the table above, with every cell the CW0331 endpoint on the same
     * user-service base. Whichever row and column a caller uses, the result is one string. It is
     * also the value held by the middle two rows of ZHANGJIAGANG_TIJIAO_SHIMINKA.
     */
    public static final String[][] JIANCHA_SHIMINKA_XINXI = new String[][]{
            {"http://uat.site04.example/userservice/service/CW0331",
                    "http://uat.site04.example/userservice/service/CW0331",
                    "http://uat.site04.example/userservice/service/CW0331"},
            {"http://uat.site04.example/userservice/service/CW0331",
                    "http://uat.site04.example/userservice/service/CW0331",
                    "http://uat.site04.example/userservice/service/CW0331"},
            {"http://uat.site04.example/userservice/service/CW0331",
                    "http://uat.site04.example/userservice/service/CW0331",
                    "http://uat.site04.example/userservice/service/CW0331"},
            {"http://uat.site04.example/userservice/service/CW0331",
                    "http://uat.site04.example/userservice/service/CW0331",
                    "http://uat.site04.example/userservice/service/CW0331"}
    }; // 市民卡检查 市民卡账户信息查询
    /**
     * Four rows by three columns, every cell the CW0120 endpoint on the same base as the two
     * tables above. Only the endpoint code distinguishes it from them.
     */
    public static final String[][] ZHANGJIAGANG_TIJIAO_SHIMINKA_ZHUCE = new String[][]{
            {"http://uat.site04.example/userservice/service/CW0120",
                    "http://uat.site04.example/userservice/service/CW0120",
                    "http://uat.site04.example/userservice/service/CW0120"},
            {"http://uat.site04.example/userservice/service/CW0120",
                    "http://uat.site04.example/userservice/service/CW0120",
                    "http://uat.site04.example/userservice/service/CW0120"},
            {"http://uat.site04.example/userservice/service/CW0120",
                    "http://uat.site04.example/userservice/service/CW0120",
                    "http://uat.site04.example/userservice/service/CW0120"},
            {"http://uat.site04.example/userservice/service/CW0120",
                    "http://uat.site04.example/userservice/service/CW0120",
                    "http://uat.site04.example/userservice/service/CW0120"}

    }; // 提交市民卡注册
    /**
     * Unlike the neighbouring tables, its rows differ. Rows 0 and 3 hold the CW0122 endpoint, and
     * rows 1 and 2 hold CW0331, the same string as JIANCHA_SHIMINKA_XINXI. Within a row all three
     * columns agree, so only the first index changes the result. Example: [1][2] gives the CW0331
     * endpoint and [3][0] gives CW0122.
     */
    public static final String[][] ZHANGJIAGANG_TIJIAO_SHIMINKA = new String[][]{
            {"http://uat.site04.example/userservice/service/CW0122",
                    "http://uat.site04.example/userservice/service/CW0122",
                    "http://uat.site04.example/userservice/service/CW0122"},
            {"http://uat.site04.example/userservice/service/CW0331",
                    "http://uat.site04.example/userservice/service/CW0331",
                    "http://uat.site04.example/userservice/service/CW0331"},
            {"http://uat.site04.example/userservice/service/CW0331",
                    "http://uat.site04.example/userservice/service/CW0331",
                    "http://uat.site04.example/userservice/service/CW0331"},
            {"http://uat.site04.example/userservice/service/CW0122",
                    "http://uat.site04.example/userservice/service/CW0122",
                    "http://uat.site04.example/userservice/service/CW0122"}

    }; // 提交市民卡


    /**
     * Thirty rows of three columns, the same row count as the city tables further down. Every cell
     * is the same DP002 endpoint except in the row at index 13. There the first two columns use a
     * test host on port 7878 and the third uses another host, so only that row responds to the
     * column index. The field is public and not final, so other code can replace the whole table
     * at runtime.
     */
    public static String[][] ZHUMINGSHENG_QU_URL = new String[][]{
            {"http://www.site02.example/district_platform/service/DP002",
                    "http://www.site02.example/district_platform/service/DP002",
                    "http://www.site02.example/district_platform/service/DP002"},
            {"http://www.site02.example/district_platform/service/DP002",
                    "http://www.site02.example/district_platform/service/DP002",
                    "http://www.site02.example/district_platform/service/DP002"},
            {"http://www.site02.example/district_platform/service/DP002",
                    "http://www.site02.example/district_platform/service/DP002",
                    "http://www.site02.example/district_platform/service/DP002"},
            {"http://www.site02.example/district_platform/service/DP002",
                    "http://www.site02.example/district_platform/service/DP002",
                    "http://www.site02.example/district_platform/service/DP002"},
            {"http://www.site02.example/district_platform/service/DP002",
                    "http://www.site02.example/district_platform/service/DP002",
                    "http://www.site02.example/district_platform/service/DP002"},
            {"http://www.site02.example/district_platform/service/DP002",
                    "http://www.site02.example/district_platform/service/DP002",
                    "http://www.site02.example/district_platform/service/DP002"},
            {"http://www.site02.example/district_platform/service/DP002",
                    "http://www.site02.example/district_platform/service/DP002",
                    "http://www.site02.example/district_platform/service/DP002"},
            {"http://www.site02.example/district_platform/service/DP002",
                    "http://www.site02.example/district_platform/service/DP002",
                    "http://www.site02.example/district_platform/service/DP002"},
            {"http://www.site02.example/district_platform/service/DP002",
                    "http://www.site02.example/district_platform/service/DP002",
                    "http://www.site02.example/district_platform/service/DP002"},
            {"http://www.site02.example/district_platform/service/DP002",
                    "http://www.site02.example/district_platform/service/DP002",
                    "http://www.site02.example/district_platform/service/DP002"},
            {"http://www.site02.example/district_platform/service/DP002",
                    "http://www.site02.example/district_platform/service/DP002",
                    "http://www.site02.example/district_platform/service/DP002"},
            {"http://www.site02.example/district_platform/service/DP002",
                    "http://www.site02.example/district_platform/service/DP002",
                    "http://www.site02.example/district_platform/service/DP002"},
            {"http://www.site02.example/district_platform/service/DP002",
                    "http://www.site02.example/district_platform/service/DP002",
                    "http://www.site02.example/district_platform/service/DP002"},
            {"http://uat.site02.example:7878/district_platform/service/DP002",
                    "http://uat.site02.example:7878/district_platform/service/DP002",
                    "http://www.site03.example/district_platform/service/DP002"},
            {"http://www.site02.example/district_platform/service/DP002",
                    "http://www.site02.example/district_platform/service/DP002",
                    "http://www.site02.example/district_platform/service/DP002"},
            {"http://www.site02.example/district_platform/service/DP002",
                    "http://www.site02.example/district_platform/service/DP002",
                    "http://www.site02.example/district_platform/service/DP002"},
            {"http://www.site02.example/district_platform/service/DP002",
                    "http://www.site02.example/district_platform/service/DP002",
                    "http://www.site02.example/district_platform/service/DP002"},
            {"http://www.site02.example/district_platform/service/DP002",
                    "http://www.site02.example/district_platform/service/DP002",
                    "http://www.site02.example/district_platform/service/DP002"},
            {"http://www.site02.example/district_platform/service/DP002",
                    "http://www.site02.example/district_platform/service/DP002",
                    "http://www.site02.example/district_platform/service/DP002"},
            {"http://www.site02.example/district_platform/service/DP002",
                    "http://www.site02.example/district_platform/service/DP002",
                    "http://www.site02.example/district_platform/service/DP002"},
            {"http://www.site02.example/district_platform/service/DP002",
                    "http://www.site02.example/district_platform/service/DP002",
                    "http://www.site02.example/district_platform/service/DP002"},
            {"http://www.site02.example/district_platform/service/DP002",
                    "http://www.site02.example/district_platform/service/DP002",
                    "http://www.site02.example/district_platform/service/DP002"},
            {"http://www.site02.example/district_platform/service/DP002",
                    "http://www.site02.example/district_platform/service/DP002",
                    "http://www.site02.example/district_platform/service/DP002"},
            {"http://www.site02.example/district_platform/service/DP002",
                    "http://www.site02.example/district_platform/service/DP002",
                    "http://www.site02.example/district_platform/service/DP002"},
            {"http://www.site02.example/district_platform/service/DP002",
                    "http://www.site02.example/district_platform/service/DP002",
                    "http://www.site02.example/district_platform/service/DP002"},
            {"http://www.site02.example/district_platform/service/DP002",
                    "http://www.site02.example/district_platform/service/DP002",
                    "http://www.site02.example/district_platform/service/DP002"},
            {"http://www.site02.example/district_platform/service/DP002",
                    "http://www.site02.example/district_platform/service/DP002",
                    "http://www.site02.example/district_platform/service/DP002"},
            {"http://www.site02.example/district_platform/service/DP002",
                    "http://www.site02.example/district_platform/service/DP002",
                    "http://www.site02.example/district_platform/service/DP002"},
            {"http://www.site02.example/district_platform/service/DP002",
                    "http://www.site02.example/district_platform/service/DP002",
                    "http://www.site02.example/district_platform/service/DP002"},
            {"http://www.site02.example/district_platform/service/DP002",
                    "http://www.site02.example/district_platform/service/DP002",
                    "http://www.site02.example/district_platform/service/DP002"}
    };

    /**
     * Same 30-by-3 shape, with the DP002 endpoint in every row except index 13. There the first
     * two columns point to a gy_people_credit DP002 path on port 7878, and the third points to a
     * gy_people_credit PEO0003 path. A caller using that row therefore gets a different service
     * code as well as a different host. Like the table above, it is public and reassignable.
     */
    public static String[][] ZHUMINGSHENG_XINYONG_URL = new String[][]{
            {"http://www.site02.example/district_platform/service/DP002",
                    "http://www.site02.example/district_platform/service/DP002",
                    "http://www.site02.example/district_platform/service/DP002"},
            {"http://www.site02.example/district_platform/service/DP002",
                    "http://www.site02.example/district_platform/service/DP002",
                    "http://www.site02.example/district_platform/service/DP002"},
            {"http://www.site02.example/district_platform/service/DP002",
                    "http://www.site02.example/district_platform/service/DP002",
                    "http://www.site02.example/district_platform/service/DP002"},
            {"http://www.site02.example/district_platform/service/DP002",
                    "http://www.site02.example/district_platform/service/DP002",
                    "http://www.site02.example/district_platform/service/DP002"},
            {"http://www.site02.example/district_platform/service/DP002",
                    "http://www.site02.example/district_platform/service/DP002",
                    "http://www.site02.example/district_platform/service/DP002"},
            {"http://www.site02.example/district_platform/service/DP002",
                    "http://www.site02.example/district_platform/service/DP002",
                    "http://www.site02.example/district_platform/service/DP002"},
            {"http://www.site02.example/district_platform/service/DP002",
                    "http://www.site02.example/district_platform/service/DP002",
                    "http://www.site02.example/district_platform/service/DP002"},
            {"http://www.site02.example/district_platform/service/DP002",
                    "http://www.site02.example/district_platform/service/DP002",
                    "http://www.site02.example/district_platform/service/DP002"},
            {"http://www.site02.example/district_platform/service/DP002",
                    "http://www.site02.example/district_platform/service/DP002",
                    "http://www.site02.example/district_platform/service/DP002"},
            {"http://www.site02.example/district_platform/service/DP002",
                    "http://www.site02.example/district_platform/service/DP002",
                    "http://www.site02.example/district_platform/service/DP002"},
            {"http://www.site02.example/district_platform/service/DP002",
                    "http://www.site02.example/district_platform/service/DP002",
                    "http://www.site02.example/district_platform/service/DP002"},
            {"http://www.site02.example/district_platform/service/DP002",
                    "http://www.site02.example/district_platform/service/DP002",
                    "http://www.site02.example/district_platform/service/DP002"},
            {"http://www.site02.example/district_platform/service/DP002",
                    "http://www.site02.example/district_platform/service/DP002",
                    "http://www.site02.example/district_platform/service/DP002"},
            {"http://uat.site02.example:7878/gy_people_credit/service/DP002",
                    "http://uat.site02.example:7878/gy_people_credit/service/DP002",
                    "http://www.site02.example/gy_people_credit/service/PEO0003"},
            {"http://www.site02.example/district_platform/service/DP002",
                    "http://www.site02.example/district_platform/service/DP002",
                    "http://www.site02.example/district_platform/service/DP002"},
            {"http://www.site02.example/district_platform/service/DP002",
                    "http://www.site02.example/district_platform/service/DP002",
                    "http://www.site02.example/district_platform/service/DP002"},
            {"http://www.site02.example/district_platform/service/DP002",
                    "http://www.site02.example/district_platform/service/DP002",
                    "http://www.site02.example/district_platform/service/DP002"},
            {"http://www.site02.example/district_platform/service/DP002",
                    "http://www.site02.example/district_platform/service/DP002",
                    "http://www.site02.example/district_platform/service/DP002"},
            {"http://www.site02.example/district_platform/service/DP002",
                    "http://www.site02.example/district_platform/service/DP002",
                    "http://www.site02.example/district_platform/service/DP002"},
            {"http://www.site02.example/district_platform/service/DP002",
                    "http://www.site02.example/district_platform/service/DP002",
                    "http://www.site02.example/district_platform/service/DP002"},
            {"http://www.site02.example/district_platform/service/DP002",
                    "http://www.site02.example/district_platform/service/DP002",
                    "http://www.site02.example/district_platform/service/DP002"},
            {"http://www.site02.example/district_platform/service/DP002",
                    "http://www.site02.example/district_platform/service/DP002",
                    "http://www.site02.example/district_platform/service/DP002"},
            {"http://www.site02.example/district_platform/service/DP002",
                    "http://www.site02.example/district_platform/service/DP002",
                    "http://www.site02.example/district_platform/service/DP002"},
            {"http://www.site02.example/district_platform/service/DP002",
                    "http://www.site02.example/district_platform/service/DP002",
                    "http://www.site02.example/district_platform/service/DP002"},
            {"http://www.site02.example/district_platform/service/DP002",
                    "http://www.site02.example/district_platform/service/DP002",
                    "http://www.site02.example/district_platform/service/DP002"},
            {"http://www.site02.example/district_platform/service/DP002",
                    "http://www.site02.example/district_platform/service/DP002",
                    "http://www.site02.example/district_platform/service/DP002"},
            {"http://www.site02.example/district_platform/service/DP002",
                    "http://www.site02.example/district_platform/service/DP002",
                    "http://www.site02.example/district_platform/service/DP002"},
            {"http://www.site02.example/district_platform/service/DP002",
                    "http://www.site02.example/district_platform/service/DP002",
                    "http://www.site02.example/district_platform/service/DP002"},
            {"http://www.site02.example/district_platform/service/DP002",
                    "http://www.site02.example/district_platform/service/DP002",
                    "http://www.site02.example/district_platform/service/DP002"},
            {"http://www.site02.example/district_platform/service/DP002",
                    "http://www.site02.example/district_platform/service/DP002",
                    "http://www.site02.example/district_platform/service/DP002"}};

    /**
     * Only fifteen rows, half the thirty rows of the address tables below, so a first index of 15
     * or more throws ArrayIndexOutOfBoundsException. All fifteen rows are identical: DP001 on a
     * port-7878 test host in the first two columns, and on a separate host in the third. The
     * column alone decides the result. Example: [0][2] and [14][2] give the same string.
     */
    public static final String[][] ZHUMINGSHENG_QU_TONGJI = new String[][]{
            {"http://uat.site02.example:7878/district_platform/service/DP001",
                    "http://uat.site02.example:7878/district_platform/service/DP001",
                    "http://www.site03.example/district_platform/service/DP001"},
            {"http://uat.site02.example:7878/district_platform/service/DP001",
                    "http://uat.site02.example:7878/district_platform/service/DP001",
                    "http://www.site03.example/district_platform/service/DP001"},
            {"http://uat.site02.example:7878/district_platform/service/DP001",
                    "http://uat.site02.example:7878/district_platform/service/DP001",
                    "http://www.site03.example/district_platform/service/DP001"},
            {"http://uat.site02.example:7878/district_platform/service/DP001",
                    "http://uat.site02.example:7878/district_platform/service/DP001",
                    "http://www.site03.example/district_platform/service/DP001"},
            {"http://uat.site02.example:7878/district_platform/service/DP001",
                    "http://uat.site02.example:7878/district_platform/service/DP001",
                    "http://www.site03.example/district_platform/service/DP001"},
            {"http://uat.site02.example:7878/district_platform/service/DP001",
                    "http://uat.site02.example:7878/district_platform/service/DP001",
                    "http://www.site03.example/district_platform/service/DP001"},
            {"http://uat.site02.example:7878/district_platform/service/DP001",
                    "http://uat.site02.example:7878/district_platform/service/DP001",
                    "http://www.site03.example/district_platform/service/DP001"},
            {"http://uat.site02.example:7878/district_platform/service/DP001",
                    "http://uat.site02.example:7878/district_platform/service/DP001",
                    "http://www.site03.example/district_platform/service/DP001"},
            {"http://uat.site02.example:7878/district_platform/service/DP001",
                    "http://uat.site02.example:7878/district_platform/service/DP001",
                    "http://www.site03.example/district_platform/service/DP001"},
            {"http://uat.site02.example:7878/district_platform/service/DP001",
                    "http://uat.site02.example:7878/district_platform/service/DP001",
                    "http://www.site03.example/district_platform/service/DP001"},
            {"http://uat.site02.example:7878/district_platform/service/DP001",
                    "http://uat.site02.example:7878/district_platform/service/DP001",
                    "http://www.site03.example/district_platform/service/DP001"},
            {"http://uat.site02.example:7878/district_platform/service/DP001",
                    "http://uat.site02.example:7878/district_platform/service/DP001",
                    "http://www.site03.example/district_platform/service/DP001"},
            {"http://uat.site02.example:7878/district_platform/service/DP001",
                    "http://uat.site02.example:7878/district_platform/service/DP001",
                    "http://www.site03.example/district_platform/service/DP001"},
            {"http://uat.site02.example:7878/district_platform/service/DP001",
                    "http://uat.site02.example:7878/district_platform/service/DP001",
                    "http://www.site03.example/district_platform/service/DP001"},
            {"http://uat.site02.example:7878/district_platform/service/DP001",
                    "http://uat.site02.example:7878/district_platform/service/DP001",
                    "http://www.site03.example/district_platform/service/DP001"}
    }; // 去向统计

    /**
     * Returns the verify base computed once during class initialization, so every call in a
     * process gets the same string. Its non-TEST cells end in verifyserver/service/, preceded by
     * center_, lo_, ly_, wp_ or no prefix depending on the row. An endpoint name can therefore be
     * appended directly.
     */
    public static String getVerifyUrl() {
        return PRODUCTION_VERIFY_SERVER;
    }

    /**
     * Returns PRODUCTION_HTTP_PAY_SERVER, which is read from PRODUCTION_PAY_SERVER_ARRAY. The
     * table name lacks the HTTP_ part, so search for both names when tracing it. Example: city
     * ordinal 0 with PRODUCTION resolves to cell [0][2], a base ending in payPlatform/service/.
     */
    public static String getPayUrl() {
        return PRODUCTION_HTTP_PAY_SERVER;
    }

    /**
     * The points base ends in "points-" rather than a slash. Whatever is joined to it continues
     * that same path segment instead of starting a new one. Example: city ordinal 13 with
     * PRODUCTION gives a gy_points- base on a regional host.
     */
    public static String getPointUrl() {
        return PRODUCTION_POINTS_SERVER;
    }

    /**
     * Returns PRODUCTION_HTTP_AUTHOR_SERVER, the appmgmt/ base. This comes from a different table
     * than the center_authservice base behind getAuthServiceUrl. Example: city ordinal 0 with
     * PRODUCTION gives a host followed only by appmgmt/.
     */
    public static String getPermissionUrl() {
        return PRODUCTION_HTTP_AUTHOR_SERVER;
    }


    /**
     * Returns the weather base chosen during class initialization. Example: city ordinal 24 with
     * PRODUCTION picks cell [24][2], whose path starts ly_weatherservice/service/. The INTEGRATION
     * cell of the same row starts lo_weatherservice on the same host.
     */
    public static String getWeatherUrl() {
        return PRODUCTION_WEATHER_SERVER;
    }

    /**
     * Indexes the one-dimensional shopping array with CURRENT_TYPE every time it runs. The city
     * plays no part, and a later assignment to CURRENT_TYPE shows up here immediately, unlike in
     * the PRODUCTION_* constants. With PRODUCTION, index 2 is chosen and a goods/getWebCodeTag
     * path is appended after the front segment.
     */
    public static String getShoppingUrl() {
        return PRODUCTION_SHOPPING_SERVER_ARRAY[CURRENT_TYPE.ordinal()] + "leimingtech-front/goods/getWebCodeTag";
    }


    /**
     * Same call-time base selection as getShoppingUrl; only the appended path differs, ending in
     * m/authc/buyer/address. Example: with TEST the first array entry would be used instead of the
     * third, with the same tail.
     */
    public static String getAddressUrl() {
        return PRODUCTION_SHOPPING_SERVER_ARRAY[CURRENT_TYPE.ordinal()] + "leimingtech-front/m/authc/buyer/address";
    }


    /**
     * Third of the call-time shopping addresses, ending in m/authc/buyer/favoriteGoods. All three
     * read the same array at the same CURRENT_TYPE index, so they always agree with each other.
     * They can disagree with the PRODUCTION_* constants if CURRENT_TYPE is reassigned after the
     * class has loaded.
     */
    public static String getCollectionUrl() {
        return PRODUCTION_SHOPPING_SERVER_ARRAY[CURRENT_TYPE.ordinal()] + "leimingtech-front/m/authc/buyer/favoriteGoods";
    }


    /**
     * Returns the user-service base, whose non-TEST cells end in userservice/service/. The
     * JIANCHA_* and ZHANGJIAGANG_* tables hold complete endpoints built on the middle-column base
     * of row 3. Those tables do not change with this constant.
     */
    public static String getUserUrl() {
        return PRODUCTION_USERSERVICE_SERVER;
    }


    /**
     * The push base ends in "pushserver-" with a hyphen instead of a trailing slash, so the text
     * joined to it extends the same segment. Example: city ordinal 22 with PRODUCTION gives a
     * pushserver- base with no center_ prefix.
     */
    public static String getPushUrl() {
        return PRODUCTION_PUSH_SERVER;
    }

    /**
     * Returns PRODUCTION_SERVICE_SERVER, the same mservicemodel base that getMobileServiceUrl
     * returns. Editing that table therefore changes both methods together.
     */
    public static String getSearchUrl() {
        return PRODUCTION_SERVICE_SERVER;
    }

    /**
     * Returns the sso/service/ base. Example: city ordinal 24 with PRODUCTION resolves to an
     * sso/service/ path on a city host. The same row's INTEGRATION cell uses a testsso path on
     * that host.
     */
    public static String getSSOUrl() {
        return PRODUCTION_SSO_SERVER;
    }

    /**
     * Reads PRODUCTION_AUTH_SERVER, built from PRODUCTION_HTTP_AUTH_ARRAY. Every cell of that
     * table outside the first column keeps the center_authservice/service/ path, even on city
     * hosts. Example: city ordinal 24 with PRODUCTION gives center_authservice/service/ on a city
     * host.
     */
    public static String getAuthServiceUrl() {
        return PRODUCTION_AUTH_SERVER;
    }

    /**
     * The order base is a bare host ending in "/" with no service path, so the whole path has to
     * be appended. Example: city ordinal 14 with PRODUCTION resolves to a regional host, while the
     * INTEGRATION cell of that row keeps the shared host.
     */
    public static String getOrderUrl() {
        return PRODUCTION_ORDER_SERVER;
    }

    /**
     * Built like the order base but from a separate table, so the two can differ. Row 0's
     * INTEGRATION host carries a jc label here but not in the order table. Row 29 under PRODUCTION
     * also resolves to different hosts in the two tables.
     */
    public static String getRewardUrl() {
        return PRODUCTION_REWARD_SERVER;
    }

    /**
     * The UGC base ends in center_ugc/service/ in every cell outside the first column. In the
     * PRODUCTION column, all rows share one host except index 20. For UGC the city ordinal
     * therefore matters only at that index.
     */
    public static String getUGCUrl() {
        return PRODUCTION_UGC_SERVER;
    }

    /**
     * Returns the complaint base. Several rows change both host and prefix under PRODUCTION.
     * Example: city ordinal 13 gives a gy_complain/service/ path, and ordinal 14 gives
     * gz_complain/service/ on a host with port 3200 written into the string.
     */
    public static String getComplainUrl() {
        return PRODUCTION_COMPLAIN_SERVER;
    }

    /**
     * Returns PRODUCTION_OPERATION_SERVER, the moperationservice base, which getMobileOperationUrl
     * also returns. Example: city ordinal 0 with PRODUCTION gives
     * center_moperationservice/service/.
     */
    public static String getOperationUrl() {
        return PRODUCTION_OPERATION_SERVER;
    }

    /**
     * Identical in result to getOperationUrl, because both read the same constant. There is no
     * separate mobile operation table to edit.
     */
    public static String getMobileOperationUrl() {
        return PRODUCTION_OPERATION_SERVER;
    }

    /**
     * Same value as getSearchUrl. Example: city ordinal 22 with PRODUCTION resolves to an
     * mservicemodel/service/ path with no center_ prefix. This matches the empty SUFFIX_SERVICE
     * entry for that cell.
     */
    public static String getMobileServiceUrl() {
        return PRODUCTION_SERVICE_SERVER;
    }


    /**
     * Returns the event base, ending in "event-" rather than a slash. Example: city ordinal 27
     * pairs a wh_event- base under INTEGRATION with an rs_event- base on another host under
     * PRODUCTION.
     */
    public static String getQuestionUrl() {
        return PRODUCTION_HTTP_QUESTION_API_SERVER;
    }


    /**
     * Returns the update base. Its non-TEST cells end in file/ in most rows. Example: city ordinal
     * 23 with PRODUCTION resolves to file/ on a city host, the same host as that row's INTEGRATION
     * cell.
     */
    public static String getUpdateUrl() {
        return PRODUCTION_UPDATE_SERVER;
    }


    /**
     * Joins the image base and IMAGE_API by plain concatenation, with no separator added. Example:
     * city ordinal 0 with PRODUCTION gives that row's host followed by image/.
     */
    public static String getImageUri() {
        return PRODUCTION_HTTP_IMG_SERVER + IMAGE_API;
    }


    /**
     * Built on every call from the image base set during class initialization, so the result does
     * not change within a process. Example: city ordinal 0 with PRODUCTION gives the host followed
     * by image/get/system/avatar/.
     */
    public static String getAvatarUrl() {
        return PRODUCTION_HTTP_IMG_SERVER + IMAGE_API + "get/system/avatar/";
    }

    /**
     * Returns the thirdservice base. Example: city ordinal 3 gives a zjg_thirdservice path on a
     * test host under INTEGRATION, and center_thirdservice on the shared host under PRODUCTION.
     * Row 3 is where most tables put that same test host in the middle column.
     */
    public static String getThirdUrl() {
        return ServerConfig.PRODUCTION_THIRD_SERVER;
    }

    /**
     * Returns the informationbusiness base, ending in "-". Under PRODUCTION, rows 13 and 14 switch
     * to informationbusinessDCMS- paths with gy_ and gz_ prefixes. Row 26 uses a
     * yc_informationbusinessDCMS- path in both non-TEST columns.
     */
    public static String getVoiceInfoBissnessUrl() {
        return PRODUCTION_HTTP_VOICE_API_SERVER;
    }


    /**
     * Returns the cspservice base, ending in service/. Example: city ordinal 23 gives a
     * qhd_cspservice/service/ path on one city host in both non-TEST columns, so switching between
     * INTEGRATION and PRODUCTION changes nothing for that city.
     */
    public static String getCspServiceUrl() {
        return PRODUCTION_HTTP_CSP_API_SERVER;
    }


    //以下地址表按城市(行, AppConfig.CURRENT_CITY)和服务类型(列, PROTYPE)取值
    private static String[][] PRODUCTION_WEATHER_SERVER_ARRAY = new String[][]{
            {"http://172.16.1.70/", "http://api.jc.platform.example/center_weatherservice/service/", "http://api.platform.example/center_weatherservice/service/"},
            {"http://172.16.1.70/", "http://api.jc.platform.example/center_weatherservice/service/", "http://api.platform.example/center_weatherservice/service/"},
            {"http://172.16.1.70/", "http://api.jc.platform.example/center_weatherservice/service/", "http://api.platform.example/center_weatherservice/service/"},
            {"http://172.16.1.70/", "http://uat.site04.example/zjg_weatherservice/service/", "http://api.platform.example/center_weatherservice/service/"},
            {"http://172.16.1.70/", "http://api.jc.platform.example/center_weatherservice/service/", "http://api.platform.example/center_weatherservice/service/"},
            {"http://172.16.1.70/", "http://api.jc.platform.example/center_weatherservice/service/", "http://api.platform.example/center_weatherservice/service/"},
            {"http://172.16.1.70/", "http://api.jc.platform.example/center_weatherservice/service/", "http://api.platform.example/center_weatherservice/service/"},
            {"http://172.16.1.70/", "http://api.jc.platform.example/center_weatherservice/service/", "http://api.platform.example/center_weatherservice/service/"},
            {"http://172.16.1.70/", "http://api.jc.platform.example/center_weatherservice/service/", "http://api.platform.example/center_weatherservice/service/"},
            {"http://172.16.1.70/", "http://api.jc.platform.example/center_weatherservice/service/", "http://api.platform.example/center_weatherservice/service/"},
            {"http://172.16.1.70/", "http://api.jc.platform.example/center_weatherservice/service/", "http://api.platform.example/center_weatherservice/service/"},
            {"http://172.16.1.70/", "http://api.site11.example/weatherservice/service/", "http://api.site11.example/weatherservice/service/"},
            {"http://172.16.1.70/", "http://api.jc.platform.example/center_weatherservice/service/", "http://api.platform.example/center_weatherservice/service/"},
            {"http://172.16.1.70/", "http://api.jc.platform.example/center_weatherservice/service/", "http://region1.platform.example/center_weatherservice/service/"},
            {"http://172.16.1.70/", "http://api.jc.platform.example/center_weatherservice/service/", "http://api.platform.example/center_weatherservice/service/"},
            {"http://172.16.1.70/", "http://api.jc.platform.example/center_weatherservice/service/", "http://api.site05.example/weatherservice/service/"},
            {"http://172.16.1.70/", "http://api.site06.example/weatherservice/service/", "http://api.site06.example/weatherservice/service/"},
            {"http://172.16.1.70/", "http://api.jc.platform.example/center_weatherservice/service/", "http://api.platform.example/center_weatherservice/service/"},
            {"http://172.16.1.70/", "http://api.jc.platform.example/center_weatherservice/service/", "http://api.platform.example/center_weatherservice/service/"},
            {"http://172.16.1.70/", "http://api.demo.platform.example/center_weatherservice/service/", "http://api.platform.example/center_weatherservice/service/"},
            {"http://172.16.1.70/", "http://www.site07.example/center_weatherservice/service/", "http://www.site01.example/center_weatherservice/service/"},
            {"http://172.16.1.70/", "http://api.platform.example/center_weatherservice/service/", "http://api.platform.example/center_weatherservice/service/"},
            {"http://172.16.1.70/", "http://region5test.platform.example/weatherservice/service/", "http://region5.platform.example/weatherservice/service/"},
            {"http://172.16.1.70/", "http://api.platform.example/center_weatherservice/service/", "http://api.platform.example/center_weatherservice/service/"},
            {"http://172.16.1.70/", "http://www.site08.example/lo_weatherservice/service/", "http://www.site08.example/ly_weatherservice/service/"},
            {"http://172.16.1.70/", "http://www.site09.example/weatherservice/service/", "http://www.site09.example/weatherservice/service/"},
            {"http://172.16.1.70/", "http://api.jc.platform.example/center_weatherservice/service/", "http://api.platform.example/center_weatherservice/service/"},
            {"http://172.16.1.70/", "http://api.platform.example/center_weatherservice/service/", "http://api.platform.example/center_weatherservice/service/"},
            {"http://172.16.1.70/", "http://www.site10.example/wp_weatherservice/service/", "http://www.site10.example/wp_weatherservice/service/"},
            {"http://172.16.1.70/", "http://api.jc.platform.example/center_weatherservice/service/", "http://api.platform.example/center_weatherservice/service/"},
    };

    /**
     * SSO bases, all ending in sso/service/ in the non-TEST columns. Rows 28 and 29 put the same
     * city host in the PRODUCTION column. Row 28 uses it for INTEGRATION as well, while row 29
     * keeps the jc host there.
     */
    private static String[][] PRODUCTION_SSO_SERVER_ARRAY = new String[][]{
            {"http://172.16.1.70/", "http://api.jc.platform.example/sso/service/", "http://platform.example/sso/service/"},
            {"http://172.16.1.70/", "http://api.jc.platform.example/sso/service/", "http://platform.example/sso/service/"},
            {"http://172.16.1.70/", "http://api.jc.platform.example/sso/service/", "http://platform.example/sso/service/"},
            {"http://172.16.1.70/", "http://uat.site04.example/sso/service/", "http://platform.example/sso/service/"},
            {"http://172.16.1.70/", "http://api.jc.platform.example/sso/service/", "http://platform.example/sso/service/"},
            {"http://172.16.1.70/", "http://api.jc.platform.example/sso/service/", "http://platform.example/sso/service/"},
            {"http://172.16.1.70/", "http://api.jc.platform.example/sso/service/", "http://platform.example/sso/service/"},
            {"http://172.16.1.70/", "http://api.jc.platform.example/sso/service/", "http://platform.example/sso/service/"},
            {"http://172.16.1.70/", "http://api.jc.platform.example/sso/service/", "http://platform.example/sso/service/"},
            {"http://172.16.1.70/", "http://api.jc.platform.example/sso/service/", "http://platform.example/sso/service/"},
            {"http://172.16.1.70/", "http://api.jc.platform.example/sso/service/", "http://platform.example/sso/service/"},
            {"http://172.16.1.70/", "http://api.site11.example/sso/service/", "http://api.site11.example/sso/service/"},
            {"http://172.16.1.70/", "http://api.jc.platform.example/sso/service/", "http://platform.example/sso/service/"},
            {"http://172.16.1.70/", "http://api.jc.platform.example/sso/service/", "http://region1.platform.example/sso/service/"},
            {"http://172.16.1.70/", "http://api.jc.platform.example/sso/service/", "http://platform.example/sso/service/"},
            {"http://172.16.1.70/", "http://api.jc.platform.example/sso/service/", "http://api.site05.example/sso/service/"},
            {"http://172.16.1.70/", "http://api.site06.example/sso/service/", "http://api.site06.example/sso/service/"},
            {"http://172.16.1.70/", "http://api.jc.platform.example/sso/service/", "http://platform.example/sso/service/"},
            {"http://172.16.1.70/", "http://api.jc.platform.example/sso/service/", "http://platform.example/sso/service/"},
            {"http://172.16.1.70/", "http://api.demo.platform.example/sso/service/", "http://platform.example/sso/service/"},
            {"http://172.16.1.70/", "http://www.site07.example/sso/service/", "http://www.site01.example/sso/service/"},
            {"http://172.16.1.70/", "http://api.jc.platform.example/sso/service/", "http://platform.example/sso/service/"},
            {"http://172.16.1.70/", "http://region5test.platform.example/sso/service/", "http://region5.platform.example/sso/service/"},
            {"http://172.16.1.70/", "http://api.jc.platform.example/sso/service/", "http://platform.example/sso/service/"},
            {"http://172.16.1.70/", "http://site08.example/testsso/service/", "http://site08.example/sso/service/"},
            {"http://172.16.1.70/", "http://www.site09.example/sso/service/", "http://www.site09.example/sso/service/"},
            {"http://172.16.1.70/", "http://api.jc.platform.example/sso/service/", "http://platform.example/sso/service/"},
            {"http://172.16.1.70/", "http://api.jc.platform.example/sso/service/", "http://platform.example/sso/service/"},
            {"http://172.16.1.70/", "http://site08.example/sso/service/", "http://site08.example/sso/service/"},
            {"http://172.16.1.70/", "http://api.jc.platform.example/sso/service/", "http://site08.example/sso/service/"},
    };

    /**
     * Most cells end in center_moperationservice/service/. In rows 0, 18 and 26, however, the
     * INTEGRATION cell uses center_mobileoperationservice, so the path differs by column as well
     * as by host. Rows 13, 14, 17, 21, 26 and 27 swap to city-specific prefixes such as gy_ or bj_
     * under PRODUCTION.
     */
    private static String[][] PRODUCTION_OPERATION_SERVER_ARRAY = new String[][]{
            {"http://172.16.1.70/", "http://api.jc.platform.example/center_mobileoperationservice/service/", "http://api.platform.example/center_moperationservice/service/"},
            {"http://172.16.1.70/", "http://api.jc.platform.example/center_moperationservice/service/", "http://api.platform.example/center_moperationservice/service/"},
            {"http://172.16.1.70/", "http://api.jc.platform.example/center_moperationservice/service/", "http://api.platform.example/center_moperationservice/service/"},
            {"http://172.16.1.70/", "http://uat.site04.example/zjg_moperationservice/service/", "http://api.platform.example/center_moperationservice/service/"},
            {"http://172.16.1.70/", "http://api.jc.platform.example/center_moperationservice/service/", "http://api.platform.example/center_moperationservice/service/"},
            {"http://172.16.1.70/", "http://api.jc.platform.example/center_moperationservice/service/", "http://api.platform.example/center_moperationservice/service/"},
            {"http://172.16.1.70/", "http://api.jc.platform.example/center_moperationservice/service/", "http://api.platform.example/center_moperationservice/service/"},
            {"http://172.16.1.70/", "http://api.jc.platform.example/center_moperationservice/service/", "http://api.platform.example/center_moperationservice/service/"},
            {"http://172.16.1.70/", "http://api.jc.platform.example/center_moperationservice/service/", "http://api.platform.example/center_moperationservice/service/"},
            {"http://172.16.1.70/", "http://api.jc.platform.example/center_moperationservice/service/", "http://api.platform.example/center_moperationservice/service/"},
            {"http://172.16.1.70/", "http://api.jc.platform.example/center_moperationservice/service/", "http://api.platform.example/center_moperationservice/service/"},
            {"http://172.16.1.70/", "http://api.site11.example/moperationservice/service/", "http://api.site11.example/moperationservice/service/"},
            {"http://172.16.1.70/", "http://api.jc.platform.example/center_moperationservice/service/", "http://api.platform.example/center_moperationservice/service/"},
            {"http://172.16.1.70/", "http://api.jc.platform.example/center_moperationservice/service/", "http://region1.platform.example/gy_moperationservice/service/"},
            {"http://172.16.1.70/", "http://api.jc.platform.example/center_moperationservice/service/", "http://region2.platform.example:3200/gz_moperationservice/service/"},
            {"http://172.16.1.70/", "http://api.jc.platform.example/center_moperationservice/service/", "http://api.site05.example/moperationservice/service/"},
            {"http://172.16.1.70/", "http://api.site06.example/moperationservice/service/", "http://api.site06.example/moperationservice/service/"},
            {"http://172.16.1.70/", "http://www.site12.example/bj_moperationservice/service/", "http://www.site12.example/bj_moperationservice/service/"},
            {"http://172.16.1.70/", "http://api.jc.platform.example/center_mobileoperationservice/service/", "http://api.platform.example/center_moperationservice/service/"},
            {"http://172.16.1.70/", "http://api.demo.platform.example/center_moperationservice/service/", "http://region3.platform.example/moperationservice/service/"},
            {"http://172.16.1.70/", "http://www.site07.example/center_moperationservice/service/", "http://www.site01.example/center_moperationservice/service/"},
            {"http://172.16.1.70/", "http://api.jc.platform.example/center_moperationservice/service/", "http://www.site13.example/wh_moperationservice/service/"},
            {"http://172.16.1.70/", "http://region5test.platform.example/moperationservice/service/", "http://region5.platform.example/moperationservice/service/"},
            {"http://172.16.1.70/", "http://www.site14.example/qhd_moperationservice/service/", "http://www.site14.example/qhd_moperationservice/service/"},
            {"http://172.16.1.70/", "http://www.site08.example/lo_moperationservice/service/", "http://www.site08.example/ly_moperationservice/service/"},
            {"http://172.16.1.70/", "http://www.site09.example/moperationservice/service/", "http://www.site09.example/moperationservice/service/"},
            {"http://172.16.1.70/", "http://api.jc.platform.example/center_mobileoperationservice/service/", "http://region4.platform.example/yc_moperationservice/service/"},
            {"http://172.16.1.70/", "http://api.jc.platform.example/center_moperationservice/service/", "http://www.site15.example/rs_moperationservice/service/"},
            {"http://172.16.1.70/", "http://www.site10.example/wp_moperationservice/service/", "http://www.site10.example/wp_moperationservice/service/"},
            {"http://172.16.1.70/", "http://api.jc.platform.example/center_moperationservice/service/", "http://www.site10.example/wp_moperationservice/service/"},
    };

    /**
     * Update bases. The non-TEST cells end in file in every row, in all but one row with a
     * trailing slash. The TEST column is either the bare host with a slash or a home/android path.
     * Example: city ordinal 24 uses the same file/ base on one city host for both INTEGRATION and
     * PRODUCTION.
     */
    private static String[][] PRODUCTION_UPDATE_SERVER_ARRAY = new String[][]{
            {"http://172.16.1.70/home/android", "http://api.jc.platform.example/file/", "http://api.platform.example/file/"},
            {"http://172.16.1.70/home/android", "http://api.jc.platform.example/file/", "http://api.platform.example/file/"},
            {"http://172.16.1.70/home/android", "http://api.jc.platform.example/file/", "http://api.platform.example/file/"},
            {"http://172.16.1.70/home/android", "http://uat.site04.example/file/", "http://api.platform.example/file/"},
            {"http://172.16.1.70/home/android", "http://api.jc.platform.example/file/", "http://api.platform.example/file/"},
            {"http://172.16.1.70/home/android", "http://api.jc.platform.example/file/", "http://api.platform.example/file/"},
            {"http://172.16.1.70/home/android", "http://api.jc.platform.example/file/", "http://api.platform.example/file/"},
            {"http://172.16.1.70/home/android", "http://api.jc.platform.example/file/", "http://api.platform.example/file/"},
            {"http://172.16.1.70/home/android", "http://api.jc.platform.example/file/", "http://api.platform.example/file/"},
            {"http://172.16.1.70/home/android", "http://api.jc.platform.example/file/", "http://api.platform.example/file/"},
            {"http://172.16.1.70/home/android", "http://api.jc.platform.example/file/", "http://api.platform.example/file/"},
            {"http://172.16.1.70/home/android", "http://api.site11.example/file/", "http://api.site11.example/file/"},
            {"http://172.16.1.70/home/android", "http://api.jc.platform.example/file/", "http://api.platform.example/file/"},
            {"http://172.16.1.70/home/android", "http://api.jc.platform.example/file/", "http://region1.platform.example/file/"},
            {"http://172.16.1.70/home/android", "http://api.jc.platform.example/file/", "http://api.platform.example/file/"},
            {"http://172.16.1.70/home/android", "http://api.jc.platform.example/file/", "http://api.site05.example/file/"},
            {"http://172.16.1.70/home/android", "http://api.site06.example/file/", "http://api.site06.example/file/"},
            {"http://172.16.1.70/home/android", "http://api.jc.platform.example/file/", "http://api.platform.example/file/"},
            {"http://172.16.1.70/home/android", "http://api.jc.platform.example/file/", "http://api.platform.example/file/"},
            {"http://172.16.1.70/home/android", "http://api.demo.platform.example/file/", "http://api.platform.example/file/"},
            {"http://172.16.1.70/home/android", "http://www.site07.example/file/", "http://www.site01.example/file/"},
            {"http://172.16.1.70/home/android", "http://api.jc.platform.example/file/", "http://api.platform.example/file/"},
            {"http://172.16.1.70/home/android", "http://region5test.platform.example/file/", "http://region5.platform.example/file/"},
            {"http://172.16.1.70/", "http://www.site14.example/file/", "http://www.site14.example/file/"},
            {"http://172.16.1.70/", "http://www.site08.example/file/", "http://www.site08.example/file/"},
            {"http://172.16.1.70/", "http://www.site09.example/file/", "http://www.site09.example/file/"},
            {"http://172.16.1.70/home/android", "http://api.jc.platform.example/file/", "http://api.platform.example/file/"},
            {"http://172.16.1.70/home/android", "http://api.jc.platform.example/file/", "http://api.platform.example/file/"},
            {"http://172.16.1.70/", "http://www.site08.example/file/", "http://www.site08.example/file/"},
            {"http://172.16.1.70/", "http://api.jc.platform.example/file", "http://api.platform.example/file"},

    };

    /**
     * Image hosts with no path, every non-TEST cell ending in "/". getImageUri and getAvatarUrl
     * append image/... straight after the host. Example: city ordinal 13 with PRODUCTION gives a
     * regional host, so its image URI is that host followed by image/.
     */
    private static String[][] PRODUCTION_HTTP_IMG_SERVER_ARRAY = new String[][]{
            {"http://172.16.1.70/", "http://api.jc.platform.example/", "http://api.platform.example/"},
            {"http://172.16.1.70/", "http://api.jc.platform.example/", "http://api.platform.example/"},
            {"http://172.16.1.70/", "http://api.jc.platform.example/", "http://api.platform.example/"},
            {"http://172.16.1.70/", "http://uat.site04.example/", "http://api.platform.example/"},
            {"http://172.16.1.70/", "http://api.jc.platform.example/", "http://api.platform.example/"},
            {"http://172.16.1.70/", "http://api.jc.platform.example/", "http://api.platform.example/"},
            {"http://172.16.1.70/", "http://api.jc.platform.example/", "http://api.platform.example/"},
            {"http://172.16.1.70/", "http://api.jc.platform.example/", "http://api.platform.example/"},
            {"http://172.16.1.70/", "http://api.jc.platform.example/", "http://api.platform.example/"},
            {"http://172.16.1.70/", "http://api.jc.platform.example/", "http://api.platform.example/"},
            {"http://172.16.1.70/", "http://api.jc.platform.example/", "http://api.platform.example/"},
            {"http://172.16.1.70/", "http://api.site11.example/", "http://api.site11.example/"},
            {"http://172.16.1.70/", "http://api.jc.platform.example/", "http://api.platform.example/"},
            {"http://172.16.1.70/", "http://api.jc.platform.example/", "http://region1.platform.example/"},
            {"http://172.16.1.70/", "http://api.jc.platform.example/", "http://api.platform.example/"},
            {"http://172.16.1.70/", "http://api.jc.platform.example/", "http://api.site05.example/"},
            {"http://172.16.1.70/", "http://api.site06.example/", "http://api.site06.example/"},
            {"http://172.16.1.70/", "http://api.jc.platform.example/", "http://api.platform.example/"},
            {"http://172.16.1.70/", "http://api.jc.platform.example/", "http://api.platform.example/"},
            {"http://172.16.1.70/", "http://api.demo.platform.example/", "http://api.platform.example/"},
            {"http://172.16.1.70/", "http://www.site07.example/", "http://www.site01.example/"},
            {"http://172.16.1.70/home/android", "http://api.jc.platform.example/", "http://api.platform.example/"},
            {"http://172.16.1.70/home/android", "http://region5test.platform.example/", "http://region5.platform.example/"},
            {"http://172.16.1.70/", "http://api.jc.platform.example/", "http://api.platform.example/"},

            {"http://172.16.1.70/", "http://www.site08.example/", "http://www.site08.example/"},
            {"http://172.16.1.70/", "http://www.site09.example/", "http://www.site09.example/"},
            {"http://172.16.1.70/", "http://api.jc.platform.example/", "http://api.platform.example/"},
            {"http://172.16.1.70/home/android", "http://api.jc.platform.example/", "http://api.platform.example/"},
            {"http://172.16.1.70/", "http://www.site08.example/", "http://www.site08.example/"},
            {"http://172.16.1.70/", "http://api.jc.platform.example/", "http://api.platform.example/"},
    };

    /**
     * Verify bases. Example: row 28 gives a wp_verifyserver/service/ path on one city host in both
     * non-TEST columns. Row 29 puts that same address in the PRODUCTION column while keeping the
     * jc host for INTEGRATION.
     */
    private static String[][] PRODUCTION_VERIFY_SERVER_ARRAY = new String[][]{
            {"http://172.16.1.70/", "http://api.jc.platform.example/center_verifyserver/service/", "http://api.platform.example/center_verifyserver/service/"},
            {"http://172.16.1.70/", "http://api.jc.platform.example/center_verifyserver/service/", "http://api.platform.example/center_verifyserver/service/"},
            {"http://172.16.1.70/", "http://api.jc.platform.example/center_verifyserver/service/", "http://api.platform.example/center_verifyserver/service/"},
            {"http://172.16.1.70/", "http://uat.site04.example/verifyserver/service/", "http://api.platform.example/center_verifyserver/service/"},
            {"http://172.16.1.70/", "http://api.jc.platform.example/center_verifyserver/service/", "http://api.platform.example/center_verifyserver/service/"},
            {"http://172.16.1.70/", "http://api.jc.platform.example/center_verifyserver/service/", "http://api.platform.example/center_verifyserver/service/"},
            {"http://172.16.1.70/", "http://api.jc.platform.example/center_verifyserver/service/", "http://api.platform.example/center_verifyserver/service/"},
            {"http://172.16.1.70/", "http://api.jc.platform.example/center_verifyserver/service/", "http://api.platform.example/center_verifyserver/service/"},
            {"http://172.16.1.70/", "http://api.jc.platform.example/center_verifyserver/service/", "http://api.platform.example/center_verifyserver/service/"},
            {"http://172.16.1.70/", "http://api.jc.platform.example/center_verifyserver/service/", "http://api.platform.example/center_verifyserver/service/"},
            {"http://172.16.1.70/", "http://api.jc.platform.example/center_verifyserver/service/", "http://api.platform.example/center_verifyserver/service/"},
            {"http://172.16.1.70/", "http://api.site11.example/verifyserver/service/", "http://api.site11.example/verifyserver/service/"},
            {"http://172.16.1.70/", "http://api.jc.platform.example/center_verifyserver/service/", "http://api.platform.example/center_verifyserver/service/"},
            {"http://172.16.1.70/", "http://api.jc.platform.example/center_verifyserver/service/", "http://region1.platform.example/center_verifyserver/service/"},
            {"http://172.16.1.70/", "http://api.jc.platform.example/center_verifyserver/service/", "http://api.platform.example/center_verifyserver/service/"},
            {"http://172.16.1.70/", "http://api.jc.platform.example/center_verifyserver/service/", "http://api.site05.example/verifyserver/service/"},
            {"http://172.16.1.70/", "http://api.site06.example/verifyserver/service/", "http://api.site06.example/verifyserver/service/"},
            {"http://172.16.1.70/", "http://api.jc.platform.example/center_verifyserver/service/", "http://api.platform.example/center_verifyserver/service/"},
            {"http://172.16.1.70/", "http://api.jc.platform.example/center_verifyserver/service/", "http://api.platform.example/center_verifyserver/service/"},
            {"http://172.16.1.70/", "http://api.demo.platform.example/center_verifyserver/service/", "http://api.platform.example/center_verifyserver/service/"},
            {"http://172.16.1.70/", "http://www.site07.example/center_verifyserver/service/", "http://www.site01.example/center_verifyserver/service/"},
            {"http://172.16.1.70/home/android", "http://api.jc.platform.example/center_verifyserver/service/", "http://api.platform.example/center_verifyserver/service/"},
            {"http://172.16.1.70/home/android", "http://region5test.platform.example/verifyserver/service/", "http://region5.platform.example/verifyserver/service/"},
            {"http://172.16.1.70/", "http://api.jc.platform.example/center_verifyserver/service/", "http://api.platform.example/center_verifyserver/service/"},
            {"http://172.16.1.70/", "http://www.site08.example/lo_verifyserver/service/", "http://www.site08.example/ly_verifyserver/service/"},
            {"http://172.16.1.70/", "http://www.site09.example/verifyserver/service/", "http://www.site09.example/verifyserver/service/"},
            {"http://172.16.1.70/", "http://api.jc.platform.example/center_verifyserver/service/", "http://api.platform.example/center_verifyserver/service/"},
            {"http://172.16.1.70/home/android", "http://api.jc.platform.example/center_verifyserver/service/", "http://api.platform.example/center_verifyserver/service/"},
            {"http://172.16.1.70/", "http://www.site10.example/wp_verifyserver/service/", "http://www.site10.example/wp_verifyserver/service/"},
            {"http://172.16.1.70/", "http://api.jc.platform.example/center_verifyserver/service/", "http://www.site10.example/wp_verifyserver/service/"},

    };

    /**
     * User-service bases. The INTEGRATION cell of row 3 is the base that every JIANCHA_* and
     * ZHANGJIAGANG_* cell starts with, followed by a CW endpoint code. Rows 21, 22 and 27 use a
     * home/android TEST path.
     */
    private static String[][] PRODUCTION_USERSERVICE_SERVER_ARRAY = new String[][]{
            {"http://172.16.1.70/", "http://api.jc.platform.example/center_userservice/service/", "http://api.platform.example/center_userservice/service/"},
            {"http://172.16.1.70/", "http://api.jc.platform.example/center_userservice/service/", "http://api.platform.example/center_userservice/service/"},
            {"http://172.16.1.70/", "http://api.jc.platform.example/center_userservice/service/", "http://api.platform.example/center_userservice/service/"},
            {"http://172.16.1.70/", "http://uat.site04.example/userservice/service/", "http://api.platform.example/center_userservice/service/"},
            {"http://172.16.1.70/", "http://api.jc.platform.example/center_userservice/service/", "http://api.platform.example/center_userservice/service/"},
            {"http://172.16.1.70/", "http://api.jc.platform.example/center_userservice/service/", "http://api.platform.example/center_userservice/service/"},
            {"http://172.16.1.70/", "http://api.jc.platform.example/center_userservice/service/", "http://api.platform.example/center_userservice/service/"},
            {"http://172.16.1.70/", "http://api.jc.platform.example/center_userservice/service/", "http://api.platform.example/center_userservice/service/"},
            {"http://172.16.1.70/", "http://api.jc.platform.example/center_userservice/service/", "http://api.platform.example/center_userservice/service/"},
            {"http://172.16.1.70/", "http://api.jc.platform.example/center_userservice/service/", "http://api.platform.example/center_userservice/service/"},
            {"http://172.16.1.70/", "http://api.jc.platform.example/center_userservice/service/", "http://api.platform.example/center_userservice/service/"},
            {"http://172.16.1.70/", "http://api.site11.example/userservice/service/", "http://api.site11.example/userservice/service/"},
            {"http://172.16.1.70/", "http://api.jc.platform.example/center_userservice/service/", "http://api.platform.example/center_userservice/service/"},
            {"http://172.16.1.70/", "http://api.jc.platform.example/center_userservice/service/", "http://region1.platform.example/center_userservice/service/"},
            {"http://172.16.1.70/", "http://api.jc.platform.example/center_userservice/service/", "http://api.platform.example/center_userservice/service/"},
            {"http://172.16.1.70/", "http://api.jc.platform.example/center_userservice/service/", "http://api.site05.example/userservice/service/"},
            {"http://172.16.1.70/", "http://api.site06.example/userservice/service/", "http://api.site06.example/userservice/service/"},
            {"http://172.16.1.70/", "http://api.jc.platform.example/center_userservice/service/", "http://api.platform.example/center_userservice/service/"},
            {"http://172.16.1.70/", "http://api.jc.platform.example/center_userservice/service/", "http://api.platform.example/center_userservice/service/"},
            {"http://172.16.1.70/", "http://api.demo.platform.example/center_userservice/service/", "http://api.platform.example/center_userservice/service/"},
            {"http://172.16.1.70/", "http://www.site07.example/center_userservice/service/", "http://www.site01.example/center_userservice/service/"},
            {"http://172.16.1.70/home/android", "http://api.jc.platform.example/center_userservice/service/", "http://api.platform.example/center_userservice/service/"},
            {"http://172.16.1.70/home/android", "http://region5test.platform.example/userservice/service/", "http://region5.platform.example/userservice/service/"},
            {"http://172.16.1.70/", "http://api.jc.platform.example/center_userservice/service/", "http://api.platform.example/center_userservice/service/"},
            {"http://172.16.1.70/", "http://www.site08.example/lo_userservice/service/", "http://www.site08.example/ly_userservice/service/"},
            {"http://172.16.1.70/", "http://www.site09.example/userservice/service/", "http://www.site09.example/userservice/service/"},
            {"http://172.16.1.70/", "http://api.jc.platform.example/center_userservice/service/", "http://api.platform.example/center_userservice/service/"},
            {"http://172.16.1.70/home/android", "http://api.jc.platform.example/center_userservice/service/", "http://api.platform.example/center_userservice/service/"},
            {"http://172.16.1.70/", "http://www.site10.example/wp_userservice/service/", "http://www.site10.example/wp_userservice/service/"},
            {"http://172.16.1.70/", "http://api.jc.platform.example/center_userservice/service/", "http://www.site10.example/wp_userservice/service/"},
    };

    /**
     * Push bases. Every cell outside the first column ends in pushserver- with a hyphen, never a
     * slash. Example: city ordinal 24 resolves to a pushserver- base with no lo_ or ly_ prefix,
     * unlike most other tables for that row.
     */
    private static String[][] PRODUCTION_PUSH_SERVER_ARRAY = new String[][]{
            {"http://172.16.1.70/", "http://api.jc.platform.example/center_pushserver-", "http://api.platform.example/center_pushserver-"},
            {"http://172.16.1.70/", "http://api.jc.platform.example/center_pushserver-", "http://api.platform.example/center_pushserver-"},
            {"http://172.16.1.70/", "http://api.jc.platform.example/center_pushserver-", "http://api.platform.example/center_pushserver-"},
            {"http://172.16.1.70/", "http://uat.site04.example/pushserver-", "http://api.platform.example/center_pushserver-"},
            {"http://172.16.1.70/", "http://api.jc.platform.example/center_pushserver-", "http://api.platform.example/center_pushserver-"},
            {"http://172.16.1.70/", "http://api.jc.platform.example/center_pushserver-", "http://api.platform.example/center_pushserver-"},
            {"http://172.16.1.70/", "http://api.jc.platform.example/center_pushserver-", "http://api.platform.example/center_pushserver-"},
            {"http://172.16.1.70/", "http://api.jc.platform.example/center_pushserver-", "http://api.platform.example/center_pushserver-"},
            {"http://172.16.1.70/", "http://api.jc.platform.example/center_pushserver-", "http://api.platform.example/center_pushserver-"},
            {"http://172.16.1.70/", "http://api.jc.platform.example/center_pushserver-", "http://api.platform.example/center_pushserver-"},
            {"http://172.16.1.70/", "http://api.jc.platform.example/center_pushserver-", "http://api.platform.example/center_pushserver-"},
            {"http://172.16.1.70/", "http://api.site11.example/pushserver-", "http://api.site11.example/pushserver-"},
            {"http://172.16.1.70/", "http://api.jc.platform.example/center_pushserver-", "http://api.platform.example/center_pushserver-"},
            {"http://172.16.1.70/", "http://api.jc.platform.example/center_pushserver-", "http://region1.platform.example/center_pushserver-"},
            {"http://172.16.1.70/", "http://api.jc.platform.example/center_pushserver-", "http://api.platform.example/center_pushserver-"},
            {"http://172.16.1.70/", "http://api.jc.platform.example/center_pushserver-", "http://api.site05.example/pushserver-"},
            {"http://172.16.1.70/", "http://api.site06.example/pushserver-", "http://api.site06.example/pushserver-"},
            {"http://172.16.1.70/", "http://api.jc.platform.example/center_pushserver-", "http://api.platform.example/center_pushserver-"},
            {"http://172.16.1.70/", "http://api.jc.platform.example/center_pushserver-", "http://api.platform.example/center_pushserver-"},
            {"http://172.16.1.70/", "http://api.demo.platform.example/center_pushserver-", "http://api.platform.example/center_pushserver-"},
            {"http://172.16.1.70/", "http://www.site07.example/center_pushserver-", "http://www.site01.example/center_pushserver-"},
            {"http://172.16.1.70/home/android", "http://api.jc.platform.example/center_pushserver-", "http://api.platform.example/center_pushserver-"},
            {"http://172.16.1.70/home/android", "http://region5test.platform.example/pushserver-", "http://region5.platform.example/pushserver-"},
            {"http://172.16.1.70/", "http://api.jc.platform.example/center_pushserver-", "http://api.platform.example/center_pushserver-"},
            {"http://172.16.1.70/", "http://www.site08.example/pushserver-", "http://www.site08.example/pushserver-"},
            {"http://172.16.1.70/", "http://www.site09.example/pushserver-", "http://www.site09.example/pushserver-"},
            {"http://172.16.1.70/", "http://api.jc.platform.example/center_pushserver-", "http://api.platform.example/center_pushserver-"},
            {"http://172.16.1.70/home/android", "http://api.jc.platform.example/center_pushserver-", "http://api.platform.example/center_pushserver-"},
            {"http://172.16.1.70/", "http://www.site10.example/pushserver-", "http://www.site10.example/pushserver-"},
            {"http://172.16.1.70/", "http://api.jc.platform.example/center_pushserver-", "http://api.platform.example/center_pushserver-"},
    };

    /**
     * Thirdservice bases. Example: row 24 gives lo_thirdservice under INTEGRATION and
     * ly_thirdservice under PRODUCTION on the same city host. This is the same lo_/ly_ pair that
     * SUFFIX_SERVICE holds for that row.
     */
    private static String[][] PRODUCTION_THIRD_SERVER_ARRAY = new String[][]{
            {"http://172.16.1.70/", "http://api.jc.platform.example/center_thirdservice/service/", "http://api.platform.example/center_thirdservice/service/"},
            {"http://172.16.1.70/", "http://api.jc.platform.example/center_thirdservice/service/", "http://api.platform.example/center_thirdservice/service/"},
            {"http://172.16.1.70/", "http://api.jc.platform.example/center_thirdservice/service/", "http://api.platform.example/center_thirdservice/service/"},
            {"http://172.16.1.70/", "http://uat.site04.example/zjg_thirdservice/service/", "http://api.platform.example/center_thirdservice/service/"},
            {"http://172.16.1.70/", "http://api.jc.platform.example/center_thirdservice/service/", "http://api.platform.example/center_thirdservice/service/"},
            {"http://172.16.1.70/", "http://api.jc.platform.example/center_thirdservice/service/", "http://api.platform.example/center_thirdservice/service/"},
            {"http://172.16.1.70/", "http://api.jc.platform.example/center_thirdservice/service/", "http://api.platform.example/center_thirdservice/service/"},
            {"http://172.16.1.70/", "http://api.jc.platform.example/center_thirdservice/service/", "http://api.platform.example/center_thirdservice/service/"},
            {"http://172.16.1.70/", "http://api.jc.platform.example/center_thirdservice/service/", "http://api.platform.example/center_thirdservice/service/"},
            {"http://172.16.1.70/", "http://api.jc.platform.example/center_thirdservice/service/", "http://api.platform.example/center_thirdservice/service/"},
            {"http://172.16.1.70/", "http://api.jc.platform.example/center_thirdservice/service/", "http://api.platform.example/center_thirdservice/service/"},
            {"http://172.16.1.70/", "http://api.site11.example/thirdservice/service/", "http://api.site11.example/thirdservice/service/"},
            {"http://172.16.1.70/", "http://api.jc.platform.example/center_thirdservice/service/", "http://api.platform.example/center_thirdservice/service/"},
            {"http://172.16.1.70/", "http://api.jc.platform.example/center_thirdservice/service/", "http://region1.platform.example/center_thirdservice/service/"},
            {"http://172.16.1.70/", "http://api.jc.platform.example/center_thirdservice/service/", "http://api.platform.example/center_thirdservice/service/"},
            {"http://172.16.1.70/", "http://api.jc.platform.example/center_thirdservice/service/", "http://api.site05.example/thirdservice/service/"},
            {"http://172.16.1.70/", "http://api.site06.example/thirdservice/service/", "http://api.site06.example/thirdservice/service/"},
            {"http://172.16.1.70/", "http://api.jc.platform.example/center_thirdservice/service/", "http://api.platform.example/center_thirdservice/service/"},
            {"http://172.16.1.70/", "http://api.jc.platform.example/center_thirdservice/service/", "http://api.platform.example/center_thirdservice/service/"},
            {"http://172.16.1.70/", "http://api.demo.platform.example/center_thirdservice/service/", "http://api.platform.example/center_thirdservice/service/"},
            {"http://172.16.1.70/", "http://www.site07.example/center_thirdservice/service/", "http://www.site01.example/center_thirdservice/service/"},
            {"http://172.16.1.70/home/android", "http://api.jc.platform.example/center_thirdservice/service/", "http://api.platform.example/center_thirdservice/service/"},
            {"http://172.16.1.70/home/android", "http://region5test.platform.example/thirdservice/service/", "http://region5.platform.example/thirdservice/service/"},
            {"http://172.16.1.70/", "http://api.jc.platform.example/center_thirdservice/service/", "http://api.platform.example/center_thirdservice/service/"},
            {"http://172.16.1.70/", "http://www.site08.example/lo_thirdservice/service/", "http://www.site08.example/ly_thirdservice/service/"},
            {"http://172.16.1.70/", "http://www.site09.example/thirdservice/service/", "http://www.site09.example/thirdservice/service/"},
            {"http://172.16.1.70/", "http://api.jc.platform.example/center_thirdservice/service/", "http://api.platform.example/center_thirdservice/service/"},
            {"http://172.16.1.70/home/android", "http://api.jc.platform.example/center_thirdservice/service/", "http://api.platform.example/center_thirdservice/service/"},
            {"http://172.16.1.70/", "http://www.site10.example/wp_thirdservice/service/", "http://www.site10.example/wp_thirdservice/service/"},
            {"http://172.16.1.70/", "http://api.jc.platform.example/center_thirdservice/service/", "http://api.platform.example/center_thirdservice/service/"},
    };

    //积分
    private static String[][] PRODUCTION_POINTS_SERVER_ARRAY = new String[][]{
            {"http://172.16.1.70/", "http://api.jc.platform.example/center_points-", "http://api.platform.example/center_points-"},
            {"http://172.16.1.70/", "http://api.jc.platform.example/center_points-", "http://api.platform.example/center_points-"},
            {"http://172.16.1.70/", "http://api.jc.platform.example/center_points-", "http://api.platform.example/center_points-"},
            {"http://172.16.1.70/", "http://uat.site04.example/points-", "http://api.platform.example/center_points-"},
            {"http://172.16.1.70/", "http://api.jc.platform.example/center_points-", "http://api.platform.example/center_points-"},
            {"http://172.16.1.70/", "http://api.jc.platform.example/center_points-", "http://api.platform.example/center_points-"},
            {"http://172.16.1.70/", "http://api.jc.platform.example/center_points-", "http://api.platform.example/center_points-"},
            {"http://172.16.1.70/", "http://api.jc.platform.example/center_points-", "http://api.platform.example/center_points-"},
            {"http://172.16.1.70/", "http://api.jc.platform.example/center_points-", "http://api.platform.example/center_points-"},
            {"http://172.16.1.70/", "http://api.jc.platform.example/center_points-", "http://api.platform.example/center_points-"},
            {"http://172.16.1.70/", "http://api.jc.platform.example/center_points-", "http://api.platform.example/center_points-"},
            {"http://172.16.1.70/", "http://api.site11.example/points-", "http://api.site11.example/points-"},
            {"http://172.16.1.70/", "http://api.jc.platform.example/center_points-", "http://api.platform.example/center_points-"},
            {"http://172.16.1.70/", "http://api.jc.platform.example/center_points-", "http://region1.platform.example/gy_points-"},
            {"http://172.16.1.70/", "http://api.jc.platform.example/center_points-", "http://region2.platform.example:3200/gz_points-"},
            {"http://172.16.1.70/", "http://api.jc.platform.example/center_points-", "http://api.site05.example/points-"},
            {"http://172.16.1.70/", "http://api.site06.example/points-", "http://api.site06.example/points-"},
            {"http://172.16.1.70/", "http://api.jc.platform.example/center_points-", "http://www.site12.example/bj_points-"},
            {"http://172.16.1.70/", "http://api.jc.platform.example/center_points-", "http://api.platform.example/center_points-"},
            {"http://172.16.1.70/", "http://api.demo.platform.example/center_points-", "http://api.platform.example/center_points-"},
            {"http://172.16.1.70/", "http://www.site07.example/center_points-", "http://www.site01.example/center_points-"},
            {"http://172.16.1.70/home/android", "http://api.jc.platform.example/center_points-", "http://www.site13.example/wh_points-"},
            {"http://172.16.1.70/home/android", "http://region5test.platform.example/points-", "http://region5.platform.example/points-"},
            {"http://172.16.1.70/", "http://api.jc.platform.example/center_points-", "http://api.platform.example/center_points-"},
            {"http://172.16.1.70/", "http://www.site08.example/lo_points-", "http://www.site08.example/ly_points-"},
            {"http://172.16.1.70/", "http://www.site09.example/points-", "http://www.site09.example/points-"},
            {"http://172.16.1.70/", "http://api.jc.platform.example/center_points-", "http://region4.platform.example/yc_points-"},
            {"http://172.16.1.70/home/android", "http://api.jc.platform.example/center_points-", "http://www.site15.example/rs_points-"},
            {"http://172.16.1.70/", "http://www.site10.example/wp_points-", "http://www.site10.example/wp_points-"},
            {"http://172.16.1.70/", "http://api.jc.platform.example/center_points-", "http://api.platform.example/center_points-"},
    };

    /**
     * Complaint bases. Row 23 uses a qhd_ prefix on one city host in both non-TEST columns. Row 19
     * under PRODUCTION uses complain/service/ with no prefix at all, while its INTEGRATION cell
     * keeps center_complain.
     */
    private static String[][] PRODUCTION_COMPLAIN_SERVER_ARRAY = new String[][]{
            {"http://172.16.1.70/", "http://api.jc.platform.example/center_complain/service/", "http://api.platform.example/center_complain/service/"},
            {"http://172.16.1.70/", "http://api.jc.platform.example/center_complain/service/", "http://api.platform.example/center_complain/service/"},
            {"http://172.16.1.70/", "http://api.jc.platform.example/center_complain/service/", "http://api.platform.example/center_complain/service/"},
            {"http://172.16.1.70/", "http://uat.site04.example/zjg_complain/service/", "http://api.platform.example/center_complain/service/"},
            {"http://172.16.1.70/", "http://api.jc.platform.example/center_complain/service/", "http://api.platform.example/center_complain/service/"},
            {"http://172.16.1.70/", "http://api.jc.platform.example/center_complain/service/", "http://api.platform.example/center_complain/service/"},
            {"http://172.16.1.70/", "http://api.jc.platform.example/center_complain/service/", "http://api.platform.example/center_complain/service/"},
            {"http://172.16.1.70/", "http://api.jc.platform.example/center_complain/service/", "http://api.platform.example/center_complain/service/"},
            {"http://172.16.1.70/", "http://api.jc.platform.example/center_complain/service/", "http://api.platform.example/center_complain/service/"},
            {"http://172.16.1.70/", "http://api.jc.platform.example/center_complain/service/", "http://api.platform.example/center_complain/service/"},
            {"http://172.16.1.70/", "http://api.jc.platform.example/center_complain/service/", "http://api.platform.example/center_complain/service/"},
            {"http://172.16.1.70/", "http://api.site11.example/complain/service/", "http://api.site11.example/complain/service/"},
            {"http://172.16.1.70/", "http://api.jc.platform.example/center_complain/service/", "http://api.platform.example/center_complain/service/"},
            {"http://172.16.1.70/", "http://api.jc.platform.example/center_complain/service/", "http://region1.platform.example/gy_complain/service/"},
            {"http://172.16.1.70/", "http://api.jc.platform.example/center_complain/service/", "http://region2.platform.example:3200/gz_complain/service/"},
            {"http://172.16.1.70/", "http://api.jc.platform.example/center_complain/service/", "http://api.site05.example/complain/service/"},
            {"http://172.16.1.70/", "http://api.site06.example/complain/service/", "http://api.site06.example/complain/service/"},
            {"http://172.16.1.70/", "http://api.jc.platform.example/center_complain/service/", "http://www.site12.example/bj_complain/service/"},
            {"http://172.16.1.70/", "http://api.jc.platform.example/center_complain/service/", "http://api.platform.example/center_complain/service/"},
            {"http://172.16.1.70/", "http://api.demo.platform.example/center_complain/service/", "http://region3.platform.example/complain/service/"},
            {"http://172.16.1.70/", "http://www.site07.example/center_complain/service/", "http://www.site01.example/center_complain/service/"},
            {"http://172.16.1.70/home/android", "http://api.jc.platform.example/center_complain/service/", "http://www.site13.example/wh_complain/service/"},
            {"http://172.16.1.70/home/android", "http://region5test.platform.example/complain/service/", "http://region5.platform.example/complain/service/"},
            {"http://172.16.1.70/", "http://www.site14.example/qhd_complain/service/", "http://www.site14.example/qhd_complain/service/"},
            {"http://172.16.1.70/", "http://www.site08.example/lo_complain/service/", "http://www.site08.example/ly_complain/service/"},
            {"http://172.16.1.70/", "http://www.site09.example/complain/service/", "http://www.site09.example/complain/service/"},
            {"http://172.16.1.70/", "http://api.jc.platform.example/center_complain/service/", "http://region4.platform.example/yc_complain/service/"},
            {"http://172.16.1.70/home/android", "http://api.jc.platform.example/center_complain/service/", "http://www.site15.example/rs_complain/service/"},
            {"http://172.16.1.70/", "http://www.site10.example/wp_complain/service/", "http://www.site10.example/wp_complain/service/"},
            {"http://172.16.1.70/", "http://api.jc.platform.example/center_complain/service/", "http://api.platform.example/center_complain/service/"},
    };

    /**
     * Service-model bases. Many TEST cells here use the home/android path: rows 21 to 25 and rows
     * 27 to 29. Under PRODUCTION, rows 13, 14 and 17 switch to gy_, gz_ and bj_ prefixes. Row 14
     * also carries port 3200 inside the string.
     */
    private static String[][] PRODUCTION_SERVICE_SERVER_ARRAY = new String[][]{
            {"http://172.16.1.70/", "http://api.jc.platform.example/center_mservicemodel/service/", "http://api.platform.example/center_mservicemodel/service/"},
            {"http://172.16.1.70/", "http://api.jc.platform.example/center_mservicemodel/service/", "http://api.platform.example/center_mservicemodel/service/"},
            {"http://172.16.1.70/", "http://api.jc.platform.example/center_mservicemodel/service/", "http://api.platform.example/center_mservicemodel/service/"},
            {"http://172.16.1.70/", "http://uat.site04.example/zjg_mservicemodel/service/", "http://api.platform.example/center_mservicemodel/service/"},
            {"http://172.16.1.70/", "http://api.jc.platform.example/center_mservicemodel/service/", "http://api.platform.example/center_mservicemodel/service/"},
            {"http://172.16.1.70/", "http://api.jc.platform.example/center_mservicemodel/service/", "http://api.platform.example/center_mservicemodel/service/"},
            {"http://172.16.1.70/", "http://api.jc.platform.example/center_mservicemodel/service/", "http://api.platform.example/center_mservicemodel/service/"},
            {"http://172.16.1.70/", "http://api.jc.platform.example/center_mservicemodel/service/", "http://api.platform.example/center_mservicemodel/service/"},
            {"http://172.16.1.70/", "http://api.jc.platform.example/center_mservicemodel/service/", "http://api.platform.example/center_mservicemodel/service/"},
            {"http://172.16.1.70/", "http://api.jc.platform.example/center_mservicemodel/service/", "http://api.platform.example/center_mservicemodel/service/"},
            {"http://172.16.1.70/", "http://api.jc.platform.example/center_mservicemodel/service/", "http://api.platform.example/center_mservicemodel/service/"},
            {"http://172.16.1.70/", "http://api.site11.example/mservicemodel/service/", "http://api.site11.example/mservicemodel/service/"},
            {"http://172.16.1.70/", "http://api.jc.platform.example/center_mservicemodel/service/", "http://api.platform.example/center_mservicemodel/service/"},
            {"http://172.16.1.70/", "http://api.jc.platform.example/center_mservicemodel/service/", "http://region1.platform.example/gy_mservicemodel/service/"},
            {"http://172.16.1.70/", "http://api.jc.platform.example/center_mservicemodel/service/", "http://region2.platform.example:3200/gz_mservicemodel/service/"},
            {"http://172.16.1.70/", "http://api.jc.platform.example/center_mservicemodel/service/", "http://api.site05.example/mservicemodel/service/"},
            {"http://172.16.1.70/", "http://api.site06.example/mservicemodel/service/", "http://api.site06.example/mservicemodel/service/"},
            {"http://172.16.1.70/", "http://api.jc.platform.example/center_mservicemodel/service/", "http://www.site12.example/bj_mservicemodel/service/"},
            {"http://172.16.1.70/", "http://api.jc.platform.example/center_mservicemodel/service/", "http://api.platform.example/center_mservicemodel/service/"},
            {"http://172.16.1.70/", "http://api.demo.platform.example/center_mservicemodel/service/", "http://region3.platform.example/mservicemodel/service/"},
            {"http://172.16.1.70/", "http://www.site07.example/center_mservicemodel/service/", "http://www.site01.example/center_mservicemodel/service/"},
            {"http://172.16.1.70/home/android", "http://api.jc.platform.example/center_mservicemodel/service/", "http://www.site13.example/wh_mservicemodel/service/"},
            {"http://172.16.1.70/home/android", "http://region5test.platform.example/mservicemodel/service/", "http://region5.platform.example/mservicemodel/service/"},
            {"http://172.16.1.70/home/android", "http://www.site14.example/qhd_mservicemodel/service/", "http://www.site14.example/qhd_mservicemodel/service/"},
            {"http://172.16.1.70/home/android", "http://www.site08.example/lo_mservicemodel/service/", "http://www.site08.example/ly_mservicemodel/service/"},
            {"http://172.16.1.70/home/android", "http://www.site09.example/mservicemodel/service/", "http://www.site09.example/mservicemodel/service/"},
            {"http://172.16.1.70/", "http://api.jc.platform.example/center_mservicemodel/service/", "http://region4.platform.example/yc_mservicemodel/service/"},
            {"http://172.16.1.70/home/android", "http://api.jc.platform.example/center_mservicemodel/service/", "http://www.site15.example/rs_mservicemodel/service/"},
            {"http://172.16.1.70/home/android", "http://www.site10.example/wp_mservicemodel/service/", "http://www.site10.example/wp_mservicemodel/service/"},
            {"http://172.16.1.70/home/android", "http://api.jc.platform.example/center_mservicemodel/service/", "http://api.platform.example/center_mservicemodel/service/"},
    };

    /**
     * CSP bases. The port for row 14 under PRODUCTION is written into the string itself as :3200,
     * and no other code supplies it. Row 23 uses a qhd_ prefix on one host in both non-TEST
     * columns.
     */
    private static String[][] PRODUCTION_HTTP_CSP_API_SERVER_ARRAY = new String[][]{
            {"http://172.16.1.70/", "http://api.jc.platform.example/center_cspservice/service/", "http://api.platform.example/center_cspservice/service/"},
            {"http://172.16.1.70/", "http://api.jc.platform.example/center_cspservice/service/", "http://api.platform.example/center_cspservice/service/"},
            {"http://172.16.1.70/", "http://api.jc.platform.example/center_cspservice/service/", "http://api.platform.example/center_cspservice/service/"},
            {"http://172.16.1.70/", "http://uat.site04.example/cspservice/service/", "http://api.platform.example/center_cspservice/service/"},
            {"http://172.16.1.70/", "http://api.jc.platform.example/center_cspservice/service/", "http://api.platform.example/center_cspservice/service/"},
            {"http://172.16.1.70/", "http://api.jc.platform.example/center_cspservice/service/", "http://api.platform.example/center_cspservice/service/"},
            {"http://172.16.1.70/", "http://api.jc.platform.example/center_cspservice/service/", "http://api.platform.example/center_cspservice/service/"},
            {"http://172.16.1.70/", "http://api.jc.platform.example/center_cspservice/service/", "http://api.platform.example/center_cspservice/service/"},
            {"http://172.16.1.70/", "http://api.jc.platform.example/center_cspservice/service/", "http://api.platform.example/center_cspservice/service/"},
            {"http://172.16.1.70/", "http://api.jc.platform.example/center_cspservice/service/", "http://api.platform.example/center_cspservice/service/"},
            {"http://172.16.1.70/", "http://api.jc.platform.example/center_cspservice/service/", "http://api.platform.example/center_cspservice/service/"},
            {"http://172.16.1.70/", "http://api.site11.example/cspservice/service/", "http://api.site11.example/cspservice/service/"},
            {"http://172.16.1.70/", "http://api.jc.platform.example/center_cspservice/service/", "http://api.platform.example/center_cspservice/service/"},
            {"http://172.16.1.70/", "http://api.jc.platform.example/center_cspservice/service/", "http://region1.platform.example/gy_cspservice/service/"},
            {"http://172.16.1.70/", "http://api.jc.platform.example/center_cspservice/service/", "http://region2.platform.example:3200/gz_cspservice/service/"},
            {"http://172.16.1.70/", "http://api.jc.platform.example/center_cspservice/service/", "http://api.site05.example/cspservice/service/"},
            {"http://172.16.1.70/", "http://api.site06.example/cspservice/service/", "http://api.site06.example/cspservice/service/"},
            {"http://172.16.1.70/", "http://api.jc.platform.example/center_cspservice/service/", "http://www.site12.example/bj_cspservice/service/"},
            {"http://172.16.1.70/", "http://api.jc.platform.example/center_cspservice/service/", "http://api.platform.example/center_cspservice/service/"},
            {"http://172.16.1.70/", "http://api.demo.platform.example/center_cspservice/service/", "http://region3.platform.example/cspservice/service/"},
            {"http://172.16.1.70/", "http://www.site07.example/center_cspservice/service/", "http://www.site01.example/center_cspservice/service/"},
            {"http://172.16.1.70/home/android", "http://api.jc.platform.example/center_cspservice/service/", "http://www.site13.example/wh_cspservice/service/"},
            {"http://172.16.1.70/home/android", "http://region5test.platform.example/cspservice/service/", "http://region5.platform.example/cspservice/service/"},
            {"http://172.16.1.70/", "http://www.site14.example/qhd_cspservice/service/", "http://www.site14.example/qhd_cspservice/service/"},
            {"http://172.16.1.70/", "http://www.site08.example/lo_cspservice/service/", "http://www.site08.example/ly_cspservice/service/"},
            {"http://172.16.1.70/", "http://www.site09.example/cspservice/service/", "http://www.site09.example/cspservice/service/"},
            {"http://172.16.1.70/", "http://api.jc.platform.example/center_cspservice/service/", "http://region4.platform.example/yc_cspservice/service/"},
            {"http://172.16.1.70/home/android", "http://api.jc.platform.example/center_cspservice/service/", "http://www.site15.example/rs_cspservice/service/"},
            {"http://172.16.1.70/", "http://www.site10.example/wp_cspservice/service/", "http://www.site10.example/wp_cspservice/service/"},
            {"http://172.16.1.70/", "http://api.jc.platform.example/center_cspservice/service/", "http://api.platform.example/center_cspservice/service/"},
    };

    /**
     * Event bases, all ending in event- outside the first column. Row 21 uses a wh_event- base on
     * one host for both INTEGRATION and PRODUCTION. Row 27 keeps that INTEGRATION base but
     * switches to rs_event- on another host under PRODUCTION.
     */
    private static String[][] PRODUCTION_HTTP_QUESTION_API_SERVER_ARRAY = new String[][]{
            {"http://172.16.1.70/", "http://api.jc.platform.example/center_event-", "http://api.platform.example/center_event-"},
            {"http://172.16.1.70/", "http://api.jc.platform.example/center_event-", "http://api.platform.example/center_event-"},
            {"http://172.16.1.70/", "http://api.jc.platform.example/center_event-", "http://api.platform.example/center_event-"},
            {"http://172.16.1.70/", "http://uat.site04.example/zjg_event-", "http://api.platform.example/center_event-"},
            {"http://172.16.1.70/", "http://api.jc.platform.example/center_event-", "http://api.platform.example/center_event-"},
            {"http://172.16.1.70/", "http://api.jc.platform.example/center_event-", "http://api.platform.example/center_event-"},
            {"http://172.16.1.70/", "http://api.jc.platform.example/center_event-", "http://api.platform.example/center_event-"},
            {"http://172.16.1.70/", "http://api.jc.platform.example/center_event-", "http://api.platform.example/center_event-"},
            {"http://172.16.1.70/", "http://api.jc.platform.example/center_event-", "http://api.platform.example/center_event-"},
            {"http://172.16.1.70/", "http://api.jc.platform.example/center_event-", "http://api.platform.example/center_event-"},
            {"http://172.16.1.70/", "http://api.jc.platform.example/center_event-", "http://api.platform.example/center_event-"},
            {"http://172.16.1.70/", "http://api.site11.example/event-", "http://api.site11.example/event-"},
            {"http://172.16.1.70/", "http://api.jc.platform.example/center_event-", "http://api.platform.example/center_event-"},
            {"http://172.16.1.70/", "http://api.jc.platform.example/center_event-", "http://region1.platform.example/gy_event-"},
            {"http://172.16.1.70/", "http://api.jc.platform.example/center_event-", "http://region2.platform.example:3200/gz_event-"},
            {"http://172.16.1.70/", "http://api.jc.platform.example/center_event-", "http://api.site05.example/event-"},
            {"http://172.16.1.70/", "http://api.site06.example/event-", "http://api.site06.example/event-"},
            {"http://172.16.1.70/", "http://api.jc.platform.example/center_event-", "http://www.site12.example/bj_event-"},
            {"http://172.16.1.70/", "http://api.jc.platform.example/center_event-", "http://api.platform.example/center_event-"},
            {"http://172.16.1.70/", "http://api.demo.platform.example/center_event-", "http://region3.platform.example/event-"},
            {"http://172.16.1.70/", "http://www.site07.example/center_event-", "http://www.site01.example/center_event-"},
            {"http://172.16.1.70/home/android", "http://www.site13.example/wh_event-", "http://www.site13.example/wh_event-"},
            {"http://172.16.1.70/home/android", "http://region5test.platform.example/event-", "http://region5.platform.example/event-"},
            {"http://172.16.1.70/", "http://www.site14.example/qhd_event-", "http://www.site14.example/qhd_event-"},
            {"http://172.16.1.70/", "http://www.site08.example/lo_event-", "http://www.site08.example/ly_event-"},
            {"http://172.16.1.70/", "http://www.site09.example/event-", "http://www.site09.example/event-"},
            {"http://172.16.1.70/", "http://api.jc.platform.example/center_event-", "http://region4.platform.example/yc_event-"},
            {"http://172.16.1.70/home/android", "http://www.site13.example/wh_event-", "http://www.site15.example/rs_event-"},
            {"http://172.16.1.70/", "http://www.site10.example/wp_event-", "http://www.site10.example/wp_event-"},
            {"http://172.16.1.70/", "http://api.jc.platform.example/center_event-", "http://api.platform.example/center_event-"},
    };

    /**
     * Informationbusiness bases ending in "-". Row 23 is the only row whose INTEGRATION cell uses
     * the shared production-style host instead of the jc host, so INTEGRATION and PRODUCTION are
     * identical there.
     */
    private static String[][] PRODUCTION_HTTP_VOICE_API_SERVER_ARRAY = new String[][]{
            {"http://172.16.1.70/", "http://api.jc.platform.example/center_informationbusiness-", "http://api.platform.example/center_informationbusiness-"},
            {"http://172.16.1.70/", "http://api.jc.platform.example/center_informationbusiness-", "http://api.platform.example/center_informationbusiness-"},
            {"http://172.16.1.70/", "http://api.jc.platform.example/center_informationbusiness-", "http://api.platform.example/center_informationbusiness-"},
            {"http://172.16.1.70/", "http://uat.site04.example/informationbusiness-", "http://api.platform.example/center_informationbusiness-"},
            {"http://172.16.1.70/", "http://api.jc.platform.example/center_informationbusiness-", "http://api.platform.example/center_informationbusiness-"},
            {"http://172.16.1.70/", "http://api.jc.platform.example/center_informationbusiness-", "http://api.platform.example/center_informationbusiness-"},
            {"http://172.16.1.70/", "http://api.jc.platform.example/center_informationbusiness-", "http://api.platform.example/center_informationbusiness-"},
            {"http://172.16.1.70/", "http://api.jc.platform.example/center_informationbusiness-", "http://api.platform.example/center_informationbusiness-"},
            {"http://172.16.1.70/", "http://api.jc.platform.example/center_informationbusiness-", "http://api.platform.example/center_informationbusiness-"},
            {"http://172.16.1.70/", "http://api.jc.platform.example/center_informationbusiness-", "http://api.platform.example/center_informationbusiness-"},
            {"http://172.16.1.70/", "http://api.jc.platform.example/center_informationbusiness-", "http://api.platform.example/center_informationbusiness-"},
            {"http://172.16.1.70/", "http://api.site11.example/informationbusiness-", "http://api.site11.example/informationbusiness-"},
            {"http://172.16.1.70/", "http://api.jc.platform.example/center_informationbusiness-", "http://api.platform.example/center_informationbusiness-"},
            {"http://172.16.1.70/", "http://api.jc.platform.example/center_informationbusiness-", "http://region1.platform.example/gy_informationbusinessDCMS-"},
            {"http://172.16.1.70/", "http://api.jc.platform.example/center_informationbusiness-", "http://region2.platform.example:3200/gz_informationbusinessDCMS-"},
            {"http://172.16.1.70/", "http://api.jc.platform.example/center_informationbusiness-", "http://api.site05.example/informationbusiness-"},
            {"http://172.16.1.70/", "http://api.site06.example/informationbusiness-", "http://api.site06.example/informationbusiness-"},
            {"http://172.16.1.70/", "http://api.jc.platform.example/center_informationbusiness-", "http://api.platform.example/center_informationbusiness-"},
            {"http://172.16.1.70/", "http://api.jc.platform.example/center_informationbusiness-", "http://api.platform.example/center_informationbusiness-"},
            {"http://172.16.1.70/", "http://api.demo.platform.example/center_informationbusiness-", "http://api.platform.example/center_informationbusiness-"},
            {"http://172.16.1.70/", "http://www.site07.example/center_informationbusiness-", "http://www.site01.example/center_informationbusiness-"},
            {"http://172.16.1.70/", "http://api.jc.platform.example/center_informationbusiness-", "http://api.platform.example/center_informationbusiness-"},
            {"http://172.16.1.70/", "http://region5test.platform.example/informationbusiness-",        "http://region5.platform.example/informationbusiness-"},
            {"http://172.16.1.70/", "http://api.platform.example/center_informationbusiness-", "http://api.platform.example/center_informationbusiness-"},
            {"http://172.16.1.70/", "http://www.site08.example/lo_informationbusiness-", "http://www.site08.example/ly_informationbusiness-"},
            {"http://172.16.1.70/", "http://www.site09.example/informationbusiness-", "http://www.site09.example/informationbusiness-"},
            {"http://172.16.1.70/", "http://region4.platform.example/yc_informationbusinessDCMS-", "http://region4.platform.example/yc_informationbusinessDCMS-"},
            {"http://172.16.1.70/", "http://api.jc.platform.example/center_informationbusiness-", "http://api.platform.example/center_informationbusiness-"},
            {"http://172.16.1.70/", "http://www.site10.example/wp_informationbusiness-", "http://www.site10.example/wp_informationbusiness-"},
            {"http://172.16.1.70/", "http://api.jc.platform.example/center_informationbusiness-", "http://api.platform.example/center_informationbusiness-"},
    };

    /**
     * Each cell is a complete upload endpoint ending in analy/upload, not a base to append to. The
     * TEST column includes a port. Every row is identical except index 20, whose PRODUCTION cell
     * points to a city host.
     */
    private static String[][] PRODUCTION_HTTP_STATISTIC_SERVER_ARRAY = new String[][]{
            {"http://10.0.5.27:1337/analy/upload", "http://uas.jc.platform.example/analy/upload", "http://uas.platform.example/analy/upload"},
            {"http://10.0.5.27:1337/analy/upload", "http://uas.jc.platform.example/analy/upload", "http://uas.platform.example/analy/upload"},
            {"http://10.0.5.27:1337/analy/upload", "http://uas.jc.platform.example/analy/upload", "http://uas.platform.example/analy/upload"},
            {"http://10.0.5.27:1337/analy/upload", "http://uas.jc.platform.example/analy/upload", "http://uas.platform.example/analy/upload"},
            {"http://10.0.5.27:1337/analy/upload", "http://uas.jc.platform.example/analy/upload", "http://uas.platform.example/analy/upload"},
            {"http://10.0.5.27:1337/analy/upload", "http://uas.jc.platform.example/analy/upload", "http://uas.platform.example/analy/upload"},
            {"http://10.0.5.27:1337/analy/upload", "http://uas.jc.platform.example/analy/upload", "http://uas.platform.example/analy/upload"},
            {"http://10.0.5.27:1337/analy/upload", "http://uas.jc.platform.example/analy/upload", "http://uas.platform.example/analy/upload"},
            {"http://10.0.5.27:1337/analy/upload", "http://uas.jc.platform.example/analy/upload", "http://uas.platform.example/analy/upload"},
            {"http://10.0.5.27:1337/analy/upload", "http://uas.jc.platform.example/analy/upload", "http://uas.platform.example/analy/upload"},
            {"http://10.0.5.27:1337/analy/upload", "http://uas.jc.platform.example/analy/upload", "http://uas.platform.example/analy/upload"},
            {"http://10.0.5.27:1337/analy/upload", "http://uas.jc.platform.example/analy/upload", "http://uas.platform.example/analy/upload"},
            {"http://10.0.5.27:1337/analy/upload", "http://uas.jc.platform.example/analy/upload", "http://uas.platform.example/analy/upload"},
            {"http://10.0.5.27:1337/analy/upload", "http://uas.jc.platform.example/analy/upload", "http://uas.platform.example/analy/upload"},
            {"http://10.0.5.27:1337/analy/upload", "http://uas.jc.platform.example/analy/upload", "http://uas.platform.example/analy/upload"},
            {"http://10.0.5.27:1337/analy/upload", "http://uas.jc.platform.example/analy/upload", "http://uas.platform.example/analy/upload"},
            {"http://10.0.5.27:1337/analy/upload", "http://uas.jc.platform.example/analy/upload", "http://uas.platform.example/analy/upload"},
            {"http://10.0.5.27:1337/analy/upload", "http://uas.jc.platform.example/analy/upload", "http://uas.platform.example/analy/upload"},
            {"http://10.0.5.27:1337/analy/upload", "http://uas.jc.platform.example/analy/upload", "http://uas.platform.example/analy/upload"},
            {"http://10.0.5.27:1337/analy/upload", "http://uas.jc.platform.example/analy/upload", "http://uas.platform.example/analy/upload"},
            {"http://10.0.5.27:1337/analy/upload", "http://uas.jc.platform.example/analy/upload", "http://www.site01.example/analy/upload"},
            {"http://10.0.5.27:1337/analy/upload", "http://uas.jc.platform.example/analy/upload", "http://uas.platform.example/analy/upload"},
            {"http://10.0.5.27:1337/analy/upload", "http://uas.jc.platform.example/analy/upload", "http://uas.platform.example/analy/upload"},
            {"http://10.0.5.27:1337/analy/upload", "http://uas.jc.platform.example/analy/upload", "http://uas.platform.example/analy/upload"},
            {"http://10.0.5.27:1337/analy/upload", "http://uas.jc.platform.example/analy/upload", "http://uas.platform.example/analy/upload"},
            {"http://10.0.5.27:1337/analy/upload", "http://uas.jc.platform.example/analy/upload", "http://uas.platform.example/analy/upload"},
            {"http://10.0.5.27:1337/analy/upload", "http://uas.jc.platform.example/analy/upload", "http://uas.platform.example/analy/upload"},
            {"http://10.0.5.27:1337/analy/upload", "http://uas.jc.platform.example/analy/upload", "http://uas.platform.example/analy/upload"},
            {"http://10.0.5.27:1337/analy/upload", "http://uas.jc.platform.example/analy/upload", "http://uas.platform.example/analy/upload"},
            {"http://10.0.5.27:1337/analy/upload", "http://uas.jc.platform.example/analy/upload", "http://uas.platform.example/analy/upload"},
    };

    /**
     * Pay bases, every non-TEST cell ending in payPlatform/service/. Most rows share one host per
     * column. The exceptions are rows 13 and 20 under PRODUCTION, and rows 3 and 22 under
     * INTEGRATION. Rows 21, 22 and 27 use a home/android TEST path.
     */
    private static String[][] PRODUCTION_PAY_SERVER_ARRAY = new String[][]{
            {"http://172.16.1.70/", "http://pay.jc.platform.example/payPlatform/service/", "http://pay.platform.example/payPlatform/service/"},
            {"http://172.16.1.70/", "http://pay.jc.platform.example/payPlatform/service/", "http://pay.platform.example/payPlatform/service/"},
            {"http://172.16.1.70/", "http://pay.jc.platform.example/payPlatform/service/", "http://pay.platform.example/payPlatform/service/"},
            {"http://172.16.1.70/", "http://uat.site04.example/payPlatform/service/", "http://pay.platform.example/payPlatform/service/"},
            {"http://172.16.1.70/", "http://pay.jc.platform.example/payPlatform/service/", "http://pay.platform.example/payPlatform/service/"},
            {"http://172.16.1.70/", "http://pay.jc.platform.example/payPlatform/service/", "http://pay.platform.example/payPlatform/service/"},
            {"http://172.16.1.70/", "http://pay.jc.platform.example/payPlatform/service/", "http://pay.platform.example/payPlatform/service/"},
            {"http://172.16.1.70/", "http://pay.jc.platform.example/payPlatform/service/", "http://pay.platform.example/payPlatform/service/"},
            {"http://172.16.1.70/", "http://pay.jc.platform.example/payPlatform/service/", "http://pay.platform.example/payPlatform/service/"},
            {"http://172.16.1.70/", "http://pay.jc.platform.example/payPlatform/service/", "http://pay.platform.example/payPlatform/service/"},
            {"http://172.16.1.70/", "http://pay.jc.platform.example/payPlatform/service/", "http://pay.platform.example/payPlatform/service/"},
            {"http://172.16.1.70/", "http://pay.jc.platform.example/payPlatform/service/", "http://pay.platform.example/payPlatform/service/"},
            {"http://172.16.1.70/", "http://pay.jc.platform.example/payPlatform/service/", "http://pay.platform.example/payPlatform/service/"},
            {"http://172.16.1.70/", "http://pay.jc.platform.example/payPlatform/service/", "http://api.site05.example/payPlatform/service/"},
            {"http://172.16.1.70/", "http://pay.jc.platform.example/payPlatform/service/", "http://pay.platform.example/payPlatform/service/"},
            {"http://172.16.1.70/", "http://pay.jc.platform.example/payPlatform/service/", "http://pay.platform.example/payPlatform/service/"},
            {"http://172.16.1.70/", "http://pay.jc.platform.example/payPlatform/service/", "http://pay.platform.example/payPlatform/service/"},
            {"http://172.16.1.70/", "http://pay.jc.platform.example/payPlatform/service/", "http://pay.platform.example/payPlatform/service/"},
            {"http://172.16.1.70/", "http://pay.jc.platform.example/payPlatform/service/", "http://pay.platform.example/payPlatform/service/"},
            {"http://172.16.1.70/", "http://pay.jc.platform.example/payPlatform/service/", "http://pay.platform.example/payPlatform/service/"},
            {"http://172.16.1.70/", "http://pay.jc.platform.example/payPlatform/service/", "http://www.site01.example/payPlatform/service/"},
            {"http://172.16.1.70/home/android", "http://pay.jc.platform.example/payPlatform/service/", "http://pay.platform.example/payPlatform/service/"},
            {"http://172.16.1.70/home/android", "http://region5test.platform.example/payPlatform/service/", "http://pay.platform.example/payPlatform/service/"},
            {"http://172.16.1.70/", "http://pay.jc.platform.example/payPlatform/service/", "http://pay.platform.example/payPlatform/service/"},
            {"http://172.16.1.70/", "http://pay.jc.platform.example/payPlatform/service/", "http://pay.platform.example/payPlatform/service/"},
            {"http://172.16.1.70/", "http://pay.jc.platform.example/payPlatform/service/", "http://pay.platform.example/payPlatform/service/"},
            {"http://172.16.1.70/", "http://pay.jc.platform.example/payPlatform/service/", "http://pay.platform.example/payPlatform/service/"},
            {"http://172.16.1.70/home/android", "http://pay.jc.platform.example/payPlatform/service/", "http://pay.platform.example/payPlatform/service/"},
            {"http://172.16.1.70/", "http://pay.jc.platform.example/payPlatform/service/", "http://pay.platform.example/payPlatform/service/"},
            {"http://172.16.1.70/", "http://pay.jc.platform.example/payPlatform/service/", "http://pay.platform.example/payPlatform/service/"},
    };

    /**
     * The appmgmt/ bases behind getPermissionUrl. Row 13 uses the same INTEGRATION host as rows 11
     * and 29 rather than the jc host. Row 27 pairs one city host under INTEGRATION with another
     * under PRODUCTION.
     */
    private static String[][] PRODUCTION_HTTP_AUTHOR_SERVER_ARRAY = new String[][]{
            {"http://172.16.1.70/", "http://api.jc.platform.example/appmgmt/", "http://api.platform.example/appmgmt/"},
            {"http://172.16.1.70/", "http://api.jc.platform.example/appmgmt/", "http://api.platform.example/appmgmt/"},
            {"http://172.16.1.70/", "http://api.jc.platform.example/appmgmt/", "http://api.platform.example/appmgmt/"},
            {"http://172.16.1.70/", "http://api.jc.platform.example/appmgmt/", "http://api.platform.example/appmgmt/"},
            {"http://172.16.1.70/", "http://api.jc.platform.example/appmgmt/", "http://api.platform.example/appmgmt/"},
            {"http://172.16.1.70/", "http://api.jc.platform.example/appmgmt/", "http://api.platform.example/appmgmt/"},
            {"http://172.16.1.70/", "http://api.jc.platform.example/appmgmt/", "http://api.platform.example/appmgmt/"},
            {"http://172.16.1.70/", "http://api.jc.platform.example/appmgmt/", "http://api.platform.example/appmgmt/"},
            {"http://172.16.1.70/", "http://api.jc.platform.example/appmgmt/", "http://api.platform.example/appmgmt/"},
            {"http://172.16.1.70/", "http://api.jc.platform.example/appmgmt/", "http://api.platform.example/appmgmt/"},
            {"http://172.16.1.70/", "http://api.jc.platform.example/appmgmt/", "http://api.platform.example/appmgmt/"},
            {"http://172.16.1.70/", "http://api.site11.example/appmgmt/", "http://api.site11.example/appmgmt/"},
            {"http://172.16.1.70/", "http://api.jc.platform.example/appmgmt/", "http://api.platform.example/appmgmt/"},
            {"http://172.16.1.70/", "http://api.site11.example/appmgmt/", "http://region1.platform.example/appmgmt/"},
            {"http://172.16.1.70/", "http://api.jc.platform.example/appmgmt/", "http://region2.platform.example:3200/appmgmt/"},
            {"http://172.16.1.70/", "http://api.jc.platform.example/appmgmt/", "http://api.site05.example/appmgmt/"},
            {"http://172.16.1.70/", "http://api.site06.example/appmgmt/", "http://api.site06.example/appmgmt/"},
            {"http://172.16.1.70/", "http://api.jc.platform.example/appmgmt/", "http://api.platform.example/appmgmt/"},
            {"http://172.16.1.70/", "http://api.jc.platform.example/appmgmt/", "http://api.platform.example/appmgmt/"},
            {"http://172.16.1.70/", "http://api.demo.platform.example/appmgmt/", "http://region3.platform.example/appmgmt/"},
            {"http://172.16.1.70/", "http://www.site07.example/appmgmt/", "http://www.site01.example/appmgmt/"},
            {"http://172.16.1.70/home/android", "http://www.site13.example/appmgmt/", "http://www.site13.example/appmgmt/"},
            {"http://172.16.1.70/home/android", "http://region5test.platform.example/appmgmt/", "http://region5.platform.example/appmgmt/"},
            {"http://172.16.1.70/", "http://www.site14.example/appmgmt/", "http://www.site14.example/appmgmt/"},
            {"http://172.16.1.70/", "http://www.site08.example/appmgmt/", "http://www.site08.example/appmgmt/"},
            {"http://172.16.1.70/", "http://www.site09.example/appmgmt/", "http://www.site09.example/appmgmt/"},
            {"http://172.16.1.70/", "http://api.jc.platform.example/appmgmt/", "http://region4.platform.example/appmgmt/"},
            {"http://172.16.1.70/home/android", "http://www.site13.example/appmgmt/", "http://www.site15.example/appmgmt/"},
            {"http://172.16.1.70/", "http://api.jc.platform.example/appmgmt/", "http://api.platform.example/appmgmt/"},
            {"http://172.16.1.70/", "http://api.site11.example/appmgmt/", "http://api.site11.example/appmgmt/"},
    };

    /**
     * Auth-service bases. Unlike the service tables, every non-TEST cell keeps the
     * center_authservice/service/ path on every host. SUFFIX_SERVICE's empty, lo_, ly_ or wp_
     * entries therefore do not match this table's paths; row 24, for example, still uses center_
     * here.
     */
    private static String[][] PRODUCTION_HTTP_AUTH_ARRAY = new String[][]{
            {"http://172.16.1.70/", "http://api.jc.platform.example/center_authservice/service/", "http://api.platform.example/center_authservice/service/"},
            {"http://172.16.1.70/", "http://api.jc.platform.example/center_authservice/service/", "http://api.platform.example/center_authservice/service/"},
            {"http://172.16.1.70/", "http://api.jc.platform.example/center_authservice/service/", "http://api.platform.example/center_authservice/service/"},
            {"http://172.16.1.70/", "http://api.jc.platform.example/center_authservice/service/", "http://api.platform.example/center_authservice/service/"},
            {"http://172.16.1.70/", "http://api.jc.platform.example/center_authservice/service/", "http://api.platform.example/center_authservice/service/"},
            {"http://172.16.1.70/", "http://api.jc.platform.example/center_authservice/service/", "http://api.platform.example/center_authservice/service/"},
            {"http://172.16.1.70/", "http://api.jc.platform.example/center_authservice/service/", "http://api.platform.example/center_authservice/service/"},
            {"http://172.16.1.70/", "http://api.jc.platform.example/center_authservice/service/", "http://api.platform.example/center_authservice/service/"},
            {"http://172.16.1.70/", "http://api.jc.platform.example/center_authservice/service/", "http://api.platform.example/center_authservice/service/"},
            {"http://172.16.1.70/", "http://api.jc.platform.example/center_authservice/service/", "http://api.platform.example/center_authservice/service/"},
            {"http://172.16.1.70/", "http://api.jc.platform.example/center_authservice/service/", "http://api.platform.example/center_authservice/service/"},
            {"http://172.16.1.70/", "http://api.site11.example/center_authservice/service/", "http://api.site11.example/center_authservice/service/"},
            {"http://172.16.1.70/", "http://api.jc.platform.example/center_authservice/service/", "http://api.platform.example/center_authservice/service/"},
            {"http://172.16.1.70/", "http://api.jc.platform.example/center_authservice/service/", "http://region1.platform.example/center_authservice/service/"},
            {"http://172.16.1.70/", "http://api.jc.platform.example/center_authservice/service/", "http://api.platform.example/center_authservice/service/"},
            {"http://172.16.1.70/", "http://api.jc.platform.example/center_authservice/service/", "http://api.site05.example/center_authservice/service/"},
            {"http://172.16.1.70/", "http://api.site06.example/center_authservice/service/", "http://api.site06.example/center_authservice/service/"},
            {"http://172.16.1.70/", "http://api.jc.platform.example/center_authservice/service/", "http://api.platform.example/center_authservice/service/"},
            {"http://172.16.1.70/", "http://api.jc.platform.example/center_authservice/service/", "http://api.platform.example/center_authservice/service/"},
            {"http://172.16.1.70/", "http://api.demo.platform.example/center_authservice/service/", "http://region3.platform.example/center_authservice/service/"},
            {"http://172.16.1.70/", "http://www.site07.example/center_authservice/service/", "http://www.site01.example/center_authservice/service/"},
            {"http://172.16.1.70/home/android", "http://www.site13.example/center_authservice/service/", "http://www.site13.example/center_authservice/service/"},
            {"http://172.16.1.70/home/android", "http://region5test.platform.example/center_authservice/service/", "http://region5.platform.example/center_authservice/service/"},
            {"http://172.16.1.70/", "http://www.site14.example/center_authservice/service/", "http://www.site14.example/center_authservice/service/"},
            {"http://172.16.1.70/", "http://www.site08.example/center_authservice/service/", "http://www.site08.example/center_authservice/service/"},
            {"http://172.16.1.70/", "http://www.site09.example/center_authservice/service/", "http://www.site09.example/center_authservice/service/"},
            {"http://172.16.1.70/", "http://api.jc.platform.example/center_authservice/service/", "http://region4.platform.example/center_authservice/service/"},
            {"http://172.16.1.70/home/android", "http://www.site13.example/center_authservice/service/", "http://www.site15.example/center_authservice/service/"},
            {"http://172.16.1.70/", "http://api.jc.platform.example/center_authservice/service/", "http://api.platform.example/center_authservice/service/"},
            {"http://172.16.1.70/", "http://api.site11.example/center_authservice/service/", "http://api.site11.example/center_authservice/service/"},
    };

    /**
     * Bare hosts ending in "/" with no service path. Rows 14 and 15 change host only under
     * PRODUCTION. Row 16 uses one city host in both non-TEST columns, so INTEGRATION and
     * PRODUCTION agree for that city.
     */
    private static String[][] PRODUCTION_ORDER_SERVER_ARRAY = new String[][]{
            {"http://172.16.1.70/", "http://h5.platform.example/", "http://h5.platform.example/"},
            {"http://172.16.1.70/", "http://h5.platform.example/", "http://h5.platform.example/"},
            {"http://172.16.1.70/", "http://h5.platform.example/", "http://h5.platform.example/"},
            {"http://172.16.1.70/", "http://h5.platform.example/", "http://h5.platform.example/"},
            {"http://172.16.1.70/", "http://h5.platform.example/", "http://h5.platform.example/"},
            {"http://172.16.1.70/", "http://h5.platform.example/", "http://h5.platform.example/"},
            {"http://172.16.1.70/", "http://h5.platform.example/", "http://h5.platform.example/"},
            {"http://172.16.1.70/", "http://h5.platform.example/", "http://h5.platform.example/"},
            {"http://172.16.1.70/", "http://h5.platform.example/", "http://h5.platform.example/"},
            {"http://172.16.1.70/", "http://h5.platform.example/", "http://h5.platform.example/"},
            {"http://172.16.1.70/", "http://h5.platform.example/", "http://h5.platform.example/"},
            {"http://172.16.1.70/", "http://h5.site11.example/", "http://h5.site11.example/"},
            {"http://172.16.1.70/", "http://h5.platform.example/", "http://h5.platform.example/"},
            {"http://172.16.1.70/", "http://h5.site11.example/", "http://region1.platform.example/"},
            {"http://172.16.1.70/", "http://h5.platform.example/", "http://region2.platform.example/"},
            {"http://172.16.1.70/", "http://h5.platform.example/", "http://h5.site05.example/"},
            {"http://172.16.1.70/", "http://h5.site06.example/", "http://h5.site06.example/"},
            {"http://172.16.1.70/", "http://h5.platform.example/", "http://h5.platform.example/"},
            {"http://172.16.1.70/", "http://h5.platform.example/", "http://h5.platform.example/"},
            {"http://172.16.1.70/", "http://demo.platform.example/", "http://platform.example/"},
            {"http://172.16.1.70/", "http://h5.site07.example/", "http://h5.site01.example/"},
            {"http://172.16.1.70/", "http://h5.platform.example/", "http://h5.platform.example/"},
            {"http://172.16.1.70/", "http://region5test.platform.example/", "http://region5.platform.example/"},
            {"http://172.16.1.70/", "http://h5.platform.example/", "http://h5.platform.example/"},
            {"http://172.16.1.70/", "http://www.site08.example/", "http://www.site08.example/"},
            {"http://172.16.1.70/", "http://h5.site09.example/", "http://h5.site09.example/"},
            {"http://172.16.1.70/", "http://h5.platform.example/", "http://h5.platform.example/"},
            {"http://172.16.1.70/", "http://h5.platform.example/", "http://h5.platform.example/"},
            {"http://172.16.1.70/", "http://www.site10.example/", "http://www.site10.example/"},
            {"http://172.16.1.70/", "http://h5.site11.example/", "http://h5.site11.example/"},
    };

    /**
     * Also bare hosts ending in "/". Row 0 is the only row whose INTEGRATION host carries the jc
     * label. In every other row the middle column uses the shared host or a city host.
     */
    private static String[][] PRODUCTION_REWARD_SERVER_ARRAY = new String[][]{
            {"http://172.16.1.70/", "http://h5.jc.platform.example/", "http://h5.platform.example/"},
            {"http://172.16.1.70/", "http://h5.platform.example/", "http://h5.platform.example/"},
            {"http://172.16.1.70/", "http://h5.platform.example/", "http://h5.platform.example/"},
            {"http://172.16.1.70/", "http://h5.platform.example/", "http://h5.platform.example/"},
            {"http://172.16.1.70/", "http://h5.platform.example/", "http://h5.platform.example/"},
            {"http://172.16.1.70/", "http://h5.platform.example/", "http://h5.platform.example/"},
            {"http://172.16.1.70/", "http://h5.platform.example/", "http://h5.platform.example/"},
            {"http://172.16.1.70/", "http://h5.platform.example/", "http://h5.platform.example/"},
            {"http://172.16.1.70/", "http://h5.platform.example/", "http://h5.platform.example/"},
            {"http://172.16.1.70/", "http://h5.platform.example/", "http://h5.platform.example/"},
            {"http://172.16.1.70/", "http://h5.platform.example/", "http://h5.platform.example/"},
            {"http://172.16.1.70/", "http://h5.platform.example/", "http://h5.platform.example/"},
            {"http://172.16.1.70/", "http://h5.platform.example/", "http://h5.platform.example/"},
            {"http://172.16.1.70/", "http://h5.platform.example/", "http://region1.platform.example/"},
            {"http://172.16.1.70/", "http://h5.platform.example/", "http://region2.platform.example/"},
            {"http://172.16.1.70/", "http://h5.platform.example/", "http://h5.site05.example/"},
            {"http://172.16.1.70/", "http://h5.site06.example/", "http://h5.site06.example/"},
            {"http://172.16.1.70/", "http://h5.platform.example/", "http://h5.platform.example/"},
            {"http://172.16.1.70/", "http://h5.platform.example/", "http://h5.platform.example/"},
            {"http://172.16.1.70/", "http://demo.platform.example/", "http://region3.platform.example/"},
            {"http://172.16.1.70/", "http://h5.site07.example/", "http://h5.site01.example/"},
            {"http://172.16.1.70/", "http://h5.platform.example/", "http://h5.platform.example/"},
            {"http://172.16.1.70/", "http://region5test.platform.example/", "http://region5.platform.example/"},
            {"http://172.16.1.70/", "http://h5.platform.example/", "http://h5.platform.example/"},
            {"http://172.16.1.70/", "http://www.site08.example/", "http://www.site08.example/"},
            {"http://172.16.1.70/", "http://h5.site09.example/", "http://h5.site09.example/"},
            {"http://172.16.1.70/", "http://h5.platform.example/", "http://h5.platform.example/"},
            {"http://172.16.1.70/", "http://h5.platform.example/", "http://h5.platform.example/"},
            {"http://172.16.1.70/", "http://www.site10.example/", "http://www.site10.example/"},
            {"http://172.16.1.70/", "http://h5.platform.example/", "http://h5.platform.example/"},
    };

    /**
     * UGC bases on a separate host label from the other service tables. Every cell outside the
     * first column ends in center_ugc/service/. The INTEGRATION column is the same in every row,
     * so under INTEGRATION the city has no effect at all.
     */
    private static String[][] PRODUCTION_UGC_SERVER_ARRAY = new String[][]{
            {"http://172.16.1.70/", "http://main.jc.platform.example/center_ugc/service/", "http://main.platform.example/center_ugc/service/"},
            {"http://172.16.1.70/", "http://main.jc.platform.example/center_ugc/service/", "http://main.platform.example/center_ugc/service/"},
            {"http://172.16.1.70/", "http://main.jc.platform.example/center_ugc/service/", "http://main.platform.example/center_ugc/service/"},
            {"http://172.16.1.70/", "http://main.jc.platform.example/center_ugc/service/", "http://main.platform.example/center_ugc/service/"},
            {"http://172.16.1.70/", "http://main.jc.platform.example/center_ugc/service/", "http://main.platform.example/center_ugc/service/"},
            {"http://172.16.1.70/", "http://main.jc.platform.example/center_ugc/service/", "http://main.platform.example/center_ugc/service/"},
            {"http://172.16.1.70/", "http://main.jc.platform.example/center_ugc/service/", "http://main.platform.example/center_ugc/service/"},
            {"http://172.16.1.70/", "http://main.jc.platform.example/center_ugc/service/", "http://main.platform.example/center_ugc/service/"},
            {"http://172.16.1.70/", "http://main.jc.platform.example/center_ugc/service/", "http://main.platform.example/center_ugc/service/"},
            {"http://172.16.1.70/", "http://main.jc.platform.example/center_ugc/service/", "http://main.platform.example/center_ugc/service/"},
            {"http://172.16.1.70/", "http://main.jc.platform.example/center_ugc/service/", "http://main.platform.example/center_ugc/service/"},
            {"http://172.16.1.70/", "http://main.jc.platform.example/center_ugc/service/", "http://main.platform.example/center_ugc/service/"},
            {"http://172.16.1.70/", "http://main.jc.platform.example/center_ugc/service/", "http://main.platform.example/center_ugc/service/"},
            {"http://172.16.1.70/", "http://main.jc.platform.example/center_ugc/service/", "http://main.platform.example/center_ugc/service/"},
            {"http://172.16.1.70/", "http://main.jc.platform.example/center_ugc/service/", "http://main.platform.example/center_ugc/service/"},
            {"http://172.16.1.70/", "http://main.jc.platform.example/center_ugc/service/", "http://main.platform.example/center_ugc/service/"},
            {"http://172.16.1.70/", "http://main.jc.platform.example/center_ugc/service/", "http://main.platform.example/center_ugc/service/"},
            {"http://172.16.1.70/", "http://main.jc.platform.example/center_ugc/service/", "http://main.platform.example/center_ugc/service/"},
            {"http://172.16.1.70/", "http://main.jc.platform.example/center_ugc/service/", "http://main.platform.example/center_ugc/service/"},
            {"http://172.16.1.70/", "http://main.jc.platform.example/center_ugc/service/", "http://main.platform.example/center_ugc/service/"},
            {"http://172.16.1.70/", "http://main.jc.platform.example/center_ugc/service/", "http://www.site01.example/center_ugc/service/"},
            {"http://172.16.1.70/", "http://main.jc.platform.example/center_ugc/service/", "http://main.platform.example/center_ugc/service/"},
            {"http://172.16.1.70/", "http://main.jc.platform.example/center_ugc/service/", "http://main.platform.example/center_ugc/service/"},
            {"http://172.16.1.70/", "http://main.jc.platform.example/center_ugc/service/", "http://main.platform.example/center_ugc/service/"},
            {"http://172.16.1.70/", "http://main.jc.platform.example/center_ugc/service/", "http://main.platform.example/center_ugc/service/"},
            {"http://172.16.1.70/", "http://main.jc.platform.example/center_ugc/service/", "http://main.platform.example/center_ugc/service/"},
            {"http://172.16.1.70/", "http://main.jc.platform.example/center_ugc/service/", "http://main.platform.example/center_ugc/service/"},
            {"http://172.16.1.70/", "http://main.jc.platform.example/center_ugc/service/", "http://main.platform.example/center_ugc/service/"},
            {"http://172.16.1.70/", "http://main.jc.platform.example/center_ugc/service/", "http://main.platform.example/center_ugc/service/"},
            {"http://172.16.1.70/", "http://main.jc.platform.example/center_ugc/service/", "http://main.platform.example/center_ugc/service/"},
    };

    /**
     * One-dimensional, with one entry per PROTYPE ordinal and no city rows. The three shopping
     * getters read it at call time rather than through a precomputed constant. Each entry ends in
     * "/", and their appended paths start without one, so they join into one clean path.
     */
    private static String[] PRODUCTION_SHOPPING_SERVER_ARRAY = new String[]{
            "http://172.16.1.70/", "http://h5.jc.platform.example/", "http://h5.platform.example/"//商城
    };

    /**
     * Holds path prefixes, not addresses: center_ for most cells, empty where a city's service
     * paths have no prefix, and lo_/ly_ or wp_ where the paths carry those. Example: row 15 is
     * {center_, center_, ""}. In the service table that row's INTEGRATION path starts
     * center_mservicemodel, and its PRODUCTION path starts mservicemodel with no prefix.
     */
    private static String[][] SUFFIX_SERVICE_ARRAY = new String[][]{
            {"center_", "center_", "center_"},
            {"center_", "center_", "center_"},
            {"center_", "center_", "center_"},
            {"center_", "center_", "center_"},
            {"center_", "center_", "center_"},
            {"center_", "center_", "center_"},
            {"center_", "center_", "center_"},
            {"center_", "center_", "center_"},
            {"center_", "center_", "center_"},
            {"center_", "center_", "center_"},
            {"center_", "center_", "center_"},
            {"", "", ""},
            {"center_", "center_", "center_"},
            {"center_", "center_", "center_"},
            {"center_", "center_", "center_"},
            {"center_", "center_", ""},
            {"center_", "", ""},
            {"center_", "center_", "center_"},
            {"center_", "center_", "center_"},
            {"center_", "center_", "center_"},
            {"center_", "center_", "center_"},
            {"center_", "center_", "center_"},
            {"center_", "", ""},
            {"center_", "center_", "center_"},
            {"center_", "lo_", "ly_"},
            {"center_", "", ""},
            {"center_", "center_", "center_"},
            {"center_", "center_", "center_"},
            {"center_", "wp_", "wp_"},
            {"center_", "center_", "center_"},
    };

    /**
     * Like each PRODUCTION_* constant below, it is looked up once as table[city ordinal][type
     * ordinal]. Reading AppConfig.CURRENT_CITY here starts AppConfig's own initialization if it
     * has not run yet. Every table has 30 rows, so a city ordinal of 30 or more throws here. The
     * class initializer then fails with ExceptionInInitializerError, and later uses of the class
     * fail with NoClassDefFoundError.
     */
    public static final String PRODUCTION_SSO_SERVER = PRODUCTION_SSO_SERVER_ARRAY[AppConfig.CURRENT_CITY.ordinal()][CURRENT_TYPE.ordinal()];
    /**
     * Cell [city][2] of the operation table under PRODUCTION. The same string backs both
     * getOperationUrl and getMobileOperationUrl. Example: city ordinal 18 gives a
     * center_moperationservice/service/ path, while that row's INTEGRATION cell would have given
     * center_mobileoperationservice.
     */
    public static final String PRODUCTION_OPERATION_SERVER = PRODUCTION_OPERATION_SERVER_ARRAY[AppConfig.CURRENT_CITY.ordinal()][CURRENT_TYPE.ordinal()];

    /**
     * The image base behind getImageUri and getAvatarUrl. Every non-TEST cell ends in "/", so
     * concatenating image/ straight after it gives a correct path. Example: city ordinal 13
     * resolves to a regional host.
     */
    public static final String PRODUCTION_HTTP_IMG_SERVER = PRODUCTION_HTTP_IMG_SERVER_ARRAY[AppConfig.CURRENT_CITY.ordinal()][CURRENT_TYPE.ordinal()];
    /**
     * The update base. Example: city ordinal 24 with PRODUCTION resolves to a file/ path on a city
     * host. Because it is final and computed once, changing the table entry requires a rebuild to
     * take effect.
     */
    public static final String PRODUCTION_UPDATE_SERVER = PRODUCTION_UPDATE_SERVER_ARRAY[AppConfig.CURRENT_CITY.ordinal()][CURRENT_TYPE.ordinal()];
    /**
     * The push base, ending in "-". Example: city ordinal 0 with PRODUCTION gives a
     * center_pushserver- base. As with the other constants, it stays the same for the life of the
     * process.
     */
    public static final String PRODUCTION_PUSH_SERVER = PRODUCTION_PUSH_SERVER_ARRAY[AppConfig.CURRENT_CITY.ordinal()][CURRENT_TYPE.ordinal()];

    /**
     * The complaint base. Example: city ordinal 23 with PRODUCTION resolves to a
     * qhd_complain/service/ path. City ordinal 0 resolves to center_complain/service/ on the
     * shared host.
     */
    public static final String PRODUCTION_COMPLAIN_SERVER = PRODUCTION_COMPLAIN_SERVER_ARRAY[AppConfig.CURRENT_CITY.ordinal()][CURRENT_TYPE.ordinal()];
    /**
     * The service-model base, returned by both getSearchUrl and getMobileServiceUrl. Example: city
     * ordinal 11 gives an mservicemodel/service/ path with no prefix, which agrees with
     * SUFFIX_SERVICE's empty entry for that row.
     */
    public static final String PRODUCTION_SERVICE_SERVER = PRODUCTION_SERVICE_SERVER_ARRAY[AppConfig.CURRENT_CITY.ordinal()][CURRENT_TYPE.ordinal()];
    /**
     * The points base, ending in "points-". Example: city ordinal 17 with PRODUCTION resolves to a
     * bj_points- base, while its INTEGRATION cell would keep center_points-.
     */
    public static final String PRODUCTION_POINTS_SERVER = PRODUCTION_POINTS_SERVER_ARRAY[AppConfig.CURRENT_CITY.ordinal()][CURRENT_TYPE.ordinal()]; //积分
    /**
     * The thirdservice base. Example: city ordinal 0 with PRODUCTION gives
     * center_thirdservice/service/. City ordinal 24 gives ly_thirdservice/service/.
     */
    public static final String PRODUCTION_THIRD_SERVER = PRODUCTION_THIRD_SERVER_ARRAY[AppConfig.CURRENT_CITY.ordinal()][CURRENT_TYPE.ordinal()];
    /**
     * The user-service base behind getUserUrl. Example: city ordinal 3 with PRODUCTION resolves to
     * center_userservice/service/ on the shared host, not to the row-3 INTEGRATION base that the
     * JIANCHA_* endpoints are built on.
     */
    public static final String PRODUCTION_USERSERVICE_SERVER = PRODUCTION_USERSERVICE_SERVER_ARRAY[AppConfig.CURRENT_CITY.ordinal()][CURRENT_TYPE.ordinal()];
    /**
     * The verify base behind getVerifyUrl. Example: city ordinal 28 with PRODUCTION resolves to
     * wp_verifyserver/service/. City ordinal 11 resolves to verifyserver/service/ with no prefix.
     */
    public static final String PRODUCTION_VERIFY_SERVER = PRODUCTION_VERIFY_SERVER_ARRAY[AppConfig.CURRENT_CITY.ordinal()][CURRENT_TYPE.ordinal()];

    /**
     * The informationbusiness base behind getVoiceInfoBissnessUrl. Example: city ordinal 14 with
     * PRODUCTION resolves to a gz_informationbusinessDCMS- base on a host with port 3200.
     */
    public static final String PRODUCTION_HTTP_VOICE_API_SERVER = PRODUCTION_HTTP_VOICE_API_SERVER_ARRAY[AppConfig.CURRENT_CITY.ordinal()][CURRENT_TYPE.ordinal()];
    /**
     * Unlike the other constants, each cell here is a complete upload endpoint rather than a base,
     * so nothing needs to be appended. With PRODUCTION, city ordinal 20 gets a city host and every
     * other ordinal gets the shared one.
     */
    public static final String PRODUCTION_HTTP_STATISTIC_SERVER = PRODUCTION_HTTP_STATISTIC_SERVER_ARRAY[AppConfig.CURRENT_CITY.ordinal()][CURRENT_TYPE.ordinal()]; //统计
    /**
     * The pay base behind getPayUrl. Example: city ordinal 20 with PRODUCTION resolves to a
     * payPlatform/service/ path on a city host. City ordinal 0 resolves to the shared pay host.
     */
    public static final String PRODUCTION_HTTP_PAY_SERVER = PRODUCTION_PAY_SERVER_ARRAY[AppConfig.CURRENT_CITY.ordinal()][CURRENT_TYPE.ordinal()]; //支付

    /**
     * The weather base behind getWeatherUrl. Example: city ordinal 13 with PRODUCTION resolves to
     * center_weatherservice/service/ on a regional host. City ordinal 0 uses the shared host with
     * the same path.
     */
    public static final String PRODUCTION_WEATHER_SERVER = PRODUCTION_WEATHER_SERVER_ARRAY[AppConfig.CURRENT_CITY.ordinal()][CURRENT_TYPE.ordinal()]; //天气

    /**
     * The CSP base behind getCspServiceUrl. Example: city ordinal 21 with PRODUCTION resolves to a
     * wh_cspservice/service/ path, while the INTEGRATION cell of that row keeps center_cspservice.
     */
    public static final String PRODUCTION_HTTP_CSP_API_SERVER = PRODUCTION_HTTP_CSP_API_SERVER_ARRAY[AppConfig.CURRENT_CITY.ordinal()][CURRENT_TYPE.ordinal()]; //CSP
    /**
     * The event base behind getQuestionUrl, ending in "event-". Example: city ordinal 19 with
     * PRODUCTION resolves to an event- base with no prefix on a regional host.
     */
    public static final String PRODUCTION_HTTP_QUESTION_API_SERVER = PRODUCTION_HTTP_QUESTION_API_SERVER_ARRAY[AppConfig.CURRENT_CITY.ordinal()][CURRENT_TYPE.ordinal()]; //问题
    /**
     * Read from the appmgmt table and returned by getPermissionUrl. The similarly named
     * PRODUCTION_AUTH_SERVER below comes from a different table and serves getAuthServiceUrl. Keep
     * the two apart when editing.
     */
    public static final String PRODUCTION_HTTP_AUTHOR_SERVER = PRODUCTION_HTTP_AUTHOR_SERVER_ARRAY[AppConfig.CURRENT_CITY.ordinal()][CURRENT_TYPE.ordinal()]; //认证
    /**
     * Built from PRODUCTION_HTTP_AUTH_ARRAY, whose name does not match this constant's. Example:
     * city ordinal 25 with PRODUCTION resolves to center_authservice/service/ on a city host.
     */
    public static final String PRODUCTION_AUTH_SERVER = PRODUCTION_HTTP_AUTH_ARRAY[AppConfig.CURRENT_CITY.ordinal()][CURRENT_TYPE.ordinal()];

    /**
     * The order base, a bare host with a trailing slash. Example: city ordinal 19 with PRODUCTION
     * resolves to a host without the h5 label used in most other rows.
     */
    public static final String PRODUCTION_ORDER_SERVER = PRODUCTION_ORDER_SERVER_ARRAY[AppConfig.CURRENT_CITY.ordinal()][CURRENT_TYPE.ordinal()]; //工单
    /**
     * The reward base, also a bare host. Example: city ordinal 29 with PRODUCTION resolves to the
     * shared host, while the order table gives a city host for the same ordinal.
     */
    public static final String PRODUCTION_REWARD_SERVER = PRODUCTION_REWARD_SERVER_ARRAY[AppConfig.CURRENT_CITY.ordinal()][CURRENT_TYPE.ordinal()];
    /**
     * The UGC base. With PRODUCTION, every city ordinal except 20 resolves to the same
     * center_ugc/service/ address on the shared UGC host.
     */
    public static final String PRODUCTION_UGC_SERVER = PRODUCTION_UGC_SERVER_ARRAY[AppConfig.CURRENT_CITY.ordinal()][CURRENT_TYPE.ordinal()];
    /**
     * A path prefix, not an address. It is computed once like the bases, so it always matches the
     * city and type they were built for. Example with PRODUCTION: ordinal 24 gives "ly_", ordinal
     * 11 gives "", and ordinal 0 gives "center_".
     */
    public static final String SUFFIX_SERVICE = SUFFIX_SERVICE_ARRAY[AppConfig.CURRENT_CITY.ordinal()][CURRENT_TYPE.ordinal()];
}
