package com.app.oauth.token;

import com.app.oauth.Client;
import com.app.oauth.Server;
import com.app.oauth.exception.InvalidTokenTypeException;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;

/**
 * This abstract class is the parent of any token type definition in the OAuth 2.0 workflow.
 * It is used to specify details about the different token types, e.g. {@link BearerToken} and {@link MacToken}, and how to create correct requests.
 */
public abstract class TokenTypeDefinition {
	/**
	 * Name of the token type
	 */
	public abstract String getName();

	/**
	 * Token type specific parameters to include in an access token request
	 * 
	 */
	public abstract List<String> getAdditionalTokenParameters();

	/**
	 * Returns an empty token type specific {@link Token} object
	 * 
	 */
	public abstract Token getEmptyToken();

	/**
	 * Returns an authorized HTTP GET request (the token type specific Authorization header)
	 * 
	 * @param mandatoryParameters The parameters to include in the request
	 * @param resURL The URL of the requested resource
	 * @param server The Server object used in creating the Authorization header
	 * @param client The Client object used in creating the Authorization header
	 * @param useHeader Whether to use the Authorization header
	 * @return The authorized HTTPGet request
	 * @throws InvalidTokenTypeException
	 */
	public abstract HttpGet getAuthorizedHttpGet(List<NameValuePair> mandatoryParameters, String resURL, Server server, Client client,
			boolean useHeader) throws InvalidTokenTypeException;

	/**
	 * Returns an authorized HTTP POST request (the token type specific Authorization header)
	 * 
	 * @param mandatoryParameters The parameters to include in the request
	 * @param resURL The URL of the requested resource
	 * @param server The Server object used in creating the Authorization header
	 * @param client The Client object used in creating the Authorization header
	 * @param useHeader Whether to use the Authorization header
	 * @return The authorized HTTPPost request
	 * @throws InvalidTokenTypeException
	 */
	public abstract HttpPost getAuthorizedHttpPost(List<NameValuePair> mandatoryParameters, String resURL, Server server, Client client,
			boolean useHeader) throws InvalidTokenTypeException;

	/**
	 * Returns an authorized HTTP PUT request (the token type specific Authorization header)
	 * 
	 * @param mandatoryParameters The parameters to include in the request
	 * @param resURL The URL of the requested resource
	 * @param server The Server object used in creating the Authorization header
	 * @param client The Client object used in creating the Authorization header
	 * @param useHeader Whether to use the Authorization header
	 * @return The authorized HTTPPut request
	 * @throws InvalidTokenTypeException
	 */
	public abstract HttpPut getAuthorizedHttpPut(List<NameValuePair> mandatoryParameters, String resURL, Server server, Client client,
			boolean useHeader) throws InvalidTokenTypeException;

	/**
	 * Returns an authorized HTTP DELETE request (the token type specific Authorization header)
	 * 
	 * @param mandatoryParameters The parameters to include in the request
	 * @param resURL The URL of the requested resource
	 * @param server The Server object used in creating the Authorization header
	 * @param client The Client object used in creating the Authorization header
	 * @param useHeader Whether to use the Authorization header
	 * @return The authorized HTTPDelete request
	 * @throws InvalidTokenTypeException
	 */
	public abstract HttpDelete getAuthorizedHttpDelete(List<NameValuePair> mandatoryParameters, String resURL, Server server, Client client,
			boolean useHeader) throws InvalidTokenTypeException;

	/**
	 * Return the Authentication scheme of the Authorization header of this token type
	 * 
	 * @return The authentication scheme
	 */
	public abstract String getHttpAuthenticationScheme();

	/**
	 * Request the resource at {@code resURL} and return the response.
	 * 
	 * @param token The Token previously obtained in the OAuth 2.0 workflow
	 * @param client The Client
	 * @param server The Server 
	 * @param resURL The URL of the resource which is accessed
	 * @param reqBody The request body
	 * @return The response from the requested resource
	 */
	public abstract String requestProtectedResource(Token token, Client client, Server server, String resURL, String reqBody);
}
