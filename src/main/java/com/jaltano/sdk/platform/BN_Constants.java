/*
 * Groups the integer result codes and JSON key names used by the SDK callbacks into nested classes
 * by area: login, init, real-name checks, payment and switches. Most codes are offsets from
 * CODE_ERROR (0), so a number is only unique inside its own nested class. For example,
 * Buy.BUY_SUCCESS and User.BIND_TEL_SUCCESS are both 32. The engine adapter puts these codes under
 * the "code" key of the JSON strings it hands back to the game.
 */
package com.jaltano.sdk.platform;

public class BN_Constants {

    public static final String TAG = "BINGNIAO";

    public final static int CODE_ERROR = 0;
    public final static int CODE_SUCCESS = 1;

    //登录相关
    public static final class User{
        /**
         * Evaluates to 0, the same value as CODE_ERROR, and the later codes count up from there
         * with gaps at 9-15, 18-20, 23-26 and 29-31.
         */
        public final static int LOGIN_SUCCESS = CODE_ERROR;
        public final static int LOGIN_FAIL = CODE_ERROR + 1;
        public final static int LOGIN_CANCEL = CODE_ERROR + 2;
        public final static int LOGIN_INPROGRESS = CODE_ERROR + 3;
        public final static int NO_NETWORK = CODE_ERROR + 4;
        public final static int SWITCH_ACCOUNT = CODE_ERROR + 5;
        public final static int LOGOUT = CODE_ERROR + 6;
        public final static int LOGIN_RSP_SUCCESS = CODE_ERROR + 7;
        public final static int LOGIN_RSP_FAIL = CODE_ERROR + 8;
        public final static int SIGN_UP_SUCCESS = CODE_ERROR + 16;
        public final static int SIGN_UP_FAIL = CODE_ERROR + 17;
        public final static int LOGOUT_SUCCESS = CODE_ERROR + 21;
        public final static int LOGOUT_FAIL = CODE_ERROR + 22;
        public final static int QUIT_GAME = CODE_ERROR + 27;
        public final static int NO_QUIT_VIEW = CODE_ERROR + 28;
        public final static int BIND_TEL_SUCCESS = CODE_ERROR + 32;
        public final static int BIND_TEL_FAIL = CODE_ERROR + 33;
        public final static int NO_BIND_TEL = CODE_ERROR + 34;
        public final static int BINDED_TEL = CODE_ERROR + 35;
        public final static int REAL_NAME_SUCCESS = CODE_ERROR + 36;
        public final static int REAL_NAME_FAIL = CODE_ERROR + 37;
        public final static int REAL_NAME = CODE_ERROR + 38;
        public final static int NO_REAL_NAME = CODE_ERROR + 39;

        /**
         * Key under which BN_SdkAdapter.jsonMsg(String) stores its message.
         */
        public final static String MSG ="msg";
        /**
         * A fixed 170, separate from the outer NET_WORK_REQUEST_FAIL (241); the qualifier used
         * decides which value a caller gets.
         */
        public final static int NET_WORK_REQUEST_FAIL = 170;
    }



    //初始化 64-67
    public static final class Init{
        /**
         * Resolves to 64-67; INIT_FAIL (65) is what the engine adapter reports for unparseable
         * init input or a missing Activity.
         */
        public final static int INIT_OK = CODE_ERROR + 64;
        public final static int INIT_FAIL = CODE_ERROR + 65;
        public final static int PERMISSION_SUCCESS = CODE_ERROR + 66;
        public final static int PERMISSION_FAIL = CODE_ERROR + 67;
    }


    public final static int INTERNAL_ERROR = 240;


    //实名认证
    public final static class RealName{

        /**
         * These build on CODE_SUCCESS instead, giving 1 for success, 2 for already verified and 0
         * for error.
         */
        public final static int RN_SUCCESS          = CODE_SUCCESS;

        public final static int RN_ALREADY          = CODE_SUCCESS + 1;  //实名认证已认证


        public final static int RN_ERROR            = CODE_ERROR;  //未知错误
    }

    /**
     * Both derive from INTERNAL_ERROR: REQ_RETRY is 225 and NET_WORK_REQUEST_FAIL is 241.
     */
    public final static int REQ_RETRY = INTERNAL_ERROR - 15;
    public final static int NET_WORK_REQUEST_FAIL = INTERNAL_ERROR + 1;//网络异常

    //支付
    public final static class Buy{
        /**
         * Values 32-40 and 48-49 overlap User's phone-binding and real-name codes, so the callback
         * a code arrives on tells them apart; BUY_FAIL (33) is the adapter's pay failure code.
         */
        public final static int BUY_SUCCESS = CODE_ERROR + 32;
        public final static int BUY_FAIL = CODE_ERROR + 33;
        public final static int BUY_CANCEL = CODE_ERROR + 34;
        public final static int BUY_INPROGRESS = CODE_ERROR + 35;
        public final static int BUY_NET_WORK_ERROR = CODE_ERROR + 36;
        public final static int BUY_UNKNOWN = CODE_ERROR + 37;
        public final static int GET_ORDER_SUCCESS = CODE_ERROR + 38;
        public final static int GET_ORDER_FAIL = CODE_ERROR + 39;
        public final static int BUY_SUCCESS_NO_REPORT = CODE_ERROR + 40;
        public final static int OPEN_BUY = CODE_ERROR + 48;
        public final static int CLOSE_BUY = CODE_ERROR + 49;

        public final static String MSG ="msg";
        public final static String ORDER = "order";

        public static final String PAY_TYPE = "type";
    }

    /**
     * Not static, but its members are compile-time constants read as BN_Constants.Server.X with no
     * instance. OPEN_BUY and CLOSE_BUY here are 1 and 0, not Buy's 48 and 49.
     */
    public class Server{
        //开关
        public final static int ENTER_GAME = 0;
        public final static int UPDATE_GAME = 2;
        public final static int SWITCH_CHANNELS = 3;
        public final static int OPEN_BUY = 1;
        public final static int CLOSE_BUY = 0;
        public static final String ORDER_ID = "orderId";

        public final static int CODE_OK = 0;//成功
        public final static int CODE_FAIL = 1;//失败

        public static final String RET_CODE = "ret";
        public static final String MSG = "msg";
        public static final String SWITCH = "switch";
        public static final String Rate = "exchangeRate";//元宝价格

        public final static int NO_OPEN_SERVICE = 1;//暂未开放此服务

        public static final String YH_NOTIFY_URL = "notifyUrl";
        public static final String CONTENT = "content";
        public static final String SIGN = "sign";
    }
}
