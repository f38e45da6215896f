/*
 * Checks the OAuth token types, the exception messages and the random-string helper, and that a
 * token's type survives Java serialization.
 */
package com.app.oauth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.app.oauth.common.Util;
import com.app.oauth.exception.InvalidGrantException;
import com.app.oauth.exception.InvalidRequestException;
import com.app.oauth.exception.OAuthException;
import com.app.oauth.token.BearerToken;
import com.app.oauth.token.MacToken;
import com.app.oauth.token.Token;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.junit.Test;

public class OAuthTest {

	@Test
	public void tokensExceptionsAndRandomStrings() {
		// Token's three-argument constructor sets no type, so "bearer" and "mac" come only from
		// the subclasses setting their own.
		assertEquals("bearer", new BearerToken("t", "basic", 3600).getType());
		MacToken mac = new MacToken("t", "basic", 3600);
		assertEquals("mac", mac.getType());
		assertEquals("", mac.getExt());

		OAuthException grant = new InvalidGrantException();
		assertTrue(grant.getMessage().startsWith("The provided authorization grant is invalid"));
		assertEquals("bad", new InvalidRequestException("bad").getMessage());

		// A length of 0 gives an empty string; for 500 the test checks the length and that every
		// character is a letter, digit, plus or slash.
		assertEquals("", Util.getRandomString(0));
		String random = Util.getRandomString(500);
		assertEquals(500, random.length());
		assertTrue(random.matches("[A-Za-z0-9+/]+"));
	}

	@Test
	public void serializedTokensKeepTheirType() throws Exception {
		// Each token is written to bytes and read back as a new object; the type survives because
		// Token is Serializable and its type field isn't transient.
		for (Token token : new Token[] { new BearerToken("t", "basic", 3600), new MacToken("t", "basic", 3600) }) {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(bytes);
			out.writeObject(token);
			out.close();
			Object back = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
			assertEquals(token.getType(), ((Token) back).getType());
		}
	}
}
