/*
 * Calls version 2 of the API with the same pattern as the version 1 client, but with its own
 * headers, discovery address and static endpoint map. loadEndpoints must run first. getSector,
 * createAccessToken, getCompanies and getAgents then look up their URL by rel and throw
 * MissingV2ApiKeyException when it is missing. createAccessToken exchanges a key, a secret and an
 * optional sector for a bearer token, which getCompanies and getAgents send in the authorization
 * header. Company and agent results are tagged with version 2 for later routing.
 */
package com.renlalio.core.vpn;

import com.renlalio.common.model.vpn.ixon.AdcAgent;
import com.renlalio.common.model.vpn.ixon.AdcCompany;
import com.renlalio.common.model.vpn.ixon.AdcDiscoveryLink;
import com.renlalio.common.model.vpn.ixon.AdcDiscoveryLinkArrayV2;
import com.renlalio.common.model.vpn.ixon.AdcResponse;
import com.renlalio.common.model.vpn.ixon.AdcResponseArray;
import com.renlalio.common.model.vpn.ixon.AdcSector;
import com.renlalio.common.model.vpn.ixon.AdcSectorArray;
import com.renlalio.common.model.vpn.ixon.AdcUserToken;
import com.google.gson.Gson;

import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeoutException;

import org.eclipse.jetty.client.HttpClient;
import org.eclipse.jetty.client.api.ContentResponse;
import org.eclipse.jetty.client.api.Request;
import org.eclipse.jetty.client.util.StringContentProvider;
import org.eclipse.jetty.http.HttpMethod;

import unnamed.ErrorLogger;

class IxonApiV2 extends ApiClientBase {

	private static final String[] applicationHeader = { "Api-Application", "YOUR_IXON_APPLICATION_ID" };
	private static final String[] versionHeader = { "Api-Version", "2" };

	/**
	 * Separate from the version 1 map, so each API version keeps its own rel-to-URL table.
	 */
	private static final Map<String, String> endpoints = new HashMap<String, String>();

	static void loadEndpoints( HttpClient c ) {
		// Returns at once after a successful discovery; an empty map after a failure makes the
		// next call retry.
		if( !endpoints.isEmpty() ) return;

		Gson g = new Gson();
		try {
			Request r = c.newRequest( address( "vpn.api.v2", "https://api.ayayot.com" ) );
			ContentResponse rr = r.method( HttpMethod.GET ).header( applicationHeader[0], applicationHeader[1] )
					.header( versionHeader[0], versionHeader[1] ).send();
			handleErrors( g, rr );

			AdcDiscoveryLinkArrayV2 discoveryLinks = g.fromJson( rr.getContentAsString(),
					AdcDiscoveryLinkArrayV2.class );
			// The version 2 discovery body lists its links under data, where version 1 uses links.
			for( AdcDiscoveryLink l : discoveryLinks.getData() ) {
				endpoints.put( l.getRel(), l.getHref() );
			}
		}
		catch( ExecutionException ee ) {
			handleErrors( g, ee );
		}
		catch( InterruptedException ei ) {
			handleErrors( ei );
		}
		catch( TimeoutException eti ) {
			handleErrors( eti );
		}
	}

	static AdcSector getSector( final HttpClient c ) {
		if( !endpoints.containsKey( "SectorList" ) )
			throw new MissingV2ApiKeyException( "SectorList" );

		Gson g = new Gson();
		try {
			// Sent with only the application and version headers; no authorization header is added
			// for the sector list.
			Request r = c.newRequest( endpoints.get( "SectorList" ) ).method( HttpMethod.GET )
					.header( applicationHeader[0], applicationHeader[1] ).header( versionHeader[0], versionHeader[1] );

			ContentResponse rr = r.send();
			handleErrors( g, rr );

			AdcSectorArray sl = g.fromJson( rr.getContentAsString(), AdcSectorArray.class );
			// Several sectors are logged with their count, but the first is still used: for three
			// sectors the log shows 3 and element 0 is returned. An empty list gives null.
			if( sl.getData().length > 1 )
				ErrorLogger.log( "Found more than one StrideLinx sector: " + sl.getData().length );

			if( sl.getData().length < 1 )
				return null;
			return sl.getData()[0];
		}
		catch( ExecutionException ee ) {
			handleErrors( g, ee );
		}
		catch( InterruptedException ei ) {
			handleErrors( ei );
		}
		catch( TimeoutException eti ) {
			handleErrors( eti );
		}
		return null;
	}

	static AdcUserToken createAccessToken( final HttpClient c, final String key, final String secret,
			final String sector ) {
		if( !endpoints.containsKey( "AccessTokenList" ) )
			throw new MissingV2ApiKeyException( "AccessTokenList" );

		Gson g = new Gson();
		// Requested token lifetime, sent in the request body and also stored on the returned
		// token.
		int duration = 3600; // in seconds
		try {
			// The Basic credential is Base64 of key, sector and secret joined by colons. With key
			// k, sector null and secret s, the encoded text is k::s, so a missing sector leaves an
			// empty middle field.
			Request r = c.newRequest( endpoints.get( "AccessTokenList" ) ).method( HttpMethod.POST )
					.param( "fields", "expiresIn,publicId,secretId" ).header( applicationHeader[0], applicationHeader[1] )
					.header( versionHeader[0], versionHeader[1] ).header( "authorization",
							"Basic " + Base64.getEncoder().encodeToString(
									( key + ":" + ( sector == null ? "" : sector ) + ":" + secret ).getBytes() ) )
					.content( new StringContentProvider( "{\"expiresIn\": \"" + ( duration ) + "\"}" ),
							"application/json" );

			ContentResponse rr = r.send();
			handleErrors( g, rr );

			AdcResponse<AdcUserToken> ut = g.fromJson( rr.getContentAsString(),
					new AdcResponse<AdcUserToken>() {
					}.getClass().getGenericSuperclass() );

			// Overwrites whatever expiresIn the response carried with the 3600 seconds that were
			// requested.
			ut.getData().setExpiresIn( duration );
			return ut.getData();
		}
		catch( ExecutionException ee ) {
			handleErrors( g, ee );
		}
		catch( InterruptedException ei ) {
			handleErrors( ei );
		}
		catch( TimeoutException eti ) {
			handleErrors( eti );
		}
		// Null comes back only when handleErrors returns for a caught exception instead of
		// throwing.
		return null;
	}

	static AdcCompany[] getCompanies( final HttpClient c, final AdcUserToken t ) {
		if( !endpoints.containsKey( "CompanyList" ) )
			throw new MissingV2ApiKeyException( "CompanyList" );

		Gson g = new Gson();
		try {
			Request r = c.newRequest( endpoints.get( "CompanyList" ) ).param( "fields", "publicId,name" )
					.header( applicationHeader[0], applicationHeader[1] ).header( versionHeader[0], versionHeader[1] )
					.header( "authorization", "Bearer " + t.getToken() );

			ContentResponse rr = r.send();
			handleErrors( g, rr );

			// The anonymous subclass keeps the AdcCompany type argument so Gson can build the
			// array elements.
			AdcResponseArray<AdcCompany> ll = g.fromJson( rr.getContentAsString(),
					new AdcResponseArray<AdcCompany>() {
					}.getClass().getGenericSuperclass() );

			// Fix the sourceVersion elements
			setSourceVersion( ll.getData(), getVersion() );
			return ll.getData();
		}
		catch( ExecutionException ee ) {
			handleErrors( g, ee );
		}
		catch( InterruptedException ei ) {
			handleErrors( ei );
		}
		catch( TimeoutException eti ) {
			handleErrors( eti );
		}
		return null;
	}

	static AdcAgent[] getAgents( final HttpClient c, final AdcUserToken t, AdcCompany company ) {
		if( !endpoints.containsKey( "AgentList" ) )
			throw new MissingV2ApiKeyException( "AgentList" );

		Gson g = new Gson();
		try {
			// The company is selected through the Api-Company header holding its public id; the
			// version 1 API uses ixapi-company instead.
			Request r = c.newRequest( endpoints.get( "AgentList" ) ).param( "fields", "publicId,name,macAddress" )
					.header( applicationHeader[0], applicationHeader[1] ).header( versionHeader[0], versionHeader[1] )
					.header( "authorization", "Bearer " + t.getToken() )
					.header( "Api-Company", company.getPublicId() );

			ContentResponse rr = r.send();
			handleErrors( g, rr );

			AdcResponseArray<AdcAgent> ll = g.fromJson( rr.getContentAsString(),
					new AdcResponseArray<AdcAgent>() {
					}.getClass().getGenericSuperclass() );
			// Fix the sourceVersion elements
			setSourceVersion( ll.getData(), getVersion() );
			return ll.getData();
		}
		catch( ExecutionException ee ) {
			handleErrors( g, ee );
		}
		catch( InterruptedException ei ) {
			handleErrors( ei );
		}
		catch( TimeoutException eti ) {
			handleErrors( eti );
		}
		return null;
	}

	protected static int getVersion() {
		return 2;
	}

	/**
	 * Thrown when version 2 discovery lacks a needed rel, such as before loadEndpoints has filled
	 * the map.
	 */
	public static class MissingV2ApiKeyException extends RuntimeException {

		public MissingV2ApiKeyException( String key ) {
			super( "Missing API key: " + key );
		}
	}
}
