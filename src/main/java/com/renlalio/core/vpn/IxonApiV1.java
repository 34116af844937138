/*
 * Calls version 1 of the IXON REST API through a Jetty HttpClient. loadEndpoints must run first:
 * it fetches the discovery document and stores each link's rel and href in a static map. The other
 * calls look up their URL there by rel and throw MissingApiKeyException when it is absent. Each
 * request carries the application and version headers, and the list calls add a bearer token.
 * Results are tagged with version 1 so callers can route later calls back to this API.
 */
package com.renlalio.core.vpn;

import com.renlalio.common.model.vpn.ixon.AdcAgent;
import com.renlalio.common.model.vpn.ixon.AdcCompany;
import com.renlalio.common.model.vpn.ixon.AdcDiscoveryLink;
import com.renlalio.common.model.vpn.ixon.AdcDiscoveryLinkArray;
import com.renlalio.common.model.vpn.ixon.AdcResponseArray;
import com.renlalio.common.model.vpn.ixon.AdcUserToken;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeoutException;

import org.eclipse.jetty.client.HttpClient;
import org.eclipse.jetty.client.api.ContentResponse;
import org.eclipse.jetty.client.api.Request;
import org.eclipse.jetty.http.HttpMethod;

class IxonApiV1 extends ApiClientBase {

	private static final String[] applicationHeader = { "ixapi-application", "YOUR_IXON_APPLICATION_ID" };
	private static final String[] versionHeader = { "ixapi-version", "1" };

	/**
	 * Shared by all calls for the life of the class, filled only by loadEndpoints and keyed by
	 * link rel, such as CompanyList.
	 */
	private static final Map<String, String> endpoints = new HashMap<String, String>();

	static void loadEndpoints( HttpClient c ) {
		// Discovery runs once; if it failed and left the map empty, the next call tries again.
		if( !endpoints.isEmpty() ) return;

		Gson g = new Gson();
		Request r;
		ContentResponse resp;
		try {
			r = c.newRequest( address( "vpn.api.v1", "https://api.ixon.net" ) );
			resp = r.method( HttpMethod.GET ).header( applicationHeader[0], applicationHeader[1] )
					.header( versionHeader[0], versionHeader[1] ).send();
			handleErrors( g, resp );

			AdcDiscoveryLinkArray discoveryLinks = g.fromJson( resp.getContentAsString(),
					AdcDiscoveryLinkArray.class );
			for( AdcDiscoveryLink l : discoveryLinks.getLinks() ) {
				// A rel that appears twice keeps the href of the later link.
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

	static AdcCompany[] getCompanies( final HttpClient c, final AdcUserToken token ) {
		if( !endpoints.containsKey( "CompanyList" ) )
			throw new MissingApiKeyException( "CompanyList" );

		Gson g = new Gson();
		try {
			Request request = c.newRequest( endpoints.get( "CompanyList" ) ).param( "fields", "publicId,name" )
					.header( applicationHeader[0], applicationHeader[1] ).header( versionHeader[0], versionHeader[1] )
					.header( "authorization", "Bearer " + token.getToken() );

			ContentResponse resp = request.send();
			handleErrors( g, resp );

			// The anonymous subclass captures AdcResponseArray<AdcCompany> as its generic
			// superclass, which gives Gson the element type that erasure would otherwise lose.
			AdcResponseArray<AdcCompany> ll = g.fromJson( resp.getContentAsString(),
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
		// Reached only when handleErrors returns for a caught exception instead of throwing.
		return null;
	}

	static AdcAgent[] getAgents( final HttpClient c, final AdcUserToken t, AdcCompany company ) {
		if( !endpoints.containsKey( "AgentList" ) )
			throw new MissingApiKeyException( "AgentList" );

		Gson g = new Gson();
		try {
			// Agents are scoped to one company through the ixapi-company header, which holds the
			// company's public id.
			Request r = c.newRequest( endpoints.get( "AgentList" ) ).param( "fields", "publicId,name,macAddress" )
					.header( applicationHeader[0], applicationHeader[1] ).header( versionHeader[0], versionHeader[1] )
					.header( "authorization", "Bearer " + t.getToken() )
					.header( "ixapi-company", company.getPublicId() );

			ContentResponse resp = r.send();
			handleErrors( g, resp );

			AdcResponseArray<AdcAgent> ll = g.fromJson( resp.getContentAsString(),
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
		return 1;
	}

	/**
	 * Thrown when discovery did not provide the rel a call needs, for example when loadEndpoints
	 * was never run or failed.
	 */
	public static class MissingApiKeyException extends RuntimeException {

		public MissingApiKeyException( String key ) {
			super( "Missing API key: " + key );
		}
	}
}
