/*
 * Runs the cleanup task once over hand-inserted codes, tokens and refresh tokens, then checks row
 * by row what remains. Expired codes and tokens go and live ones stay, while an expired token
 * survives as long as a live refresh token points at it.
 */
package pams.function.oauth;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;

import pams.function.oauth.schedule.DelTask;

public class DelTaskTest extends WebTestBase {

    @Autowired
    private DelTask delTask;

    /**
     * Inserts just the id, value, expiry and unused flag; the id doubles as the value, so rows can
     * be counted by ID.
     */
    private void code(String id, long expire) {
        jdbcTemplate.update("insert into T_OAUTH_CODE (ID, CODE, EXPIRE, IS_USED) values (?, ?, ?, '0')", id, id, expire);
    }

    private void token(String id, long expire) {
        jdbcTemplate.update("insert into T_OAUTH_USER_TOKEN (ID, TOKEN, EXPIRE) values (?, ?, ?)", id, id, expire);
    }

    private void refreshToken(String id, String tokenId, long expire) {
        jdbcTemplate.update("insert into T_OAUTH_USER_REFRESH_TOKEN (ID, TOKEN_ID, REFRESH_TOKEN, EXPIRE) values (?, ?, ?, ?)", id, tokenId, id, expire);
    }

    private int rows(String table, String id) {
        return count("select count(*) from " + table + " where ID = ?", id);
    }

    @Test
    public void deletesExactlyTheExpiredCodesAndTokens() {
        long now = System.currentTimeMillis();
        // One second back, so these rows are already expired when the task runs.
        long past = now - 1000;
        // An hour ahead, 3600 * 1000 ms, so a slow run cannot push the live rows past expiry.
        long future = now + 3600 * 1000;
        code("del_code_expired", past);
        code("del_code_live", future);
        token("del_token_refreshed", past);
        // This refresh token is live, so its expired access token must be kept.
        refreshToken("del_refresh_live", "del_token_refreshed", future);
        token("del_token_both_expired", past);
        // Both rows are expired, so both must go.
        refreshToken("del_refresh_expired", "del_token_both_expired", past);
        token("del_token_expired", past);
        token("del_token_live", future);

        delTask.delCodeAndToken();

        assertEquals(0, rows("T_OAUTH_CODE", "del_code_expired"));
        assertEquals(1, rows("T_OAUTH_CODE", "del_code_live"));
        assertEquals(1, rows("T_OAUTH_USER_TOKEN", "del_token_refreshed"));
        assertEquals(1, rows("T_OAUTH_USER_REFRESH_TOKEN", "del_refresh_live"));
        assertEquals(0, rows("T_OAUTH_USER_REFRESH_TOKEN", "del_refresh_expired"));
        assertEquals(0, rows("T_OAUTH_USER_TOKEN", "del_token_both_expired"));
        assertEquals(0, rows("T_OAUTH_USER_TOKEN", "del_token_expired"));
        assertEquals(1, rows("T_OAUTH_USER_TOKEN", "del_token_live"));
    }
}
