/*
 * Shared result codes and user-facing error messages for API requests.
 */
package app.net.request;

public class ApiConstants {

    public static final class ResultCodes {
        public static final int CODE_OK = 0;
        /**
         * ApiRequest.isSuccess treats this code and CODE_OK alike as success.
         */
        public static final int CODE_OK_ALT = 999;
        public static final int CODE_NETWORK_ERROR = -1;
        public static final int CODE_GENERIC_ERROR = -2;
        /**
         * ApiRequest.handleResult pauses the app and shows LOGIN_EXPIRED_MSG when a reply that did
         * not come from the cache carries this code.
         */
        public static final int CODE_LOGIN_EXPIRED = 1010;
    }

    public static final class ErrorMessages {
        public static final String NETWORK_ERROR_MSG = "网络请求错误";
        public static final String PARSE_ERROR_MSG = "数据解析出错";
        public static final String NOT_LOGGED_IN_MSG = "用户未登录，请重新登录！";
        public static final String LOGIN_EXPIRED_MSG = "用户登录过期，请重新登录！";
    }
}
