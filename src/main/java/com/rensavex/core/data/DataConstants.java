/*
 * Groups the SDK's shared constants into nested final classes by topic: version numbers, channel
 * and mode codes, Intent keys and function names, result, order, login and error codes,
 * floating-icon layout values, plugin and service class names, network settings, endpoint strings,
 * storage paths and SharedPreferences keys. The class has no state and no methods, and callers
 * read the fields directly. Every field outside Paths is a compile-time constant, so javac copies
 * its value into each class that reads it, and those classes must be rebuilt after a value
 * changes. The Paths strings are computed at run time, once, when Paths is first used.
 */
package com.rensavex.core.data;

import android.os.Environment;

/**
 * 常量
 *
 */
public class DataConstants {

    /**
     * 版本相关信息
     */
    public static final class VersionInfo {
        /**
         * SDK版本号
         */
        public static final int VERSION_CODE = 513;
        /**
         * SDK版本名称
         */
        public static final String VERSION_NAME = "5.1.3";
        /**
         * SDK子版本号
         */
        public static final int VERSION_SUB_CODE = 213;
    }

    /**
     * SDK类型
     */
    public static final class ChannelType {
        /**
         * 未知类型
         */
        public static final int OTHER = 0;
        /**
         * Together with OTHER the channel codes run from 0 to 8 with no gaps, and CENTER takes 6
         * between TYPE_5 and TYPE_7, so any int outside 0..8 matches no name in this group.
         */
        public static final int TYPE_1 = 1;
        public static final int TYPE_2 = 2;
        public static final int TYPE_3 = 3;
        public static final int TYPE_4 = 4;
        public static final int TYPE_5 = 5;
        public static final int CENTER = 6;
        public static final int TYPE_7 = 7;
        public static final int TYPE_8 = 8;
    }

    /**
     * Intent相关Key
     */
    public static final class IntentKeys {
        /**
         * MODE_, LEVEL_ and CODE_ reuse the same small numbers (MODE_1, LEVEL_1 and CODE_1 are all
         * 1), so an int read back cannot show which group it came from; only the key it was stored
         * under can tell them apart.
         */
        public static final int MODE_0 = 0;
        public static final int MODE_1 = 1;

        /**
         * LEVEL_1 to LEVEL_3 run from 1 to 3, so a default int of 0 matches none of them.
         */
        public static final int LEVEL_1 = 1;
        public static final int LEVEL_2 = 2;
        public static final int LEVEL_3 = 3;

        /**
         * CODE_1 to CODE_4 run from 1 to 4 with no zero entry, so an unset int field of 0 matches
         * no code here.
         */
        public static final int CODE_1 = 1;
        public static final int CODE_2 = 2;
        public static final int CODE_3 = 3;
        public static final int CODE_4 = 4;
        /**
         * 初始化
         */
        public static final String FUNC_INIT = "func_init";
        /**
         * 登录
         */
        public static final String FUNC_LOGIN = "func_login";
        /**
         * 切换账号
         */
        public static final String FUNC_SWITCH_ACCOUNT = "func_switch_account";
        /**
         * 支付
         */
        public static final String FUNC_PAY = "func_pay";
        /**
         * 保存插件版本更新信息
         */
        public static final String FUNC_SAVE_PLUGIN_UPDATE_INFO = "func_save_plugin_update_info";
        /**
         * 保存插件信息
         */
        public static final String FUNC_SAVE_PLUGIN_INFO = "func_save_plugin_info";
        /**
         * 强制退出
         */
        public static final String FUNC_FORCE_EXIT = "func_force_exit";
        /**
         * 更新主浮点信息
         */
        public static final String FUNC_UPDATE_MAIN_FLOAT = "func_update_main_float";
        /**
         * 更新浮点子项信息
         */
        public static final String FUNC_UPDATE_FLOAT_ITEM = "func_update_float_item";
        /**
         * 检查插件版本信息
         */
        public static final String FUNC_CHECK_PLUGIN_VERSION = "func_check_plugin_version";
        /**
         * 退出
         */
        public static final String FUNC_EXIT = "func_exit";
        /**
         * 初始化浮点图标
         */
        public static final String FUNC_INIT_FLOAT = "func_init_float";
        /**
         * 浮点图标是否可显示
         */
        public static final String FUNC_IS_FLOAT_CAN_SHOW = "func_is_float_can_show";
        /**
         * 功能Key
         */
        public static final String FUNCTION_KEY = "function";
        /**
         * 功能结果Key
         */
        public static final String RESULT_FUNCTION_KEY = "result_" + FUNCTION_KEY;

        /**
         * Each key is named for the type of value it holds, and the numbered forms give separate
         * keys. Because a Bundle keeps only one value per key, two ints, three strings or two
         * parcelables can then travel in one Intent without replacing each other.
         */
        public static final String VALUE_BOOLEAN_KEY = "value_boolean";
        public static final String VALUE_INT_KEY = "value_int";
        public static final String VALUE_STRING_KEY = "value_string";
        public static final String VALUE_PARCELABLE_KEY = "value_parcelable";
        public static final String VALUE_INT2_KEY = "value_int2";
        public static final String VALUE_STRING2_KEY = "value_string2";
        public static final String VALUE_STRING3_KEY = "value_string3";
        public static final String VALUE_PARCELABLE2_KEY = "value_parcelable2";

        /**
         * 宿主数据：宿主应用版本号
         */
        public static final String APP_VERSION_CODE_KEY = "AppVersionCode";
        /**
         * 宿主数据：宿主应用版本名
         */
        public static final String APP_VERSION_NAME_KEY = "AppVersionName";
        /**
         * 宿主数据：sdk版本号
         */
        public static final String HOST_VERSION_CODE_KEY = "HostVersionCode";
        /**
         * 宿主数据：sdk版本名
         */
        public static final String HOST_VERSION_NAME_KEY = "HostVersionName";
        /**
         * 宿主数据：sdk子版本号
         */
        public static final String HOST_SUB_VERSION_CODE_KEY = "HostSubVersionCode";
        /**
         * 宿主数据：宿主包名
         */
        public static final String HOST_PACKAGE_NAME_KEY = "HostPackageName";
        /**
         * 宿主数据：应用名
         */
        public static final String HOST_APP_NAME_KEY = "HostAppName";
        /**
         * 宿主数据：游戏ID
         */
        public static final String APP_ID_KEY = "AppId";
        /**
         * 宿主数据：签名字段
         */
        public static final String SIGN_KEY_KEY = "SignKey";
        /**
         * 宿主数据：分包ID
         */
        public static final String PACKET_ID_KEY = "PacketId";
        /**
         * 宿主数据：是否调试模式
         */
        public static final String DEBUG_MODE_KEY = "DebugMode";
        /**
         * 宿主数据：屏幕方向
         */
        public static final String ORIENTATION_KEY = "Orientation";
        /**
         * The collect_ keys and the pay_ keys below are all different strings, so role data and
         * payment data can share one Bundle without any key colliding.
         */
        public static final String COLLECT_TYPE_KEY = "collect_type";
        public static final String COLLECT_EXTRA_KEY = "collect_extra";
        public static final String COLLECT_SERVER_ID_KEY = "collect_server_id";
        public static final String COLLECT_ROLE_NAME_KEY = "collect_role_name";
        public static final String COLLECT_ROLE_LEVEL_KEY = "collect_role_level";
        /**
         * pay_order, pay_server_id, pay_price and pay_desc are looked up by exact string, so
         * renaming one breaks every reader that still uses the old text.
         */
        public static final String PAY_ORDER_KEY = "pay_order";
        public static final String PAY_SERVER_ID_KEY = "pay_server_id";
        public static final String PAY_PRICE_KEY = "pay_price";
        public static final String PAY_DESC_KEY = "pay_desc";

        /**
         * 角色数据上报
         */
        public static final String FUNC_COLLECT = "func_collect";
        /**
         * 进入帐户中心
         */
        public static final String FUNC_GO_TO_USER_CENTER = "func_go_to_user_center";
        /**
         * 销毁
         */
        public static final String FUNC_DESTROY = "func_destroy";
        /**
         * 浮点点击
         */
        public static final String FUNC_ON_FLOAT_CLICK = "func_on_float_click";
        /**
         * 浮点子项点击
         */
        public static final String FUNC_ON_FLOAT_ITEM_CLICK = "func_on_float_item_click";
        /**
         * 处理功能事件
         */
        public static final String FUNC_HANDLE_FUNCTION = "func_handle_function";

        /**
         * 上报错误
         */
        public static final String FUNC_REPORT_ERROR = "func_report_error";
        /**
         * 停止宿主服务
         */
        public static final String FUNC_STOP_HOST_SERVICE = "func_stop_host_service";
        /**
         * 切换账号结果
         */
        public static final String FUNC_SWITCH_ACCOUNT_RESULT = "func_switch_account_result";
    }

    /**
     * 结果状态
     */
    public static final class ResultState {

        /**
         * ResultState values run from 0 to 2; the same numbers appear in ActionType, so comparing
         * across groups gives no error from the compiler.
         */
        public static final int STATE_0 = 0;
        public static final int STATE_1 = 1;
        public static final int STATE_2 = 2;
    }

    /**
     * 订单的状态
     */
    public static final class OrderStatus {
        /**
         * OrderStatus runs from STATUS_0 to STATUS_4 as 0 to 4 with no gaps, so a range check of
         * 0..4 covers every named status.
         */
        public static final int STATUS_0 = 0;
        public static final int STATUS_1 = 1;
        public static final int STATUS_2 = 2;
        public static final int STATUS_3 = 3;
        public static final int STATUS_4 = 4;
    }

    /**
     * 操作类型
     */
    public static final class ActionType {
        /**
         * ACTION_0 to ACTION_2 hold 0 to 2, and each name carries the value it holds.
         */
        public static final int ACTION_0 = 0;
        public static final int ACTION_1 = 1;
        public static final int ACTION_2 = 2;
    }

    /**
     * 登录方式
     */
    public static final class LoginMode {
        /**
         * LOGIN_0 to LOGIN_2 hold 0 to 2.
         */
        public static final int LOGIN_0 = 0;
        public static final int LOGIN_1 = 1;
        public static final int LOGIN_2 = 2;
        /**
         * LOGIN_3 has the same value 1 as LOGIN_1, and LOGIN_4 has the same value 2 as LOGIN_2, so
         * a test against either name in a pair matches the same stored value. A switch also cannot
         * list both names of a pair, because Java rejects duplicate case labels.
         */
        public static final int LOGIN_3 = 1;
        public static final int LOGIN_4 = 2;
    }

    /**
     * 错误类型
     */
    public static final class ErrorType {
        /**
         * The values repeat: 0 is held by ERROR_0 and ERROR_11; 1 by ERROR_1, ERROR_3 and ERROR_5;
         * and 2 by ERROR_2, ERROR_4, ERROR_6 and ERROR_12. A stored number therefore cannot show
         * which of those names set it.
         */
        public static final int ERROR_0 = 0;
        public static final int ERROR_1 = 1;
        public static final int ERROR_2 = 2;
        public static final int ERROR_3 = 1;
        public static final int ERROR_4 = 2;
        public static final int ERROR_5 = 1;
        public static final int ERROR_6 = 2;
        /**
         * ERROR_7 to ERROR_10 continue the ERROR_5 and ERROR_6 run with 3 to 6, so that
         * subsequence covers 1 to 6 with no gaps.
         */
        public static final int ERROR_7 = 3;
        public static final int ERROR_8 = 4;
        public static final int ERROR_9 = 5;
        public static final int ERROR_10 = 6;
        public static final int ERROR_11 = 0;
        public static final int ERROR_12 = 2;
    }

    /**
     * 插件模式
     */
    public static final class PluginMode {
        /**
         * The plugin modes start at 1, so a field left at the int default of 0 matches neither
         * mode.
         */
        public static final int PLUGIN_MODE_1 = 1;
        public static final int PLUGIN_MODE_2 = 2;
    }

    /**
     * 升级类型
     */
    public static final class UpdateType {
        /**
         * Only 0, 1, 2, 5 and 6 have names; 3 and 4 match no UpdateType constant.
         */
        public static final int UPDATE_TYPE_0 = 0;
        public static final int UPDATE_TYPE_1 = 1;
        public static final int UPDATE_TYPE_2 = 2;
        public static final int UPDATE_TYPE_5 = 5;
        public static final int UPDATE_TYPE_6 = 6;
    }

    /**
     * 支付类型
     */
    public static final class PayType {

        /**
         * The pay types start at 1, so a zero value matches neither of them.
         */
        public static final int PAY_TYPE_1 = 1;
        public static final int PAY_TYPE_2 = 2;
    }

    /**
     * 浮点类型
     */
    public static final class FloatType {
        /**
         * FLOAT_TYPE_1 and FLOAT_TYPE_2 hold 1 and 2, and 0 is not a float type.
         */
        public static final int FLOAT_TYPE_1 = 1;
        public static final int FLOAT_TYPE_2 = 2;
    }

    /**
     * 浮点配置
     */
    public static final class FloatConfig {

        /**
         * Each delay name contains the number it holds (for example, FLOAT_DELAY_3000 is 3000), so
         * a changed value also needs a rename to keep name and value matching. No unit is stated
         * here.
         */
        public static final int FLOAT_DELAY_300 = 300;
        public static final int FLOAT_DELAY_3000 = 3000;
        public static final int FLOAT_DELAY_6000 = 6000;

        /**
         * The PLACE_ constants are split across this block and the lines below. Taken together
         * they hold 0 to 5, 9 and 10, which leaves 6 to 8 unnamed. SIDE_0 to SIDE_5 cover 0 to 5,
         * so each PLACE value from 0 to 5 is equal to the SIDE value with the same digit.
         */
        public static final int PLACE_0 = 0;
        public static final int SIDE_1 = 1;
        public static final int SIDE_2 = 2;
        public static final int SIDE_3 = 3;
        public static final int SIDE_4 = 4;
        public static final int PLACE_5 = 5;
        public static final int PLACE_9 = 9;
        public static final int PLACE_10 = 10;
        /**
         * All three POS_UNSET constants are -1. That is below every PLACE and SIDE value, all of
         * which are 0 or more, so an unset position cannot be mistaken for a real place or side.
         */
        public static final int POS_UNSET_1 = -1;
        public static final int POS_UNSET_2 = -1;
        public static final int POS_UNSET_3 = -1;

        /**
         * SIDE_0 and SIDE_5 join SIDE_1 to SIDE_4 above and close the side range at 0 to 5.
         */
        public static final int SIDE_0 = 0;
        public static final int SIDE_5 = 5;

        /**
         * The f suffix makes this a float constant, and putting it into an int or long would need
         * an explicit cast that drops the fraction to 0.
         */
        public static final float FLOAT_ALPHA = 0.6f;

        /**
         * These fill in PLACE_1 to PLACE_4 between PLACE_0 and PLACE_5 above; they are declared
         * out of numeric order, which has no effect on their values.
         */
        public static final int PLACE_2 = 2;
        public static final int PLACE_1 = 1;
        public static final int PLACE_3 = 3;
        public static final int PLACE_4 = 4;
        /**
         * The x and y keys differ only in their final letter, so swapping them in a lookup mixes
         * up the two coordinates without any error.
         */
        public static final String FLOAT_PLACE_X_KEY = "float_place_x";
        public static final String FLOAT_PLACE_Y_KEY = "float_place_y";
    }

    /**
     * 插件相关设置
     */
    public static final class PluginConfig {
        /**
         * 插件包名
         */
        public static final String PLUGIN_PACKAGE = "com.rensavex.plugin";
        /**
         * 插件服务的全路径类名
         */
        public static final String PLUGIN_SERVICE_CLASS = "com.rensavex.core.plugin.MyPluginService";
        /**
         * 宿主服务的全路径类名
         */
        public static final String HOST_SERVICE_CLASS = "com.rensavex.host.sdkmode.HostService";
        /**
         * 服务启动方式 启动宿主服务
         */
        public static final int TYPE_0 = 0;


        /**
         * 服务启动方式  启动插件服务
         */
        public static final int TYPE_1 = 1;
    }

    /**
     * 功能开关
     */
    public static final class FeatureFlags {
        /**
         * Each flag's string is the same as its field name, so the value doubles as the lookup key
         * text.
         */
        public static final String FLOAT_HW_STATUS = "FLOAT_HW_STATUS";
        /**
         * 开启Hotfix功能
         */
        public static final String MY_ENABLE_HOTFIX = "MY_ENABLE_HOTFIX";
    }

    /**
     * 网络配置
     */
    public static final class NetConfig {
        /**
         * The charset is held as a name string, not a Charset object, so APIs that take it by name
         * declare UnsupportedEncodingException, although every Java platform must support UTF-8.
         */
        public static final String CHARSET = "UTF-8";
        /**
         * TIMEOUT_100 and TIMEOUT_60 below carry no unit here, so the reader of each value decides
         * what it means.
         */
        public static final int TIMEOUT_100 = 100;

        /**
         * The limit is 5, as the name states.
         */
        public static final int MAX_COUNT_5 = 5;

        public static final int TIMEOUT_60 = 60;

        /**
         * RETRY_COUNT_1 holds 3, the same as RETRY_COUNT_2, so the digit in the name is not the
         * count.
         */
        public static final int RETRY_COUNT_1 = 3;

        public static final int RETRY_COUNT_2 = 3;
        /**
         * The method string is lower-case "get", so a case-sensitive equals against "GET" is false
         * and only equalsIgnoreCase matches it.
         */
        public static final String INIT_SDK_MODE_KEY = "init_sdk_mode";
        public static final String METHOD_GET = "get";
    }

    /**
     * 初始化和激活地址
     */
    public static final class Urls {

        /**
         * URL_INDEX_0 to URL_INDEX_2 hold 0 to 2.
         */
        public static final int URL_INDEX_0 = 0;

        public static final int URL_INDEX_1 = 1;

        public static final int URL_INDEX_2 = 2;
        /**
         * 测试激活地址
         */
        public static final String ACTIVATION_TEST_URL = "http://test.sdk.gamesdk.example/myactivation/activation";
        /**
         * This holds exactly the same string as ACTIVATION_TEST_URL. Because equal compile-time
         * string literals are interned, the two are even equal by ==.
         */
        public static final String ACTIVATION_TEST_URL_ALT = "http://test.sdk.gamesdk.example/myactivation/activation";
        /**
         * 测试初始化地址
         */
        public static final String INIT_TEST_URL = "http://test.sdk.gamesdk.example/myinit/init";
        /**
         * This has the same text as INIT_TEST_URL, so using either name gives the same test init
         * endpoint.
         */
        public static final String INIT_TEST_URL_ALT = "http://test.sdk.gamesdk.example/myinit/init";

        /**
         * 正式激活地址
         */
        public static final String ACTIVATION_URL = "http://active.gamesdk.example/activation";
        /**
         * This has the same text as ACTIVATION_URL, so either name reaches the same activation
         * endpoint.
         */
        public static final String ACTIVATION_URL_ALT = "http://active.gamesdk.example/activation";
        /**
         * 正式初始化地址
         */
        public static final String INIT_URL = "http://init.gamesdk.example/init";
        /**
         * INIT_URL, INIT_URL_ALT and INIT_URL_BACKUP all hold one identical string, so choosing
         * any of the three sends requests to the same place.
         */
        public static final String INIT_URL_ALT = "http://init.gamesdk.example/init";
        public static final String INIT_URL_BACKUP = "http://init.gamesdk.example/init";
    }

    /**
     * 存储路径
     */
    public static final class Paths {
        /**
         * SDK根目录
         */
        public static final String SDK_ROOT_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + "/rensavex";
        /**
         * SDK下载目录
         */
        public static final String DOWNLOAD_DIR = SDK_ROOT_DIR + "/down";
        /**
         * 插件信息文件
         */
        public static final String PLUGIN_INFO_FILE = SDK_ROOT_DIR + "/plugin/ewantestplugininfo.txt";
        /**
         * 竖版插件目录
         */
        public static final String PLUGIN_PORTRAIT_DIR = SDK_ROOT_DIR + "/plugin/portrait/";
        /**
         * 横版插件目录
         */
        public static final String PLUGIN_LANDSCAPE_DIR = SDK_ROOT_DIR + "/plugin/landscape/";
        /**
         * 本地插件文件夹, 竖版
         */
        public static final String LOCAL_PLUGIN_PORTRAIT_DIR = SDK_ROOT_DIR + "/localplugin/portrait/";
        /**
         * 本地插件文件夹, 横版
         */
        public static final String LOCAL_PLUGIN_LANDSCAPE_DIR = SDK_ROOT_DIR + "/localplugin/landscape/";
        /**
         * 错误日志目录
         */
        public static final String CRASH_DIR = SDK_ROOT_DIR + "/crash/";
    }

    /**
     * sp相关Key
     */
    public static final class PrefKeys {

        /**
         * SharedPreferences stores values by exact key, so changing any string in this class
         * leaves data saved under the old key unreadable by the new code.
         */
        public static final String HOST_DATA = "host_data";
        public static final String CORE_DATA = "core_data";
        public static final String LINK_ID = "link_id";
        public static final String USER_LOGIN_TYPE = "user_login_type";
        /**
         * The username and password keys sit beside the SMS login keys, and each key reads back
         * only what was saved under it.
         */
        public static final String USERNAME = "username";
        public static final String PASSWORD = "password";
        public static final String SMS_LOGIN_PHONE = "sms_login_phone";
        public static final String SMS_LOGIN_TOKEN = "sms_login_token";
        /**
         * init_url_index is one key; what it holds is decided by the code that writes it.
         */
        public static final String INIT_URL_INDEX = "init_url_index";
        /**
         * 标记激活的KEY
         */
        public static final String ACTIVATION = "activation";
        /**
         * 记录订单的KEY
         */
        public static final String ORDER = "order";
        /**
         * 记录无回调的订单
         */
        public static final String PAY_NO_CALLBACK = "pay_no_callback";
        /**
         * 记录APP的packetlistId
         */
        public static final String APP_PACKET_LIST_ID = "app_packet_list_id";
        /**
         * 记录插件初始化失败次数
         */
        public static final String PLUGIN_INIT_FAIL_COUNT = "plugin_init_fail_count";
        /**
         * 记录插件安装失败次数
         */
        public static final String PLUGIN_INSTALL_FAIL_COUNT = "plugin_install_fail_count";
        /**
         * 记录初始化弹出提示次数
         */
        public static final String NOTICE_INIT_COUNT = "notice_init_count";
        /**
         * 记录登录提示次数
         */
        public static final String NOTICE_LOGIN_COUNT = "notice_login_count";

        /**
         * 强制使用SDK模式
         */
        public static final String FORCE_SDK_MODE = "force_sdk_mode";
        /**
         * 记录下载的更新插件路径
         */
        public static final String UPDATE_PLUGIN_PATH = "update_plugin_path";

        /**
         * 记录sdk的版本信息
         */
        public static final String SDK_VERSION_RECORD = "sdk_version_record";

        /**
         * 无效的版本号
         */
        public static final String INVALID_VERSION = "invalid_version";
    }

}
