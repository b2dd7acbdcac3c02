/*
 * Unchecked exception for OAuth business failures; its message is passed on to callers.
 */
package pams.function.oauth.bean;

/**
 * oauth业务异常
 *  具体报错信息见每个code对应的msg
 */
public class OAuthException extends RuntimeException {
    public OAuthException(String msg) {
        super(msg);
    }
}
