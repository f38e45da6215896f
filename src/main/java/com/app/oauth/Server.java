package com.app.oauth;

/**
 * The OAuth 2.0 server that a {@link com.app.oauth.token.TokenTypeDefinition} authorizes requests to.
 */
public class Server {
}
