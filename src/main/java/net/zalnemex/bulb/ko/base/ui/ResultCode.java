/*
 * Integer result codes: -1 for an unknown failure, 0 for success, and positive values for specific
 * error kinds.
 */
package net.zalnemex.bulb.ko.base.ui;

public class ResultCode {
    public static final int UNKNOWN = -1;  //未知故障
    public static final int OK = 0;  //正常
    public static final int ERROR_VERIFY = 1;  //验证错误
    public static final int ERROR_SERVER = 2;  //服务器错误
    public static final int ERROR_NETWORK = 3;  //网络错误
}
