/*
 * Issues, renews and looks up OAuth access tokens, and builds the person data that a token's
 * scopes expose. createToken stores a new UserToken from an authorization code, then a
 * RefreshToken linked to it through the token's id. delayToken later gives that same row a new
 * token value and expiry, while the refresh token is reused. queryUserInfo reads the person-info
 * resources of the given scopes and sorts their columns by type into four select lists. It runs
 * one query for each non-empty list, against the person, department, device and app tables. The
 * app query is limited to the ids from queryPersonAppId, which merges area-based grants with the
 * default grants from queryDefaultLimits.
 */
package pams.function.oauth.service.impl;

import com.xdja.pams.bims.entity.Person;
import com.xdja.pams.common.util.Util;
import com.xdja.pams.syms.entity.CommonCode;
import com.xdja.pams.syms.service.CommonCodeService;
import com.xdja.pams.syms.service.SystemConfigService;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.CollectionUtils;

import pams.function.oauth.bean.PersonInfoBean;
import pams.function.oauth.bean.PersonInfoTypeEnum;
import pams.function.oauth.bean.TokenBean;
import pams.function.oauth.dao.RefreshTokenDao;
import pams.function.oauth.dao.ResourcesDao;
import pams.function.oauth.dao.UserTokenDao;
import pams.function.oauth.entity.OAuthCode;
import pams.function.oauth.entity.PersonInfoResource;
import pams.function.oauth.entity.RefreshToken;
import pams.function.oauth.entity.UserToken;
import pams.function.oauth.service.OAuthTokenService;
import pams.function.oauth.service.ResourcesService;

/**
 * Token 服务
 *
 */
@Service
public class OAuthTokenServiceImpl implements OAuthTokenService {
    private final static Logger LOGGER = LoggerFactory.getLogger(OAuthTokenServiceImpl.class);
    @Autowired
    private UserTokenDao userTokenDao;
    @Autowired
    private RefreshTokenDao refreshTokenDao;
    @Autowired
    private SystemConfigService systemConfigService;
    @Autowired
    private ResourcesService resourcesService;
    /**
     * Runs both the select statements built in queryUserInfo and the app-id lookups used to limit
     * the app query.
     */
    @Autowired
    private ResourcesDao resourcesDao;
    @Autowired
    private CommonCodeService commonCodeService;

    //创建token
    @Transactional
    public TokenBean createToken(OAuthCode oAuthCode) {
        UserToken userToken = new UserToken();
        userToken.setClientId(oAuthCode.getClientId());
        userToken.setPersonId(oAuthCode.getPersonId());
        userToken.setScopeId(oAuthCode.getScopeId());
        userToken.setToken(Util.getUUID());
        // The value is taken as seconds and multiplied by 1000. For example, "3600" gives
        // 3,600,000 ms, one hour. A blank value keeps the default of 7,200,000 ms, two hours.
        String tokenExpire = systemConfigService.getValueByCode("token_expire_in");
        long tokenExpireLong = 2 * 60 * 60 * 1000;
        if (StringUtils.isNotBlank(tokenExpire)) {
            try {
                tokenExpireLong = Long.parseLong(tokenExpire) * 1000;
            } catch (NumberFormatException e) {
                LOGGER.error("token失效时间配置不正确", e);
            }
        }

        userToken.setExpire(System.currentTimeMillis() + tokenExpireLong);
        // The token is stored first because the refresh token built next reads this token's id to
        // link the two.
        userTokenDao.add(userToken);

        RefreshToken refreshToken = new RefreshToken();
        refreshToken.setTokenId(userToken.getId());
        // This setting counts days, not seconds. For example, "7" becomes 7 * 24 * 60 * 60 * 1000
        // = 604,800,000 ms. A blank or invalid value keeps three days, 259,200,000 ms.
        String refreshTokenExpire = systemConfigService.getValueByCode("refresh_token_expire_in");
        long refreshTokenExpireLong = 3 * 24 * 60 * 60 * 1000;
        if (StringUtils.isNotBlank(refreshTokenExpire)) {
            try {
                refreshTokenExpireLong = Long.parseLong(refreshTokenExpire) * 24 * 60 * 60 * 1000;
            } catch (NumberFormatException e) {
                LOGGER.error("refresh_token失效时间配置不正确", e);
            }
        }
        refreshToken.setExpire(System.currentTimeMillis() + refreshTokenExpireLong);
        refreshToken.setRefreshToken(Util.getUUID());
        refreshTokenDao.add(refreshToken);
        // The returned expiry is the access token's, not the refresh token's.
        return new TokenBean(userToken.getToken(), refreshToken.getRefreshToken(),
                userToken.getExpire(), userToken.getPersonId());
    }

    //根据token获取token信息
    public UserToken queryByToken(String token) {
        return userTokenDao.queryByToken(token);
    }

    //根据范围id集合获取人员信息
    public PersonInfoBean queryUserInfo(String scopeIds, Person person) {
        PersonInfoBean personInfoBean = new PersonInfoBean();
        // Each resource carries a type code, a table column name and an alias. With no resources,
        // every builder stays empty and an empty bean is returned.
        List<PersonInfoResource> userResources = resourcesService.queryUserResByScopeIds(scopeIds);
        StringBuilder personInfoSql = new StringBuilder();
        StringBuilder depInfoSql = new StringBuilder();
        StringBuilder deviceInfoSql = new StringBuilder();
        StringBuilder appInfoSql = new StringBuilder();
        // Each resource appends ` column as "alias",` to the builder for its type; for example,
        // column name with alias userName adds ` name as "userName",`. A type that matches none of
        // the four codes is ignored.
        for (PersonInfoResource personInfoResource : userResources) {
            if (PersonInfoTypeEnum.PERSON.getCode().equals(personInfoResource.getType())) {
                personInfoSql.append(" ").append(personInfoResource.getColumnName()).append(" as ")
                        .append("\"").append(personInfoResource.getAlign()).append("\"").append(",");
            }
            if (PersonInfoTypeEnum.DEP.getCode().equals(personInfoResource.getType())) {
                depInfoSql.append(" ").append(personInfoResource.getColumnName()).append(" as ")
                        .append("\"").append(personInfoResource.getAlign()).append("\"").append(",");
            }
            if (PersonInfoTypeEnum.DEVICE.getCode().equals(personInfoResource.getType())) {
                deviceInfoSql.append(" ").append(personInfoResource.getColumnName()).append(" as ")
                        .append("\"").append(personInfoResource.getAlign()).append("\"").append(",");
            }
            if (PersonInfoTypeEnum.APP.getCode().equals(personInfoResource.getType())) {
                appInfoSql.append(" ").append(personInfoResource.getColumnName()).append(" as ")
                        .append("\"").append(personInfoResource.getAlign()).append("\"").append(",");
            }
        }

        // StringUtils accepts the builder as a CharSequence, so a section is queried only if at
        // least one column was appended.
        if (StringUtils.isNotBlank(personInfoSql)) {

            personInfoSql.insert(0, "select ");
            // The substring drops the trailing comma left by the last appended column.
            String sql = personInfoSql.substring(0, personInfoSql.length() - 1);
            // Only rows with flag '0' are selected, and only the first row returned becomes the
            // person map.
            sql += " from t_person where flag = '0' and id = '" + person.getId() + "'";
            List<Map<String, Object>> personInfo = resourcesDao.queryBySql(sql);

            if (!CollectionUtils.isEmpty(personInfo)) {
                personInfoBean.setPersonInfo(personInfo.get(0));
            }
        }

        if (StringUtils.isNotBlank(depInfoSql)) {
            depInfoSql.insert(0, "select ");
            String sql = depInfoSql.substring(0, depInfoSql.length() - 1);
            // The department is found through the person's dep_id in a subquery, so a person row
            // is needed even though the filter is on t_department.
            sql += " from t_department where flag = '0' and id = (select dep_id from t_person where id = '"
                    + person.getId() + "')";
            List<Map<String, Object>> depInfo = resourcesDao.queryBySql(sql);
            if (!CollectionUtils.isEmpty(depInfo)) {
                personInfoBean.setDepInfo(depInfo.get(0));
            }
        }

        if (StringUtils.isNotBlank(deviceInfoSql)) {
            deviceInfoSql.insert(0, "select ");
            String sql = deviceInfoSql.substring(0, deviceInfoSql.length() - 1);
            // All devices with state '3' bound to the person are kept as a list, not just the
            // first.
            sql += " from t_device where state = '3' and person_id = '" + person.getId() + "'";
            List<Map<String, Object>> deviceInfo = resourcesDao.queryBySql(sql);
            if (!CollectionUtils.isEmpty(deviceInfo)) {
                personInfoBean.setDeviceInfo(deviceInfo);
            }
        }

        if (StringUtils.isNotBlank(appInfoSql)) {
            // Any exception in the app section is logged and swallowed, so the person, department
            // and device data already gathered is still returned, with app info left unset.
            try {
                appInfoSql.insert(0, "select ");
                String sql = appInfoSql.substring(0, appInfoSql.length() - 1);
                Set<String> appIdList = queryPersonAppId(person);
                // When the person has no app ids, no app query runs and app info stays unset.
                if (!CollectionUtils.isEmpty(appIdList)) {
                    String appIds = Util.listToString(new ArrayList<>(appIdList));
                    sql += "from t_app where app_id in (" + appIds + ")";

                    List<Map<String, Object>> appInfo = resourcesDao.queryBySql(sql);
                    if (!CollectionUtils.isEmpty(appInfo)) {
                        personInfoBean.setAppInfo(appInfo);
                    }
                }
            } catch (Exception e) {
                LOGGER.error(e.getMessage(), e);
            }

        }
        return personInfoBean;
    }

    //根据刷新token获取该客户端的刷新token信息
    public RefreshToken queryRefreshToken(String refreshToken, String clientId) {
        return refreshTokenDao.queryByRefreshToken(refreshToken, clientId);
    }

    //延期
    @Transactional
    public TokenBean delayToken(RefreshToken refreshToken) {
        // The refresh token's tokenId points at the access token row. If that row is missing, the
        // exception rolls back the transaction.
        UserToken userToken = userTokenDao.queryById(refreshToken.getTokenId());
        if (userToken == null) {
            throw new RuntimeException("refreshToken对应的token信息不存在");
        }
        String tokenExpire = systemConfigService.getValueByCode("token_expire_in");
        // The stored token value is replaced, so the previous access token string is no longer the
        // one on this row.
        userToken.setToken(Util.getUUID());
        long tokenExpireLong = 2 * 60 * 60 * 1000;
        if (StringUtils.isNotBlank(tokenExpire)) {
            try {
                tokenExpireLong = Long.parseLong(tokenExpire) * 1000;
            } catch (NumberFormatException e) {
                LOGGER.error("token失效时间配置不正确", e);
            }
        }
        userToken.setExpire(System.currentTimeMillis() + tokenExpireLong);
        userTokenDao.update(userToken);
        // The refresh token and its expiry are returned unchanged; only the access token is
        // renewed.
        return new TokenBean(userToken.getToken(), refreshToken.getRefreshToken(),
                userToken.getExpire(), userToken.getPersonId());
    }

    //清除过期刷新token
    @Transactional
    public void delExpiredRefreshToken() {
        refreshTokenDao.deleteExpiredRefreshToken();
    }

    //清除过期token
    @Transactional
    public void delExpireToken() {
        userTokenDao.deleteUserToken();
    }

    /**
     * 人员的相关app权限
     */
    private Set<String> queryPersonAppId(Person person) {
        List<String> types = new ArrayList<>();
        // The code of every "appusearea" common code is passed as an area type to the per-person
        // app lookup.
        List<CommonCode> list = commonCodeService.queryByType("appusearea");
        for (CommonCode code : list) {
            types.add(code.getCode());
        }
        List<String> appIds = resourcesDao.queryAppUserAreaByPersonId(person, types.toArray(new String[0]));
        // Defaults are gathered first and the person's area grants are added into the same set, so
        // an app granted both ways appears once.
        Set<String> defaultAppIds = queryDefaultLimits();
        defaultAppIds.addAll(appIds);
        return defaultAppIds;
    }

    /**
     * 默认权限
     */
    private Set<String> queryDefaultLimits() {
        List<CommonCode> codes = commonCodeService.queryByType("appLimitDefault");
        Set<String> defaultLimits = new HashSet<>();
        for (CommonCode commonCode : codes) {
            // Only default-permission codes with status "1" count. Each one's name is used as a
            // package name, and packages with no matching app ids add nothing.
            if (!"1".equals(commonCode.getStatus())) {
                continue;
            }
            String packageName = commonCode.getName();
            List<String> appIds = resourcesDao.queryAppIdByPackageName(packageName);
            if (CollectionUtils.isEmpty(appIds)) {
                continue;
            }
            defaultLimits.addAll(appIds);
        }
        return defaultLimits;
    }
}
