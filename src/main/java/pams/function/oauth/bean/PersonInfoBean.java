/*
 * Holds a user-info answer split by source table. Each map is keyed by the aligns of the granted
 * person-info resources rather than by column names, so a NAME column with align depName appears
 * as depInfo.depName.
 */
package pams.function.oauth.bean;

import java.util.List;
import java.util.Map;

/**
 * 用户信息: each part holds the columns chosen by the granted person-info resources, under their align.
 */
public class PersonInfoBean {

    private Map<String, Object> personInfo;
    private Map<String, Object> depInfo;
    /**
     * These are lists because a person can have several device or app rows; two apps give appInfo
     * two entries.
     */
    private List<Map<String, Object>> deviceInfo;
    private List<Map<String, Object>> appInfo;

    public Map<String, Object> getPersonInfo() {
        return personInfo;
    }

    public void setPersonInfo(Map<String, Object> personInfo) {
        this.personInfo = personInfo;
    }

    public Map<String, Object> getDepInfo() {
        return depInfo;
    }

    public void setDepInfo(Map<String, Object> depInfo) {
        this.depInfo = depInfo;
    }

    public List<Map<String, Object>> getDeviceInfo() {
        return deviceInfo;
    }

    public void setDeviceInfo(List<Map<String, Object>> deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    public List<Map<String, Object>> getAppInfo() {
        return appInfo;
    }

    public void setAppInfo(List<Map<String, Object>> appInfo) {
        this.appInfo = appInfo;
    }
}
