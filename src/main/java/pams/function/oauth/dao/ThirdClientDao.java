/*
 * Declares storage for third-party OAuth clients: paged listing filtered by a bean, save and
 * update, lookup by id or by id plus secret, removal and batch creation of client-to-scope links,
 * and the scopes a client holds.
 */
package pams.function.oauth.dao;

import com.xdja.pams.common.util.Page;

import java.util.List;

import pams.function.oauth.bean.ThirdClientBean;
import pams.function.oauth.entity.Scope;
import pams.function.oauth.entity.ThirdClientInfo;
import pams.function.oauth.entity.ThirdClientScope;

public interface ThirdClientDao {

     List<ThirdClientInfo> list(ThirdClientBean thirdClientBean, Page page);

     void save(ThirdClientInfo thirdClientInfo);

     void update(ThirdClientInfo thirdClientInfo);

     ThirdClientInfo queryById(String id);

     void deleteClientScope(String clientId);

     void empower(List<ThirdClientScope> thirdClientScopes);

     void updateClientScope(String clientId, String grantType);

     ThirdClientInfo queryByIdAndSecret(String id, String secret);

     List<Scope> getScopeByClientId(String id);

}
