/*
 * Builds the text the endpoints write, a JSON object with keys code, msg and data. The constructor
 * is private, so callers only ever get the serialized string from the static factories.
 */
package pams.function.oauth.bean;

import com.xdja.pams.common.util.Util;

/**
 * 接口返回结果: the JSON text the controllers write, code "0" on success and the error code otherwise.
 */
public class Result {

    public static final String SUCCESS = "0";
    public static final String FAIL = "1";

    private String code;
    private String msg;
    private Object data;

    private Result(String code, String msg, Object data) {
        this.code = code;
        this.msg = msg;
        this.data = data;
    }

    public static String success(Object data) {
        return Util.toJsonStr(new Result(SUCCESS, "成功", data));
    }

    /**
     * Carries endpoint-specific codes, such as 2 for a wrong client secret or 4 for an unknown
     * token.
     */
    public static String fail(String code, String msg) {
        return Util.toJsonStr(new Result(code, msg, null));
    }

    public static String fail(String msg) {
        return fail(FAIL, msg);
    }

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public Object getData() {
        return data;
    }
}
