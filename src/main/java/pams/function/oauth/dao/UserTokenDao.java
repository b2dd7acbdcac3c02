/*
 * Declares storage for user access tokens: create, update, delete, lookup by id or by token value,
 * and a no-argument delete.
 */
package pams.function.oauth.dao;

import pams.function.oauth.entity.UserToken;

public interface UserTokenDao {
	   
	   public void add(UserToken token);
	   
	   public void update(UserToken token);
	    
	   public UserToken queryById(String id);
	   
	   public void delete(UserToken token);

	public UserToken queryByToken(String accessToken);

	public void deleteUserToken();


}
