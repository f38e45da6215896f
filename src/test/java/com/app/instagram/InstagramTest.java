/*
 * Checks that the client turns the API's error answers into its two exception types, each carrying
 * the API's message; StandIn.start() runs before each call.
 */
package com.app.instagram;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.app.oauth.exception.OAuthException;
import com.pelvora.instamapia.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InstagramTest {

	@Test
	public void aCallWithoutATokenFailsAsAnOAuthError() throws Exception {
		StandIn.start();
		try {
			// A null token leaves access_token out of the query, and the answer's OAuth error type
			// makes request throw OAuthException.
			new Instagram("", "", null, "").getUsersSearch("anna");
			fail();
		} catch (OAuthException e) {
			assertEquals("Missing client_id or access_token URL parameter.", e.getMessage());
		}
	}

	@Test
	public void aLikeOfAnUnknownPhotoFailsAsAnApiError() throws Exception {
		StandIn.start();
		try {
			// A token is sent, so the error answer here isn't an OAuth one and arrives as
			// IGramException.
			new Instagram("", "", "token", "").getMediaLike("404_0");
			fail();
		} catch (IGramException e) {
			assertEquals("invalid media id", e.getMessage());
		}
	}
}
