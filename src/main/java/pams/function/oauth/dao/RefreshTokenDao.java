/*
 * Declares storage for refresh tokens: create, update, delete, lookups by id, by token value
 * within a client, or by access-token id, and removal of expired rows.
 */
package pams.function.oauth.dao;

import pams.function.oauth.entity.RefreshToken;

public interface RefreshTokenDao {
   
   public void add(RefreshToken refreshToken);
   
   public void update(RefreshToken refreshToken);
    
   public RefreshToken queryById(String id);
   
   public RefreshToken queryByRefreshToken(String refreshToken, String clientId);

   public RefreshToken queryByTokenId(String tokenId);
   
   public void delete(RefreshToken refreshToken);

   public void deleteExpiredRefreshToken();
}
