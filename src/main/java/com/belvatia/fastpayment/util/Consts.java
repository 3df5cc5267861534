/*
 * Gathers the app's server-side contract in one place: base addresses, relative endpoint paths
 * appended to them, JSON keys for reading result codes and messages, user-facing error texts,
 * handler message codes, and a few mutable static fields that act as process-wide shared state.
 * The final strings and ints are compile-time constants. The non-final static fields start as null
 * and hold whatever was last assigned to them.
 */
package com.belvatia.fastpayment.util;

import java.util.List;
import java.util.Map;

/**
 * 与Server连接的常量及参数定义
 *
 */
public class Consts {

    // 通讯错误
    public static final String COMMUNICATION_ERROR = "通讯异常,请确认是否连接网络";
    // 系统繁忙!
    public static final String SYSTEM_ERROR = "系统繁忙!";
    // 系统繁忙!
    public static final String HTTP_RESPONSE_ERROR = "系统繁忙!";
    // 数据提交格式异常
    public static final String HTTP_CLIENT_ERROR = "数据提交格式异常";
    // 服务器返回数据异常
    public static final String SERVICE_DATA_ERROR = "服务器返回数据异常";
    // 您的应用程序已被篡改,不要继续使用,请联系客服人员！
    public static final String APPLICATION_ERROR = "您的应用程序已被篡改,不要继续使用,请联系客服人员！";
    
    /**
     * Both base addresses end in a slash and the relative paths below start without one, so
     * joining a base and a path by plain concatenation gives exactly one separator.
     */
    public static final String MANUFACTURE_URL = "https://www.paygate.example/";
    // 测试环境
    public static final String TEST_URL = "http://203.0.113.10/paygate/";
    /**
     * Set by SplashActivity when it takes in the request: TEST_URL while BuildConfig.DEBUG, else
     * MANUFACTURE_URL.
     */
    public static String HOST_URL;
    
    /** 更新服务 */
    public static String UPDATE_SERVICE_URL;
    
    // 成功码
    public static final String RESPONSE_CODE = "0000";
    
    // 信息的key
    public static final String SUCCESS_KEY = "resultCode";
    // 信息的key
    public static final String ERROR_MSG_KEY = "resultMessage";
    // 获取银行卡列表标志
    public static final String BANK_FAST_PAYS = "page/fastpay/getbankFastPays.do";
    // 取现MAC标志
    public static final String TIXIAN_MAC = "p2p/appDrawMac.action";
    // 一键支付标志
    public static final String SUM_PAY = "p2p/appFastpayAction.action";   //未开通+已开通
    // 一键支付标志
    public static final String UNDREDGE_PAY = "p2p/appNewFastpayAction.action";   //老用户  未开通支付
    // 一键支付标志
    public static final String DREDGE_PAY = "p2p/appOldFastpayAction.action";   //老用户  已开通支付
    // 取现标志
    public static final String TIXIAN_PAY = "p2p/appDrawToBank.action";
    /**
     * These three static fields are shared by every caller in the process and stay null until
     * assigned, so a read before that returns null.
     */
    public static List<Map<String, String>> responseMap;
    public static List<Map<String, String>> bank_card_list;
    public static String new_pid;
    //发送验证码
    public static final String SEND_NOTICE = "page/fastpay/sendsms.action";
    public static final String TIXIAN_URL="page/financial/getMerchantUrl.action";
    
    //验证MAC接口
    public static final String VALIDATE_MAC = "page/fastpay/appRoute.action";
    
    // 操作成功消息的key
    public static final String P2P_SUCCESS_KEY = "rspCode";
    // 错误消息的key
    public static final String P2P_ERROR_MSG_KEY = "rspMsg";
    
    public static String PAY_URL;
    
    public static String DRAWURL;
    
    //更新版本检查服务器上版本XML
    public static final String UPDATE_VERSION_URL = "versionupdate/fastpayP2P_version.xml";
    
    public static final String ACTION_VERSION_UPDATE = "0";// 版本更新动作版本更新
    
    /**
     * These three codes are consecutive and distinct, which lets one handler switch tell them
     * apart; PluginUpdateView posts NEXT and CANCEL as empty messages.
     */
    public static final int MESSAGE_PLUGIN_UPDATE_NEXT = 0x00010010;//第二个消息的下一步
    
    public static final int MESSAGE_PLUGIN_UPDATE_CANCEL = 0x00010011;//第二个消息的取消
    
    public static final int MESSAGE_PLUGIN_UPDATE_OK = 0x00010012;//第二个消息
    
    public static final int REQUEST_CODE = 65568;
}
