package pams.function.oauth.bean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 人员信息资源类型: the table a person-info resource's column belongs to (person, department, device, app).
 */
public enum PersonInfoTypeEnum {

    PERSON("1", "人员信息"),
    DEP("2", "部门信息"),
    DEVICE("3", "设备信息"),
    APP("4", "应用信息");

    private final String code;
    private final String msg;

    PersonInfoTypeEnum(String code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    /**
     * One map per type, with keys code and msg.
     */
    public static List<Map<String, Object>> list() {
        List<Map<String, Object>> list = new ArrayList<>();
        for (PersonInfoTypeEnum type : values()) {
            Map<String, Object> map = new HashMap<>();
            map.put("code", type.code);
            map.put("msg", type.msg);
            list.add(map);
        }
        return list;
    }
}
