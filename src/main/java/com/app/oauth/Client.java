package com.app.oauth;

/**
 * The OAuth 2.0 client that a {@link com.app.oauth.token.TokenTypeDefinition} authorizes requests for.
 */
public class Client {
}
