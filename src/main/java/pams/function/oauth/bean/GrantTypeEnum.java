package pams.function.oauth.bean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 授权类型: the type of a scope, and the types a third-party client may be granted.
 */
public enum GrantTypeEnum {

    PERSON("1", "用户信息"),
    INTERFACE("2", "接口");

    private final String code;
    private final String name;

    GrantTypeEnum(String code, String name) {
        this.code = code;
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    /**
     * The name of the type with this code, or null for an unknown code.
     */
    public static String getNameByCode(String code) {
        for (GrantTypeEnum type : values()) {
            if (type.code.equals(code)) {
                return type.name;
            }
        }
        return null;
    }

    /**
     * One map per type, with keys code and name.
     */
    public static List<Map<String, Object>> list() {
        List<Map<String, Object>> list = new ArrayList<>();
        for (GrantTypeEnum type : values()) {
            Map<String, Object> map = new HashMap<>();
            map.put("code", type.code);
            map.put("name", type.name);
            list.add(map);
        }
        return list;
    }
}
