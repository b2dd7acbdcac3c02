/*
 * Runs a daily scheduled cleanup of expired authorization codes, refresh tokens and tokens, but
 * only after confirming that the code table exists.
 */
package pams.function.oauth.schedule;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

import pams.function.oauth.service.OAuthCodeService;
import pams.function.oauth.service.OAuthTokenService;

@Component
public class DelTask {

	private static final Logger log = LoggerFactory.getLogger(DelTask.class);

	@Autowired
	private OAuthCodeService oAuthCodeService;

	@Autowired
	private OAuthTokenService oAuthTokenService;

	/***
	 * 每天23点，删除过期的code、过期的refresh_token以及过期的token
	 */
	@Scheduled(cron = "0 0 23 * * ?")
	public void delCodeAndToken() {
		// Any exception from the table check or a delete is logged and swallowed, so the deletes
		// after a failing one are skipped for that run while later runs still happen.
		try {
			// 判断oAuth表是否存在
			Boolean tableExist = oAuthCodeService.checkTableExist();
			if (tableExist) {
				oAuthCodeService.delExpiredCode();
				oAuthTokenService.delExpiredRefreshToken();
				oAuthTokenService.delExpireToken();
			}
		} catch (Exception e) {
			log.error(e.getMessage(), e);
		}
	}
}
