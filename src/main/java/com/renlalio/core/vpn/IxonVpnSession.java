/*
 * Holds one shared session: a lazily started HttpClient used by both API versions, the current
 * access token and a cached sector. Each API call first runs ensureClient, which starts the client
 * and loads discovery for version 1 and then version 2. login creates the token through version 2
 * and saves the key, plus the encrypted secret if asked, to a file. Agent lookups go to the
 * version each company came from.
 */
package com.renlalio.core.vpn;

import unnamed.ArrayUtils;
import com.renlalio.common.model.vpn.ixon.AdcAgent;
import com.renlalio.common.model.vpn.ixon.AdcCompany;
import com.renlalio.common.model.vpn.ixon.AdcSector;
import com.renlalio.common.model.vpn.ixon.AdcUserToken;
import com.renlalio.common.model.vpn.ixon.exception.IxonTokenExpiredException;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.PrintWriter;

import org.eclipse.jetty.client.HttpClient;
import org.eclipse.jetty.util.ssl.SslContextFactory;

import unnamed.CredentialCipher;
import unnamed.ErrorLogger;
import unnamed.GridSettings;

/**
 * A singleton class for caching a session to the Ixon API. This class temporarily holds keys for accessing IXON
 * services and also persists that key between user sessions if requested.
 */
public class IxonVpnSession {

	private static final File credentialsFile = new File( GridSettings.getUserDirectory(), "user_sl" );
	private static IxonVpnSession instance;
	/**
	 * Static and shared with both API classes; null means not started, and stopClient or a failed
	 * start resets it to null.
	 */
	private static HttpClient httpClient;
	private AdcUserToken token;
	private AdcSector sector;

	private IxonVpnSession() {
	}

	public static IxonVpnSession getInstance() {
		if( instance == null ) {
			instance = new IxonVpnSession();
		}
		return instance;
	}

	public AdcUserToken getToken() {
		return token;
	}

	public void stopClient() {
		if( httpClient != null ) {
			try {
				httpClient.stop();
			}
			catch( Exception e ) {
				ErrorLogger.log( e );
			}
			// The endpoint maps are static in the API classes, so a later ensureClient skips
			// discovery if it already succeeded.
			httpClient = null;
		}
	}

	private void ensureClient() {
		if( httpClient != null )
			return;

		SslContextFactory.Client ssl = new SslContextFactory.Client();
		httpClient = new HttpClient( ssl );
		try {
			httpClient.start();
			IxonApiV1.loadEndpoints( httpClient );
			IxonApiV2.loadEndpoints( httpClient );
		}
		catch( Exception e ) {
			// A failed start or discovery stops and clears the client so the next call starts from
			// scratch.
			try {
				httpClient.stop();
			}
			catch( Exception e2 ) {
				ErrorLogger.log( e2 );
			}
			httpClient = null;
			ErrorLogger.log( e );
			throw new IllegalStateException( "Unable to start IXON HTTP client", e );
		}
	}

	public AdcUserToken login( String key, String secret, String sector, boolean isSaveCredentials ) {
		ensureClient();
		// The cached token is replaced even when creation fails, which leaves it null.
		token = IxonApiV2.createAccessToken( httpClient, key, secret, sector );

		if( token != null ) {
			// Login was good, save the key and, if requested, the secret
			saveCredentials( key, secret, isSaveCredentials );
		}
		return token;
	}

	public AdcCompany[] getCompanies( AdcUserToken t ) throws IxonTokenExpiredException {
		ensureClient();
		try {
			AdcCompany[] co = IxonApiV1.getCompanies( httpClient, t );
			return ArrayUtils.concat( co, IxonApiV2.getCompanies( httpClient, t ) );
		}
		catch( IxonTokenExpiredException itee ) {
			token = null; // clear our session cached token
			throw itee;
		}
	}

	public AdcAgent[] getAgents( AdcUserToken t, AdcCompany company ) throws IxonTokenExpiredException {
		ensureClient();
		try {
			// Each API class passes its own version to setSourceVersion when listing companies,
			// and that value picks where agents are fetched.
			if( company.getSourceVersion() == 1 )
				return IxonApiV1.getAgents( httpClient, t, company );
			else
				return IxonApiV2.getAgents( httpClient, t, company );
		}
		catch( IxonTokenExpiredException itee ) {
			token = null; // clear our session cached token
			throw itee;
		}
	}

	private void saveCredentials( String key, String secret, boolean save ) {
		// The file is rewritten each time, with the key on the first line and the encrypted secret
		// on the second only when save is true, so saving without the flag drops a secret stored
		// earlier.
		try( PrintWriter pw = new PrintWriter( credentialsFile ) ) {
			pw.println( key );
			if( save )
				pw.println( CredentialCipher.encrypt( secret ) );
		}
		catch( Exception e ) {
			System.out.println( "Error attempting to save VPN credentials: " + e.getMessage() );
			ErrorLogger.log( e );
		}
	}

	public String[] loadCredentials() {
		String[] results = { "", "" };
		if( credentialsFile.exists() ) {
			try( BufferedReader br = new BufferedReader( new FileReader( credentialsFile ) ) ) {
				String line;
				int itemRow = 0;
				while( ( line = br.readLine() ) != null ) {
					line = line.trim();
					// Line one is the key and line two the encrypted secret; a blank second line
					// leaves the secret empty, and any further lines are ignored.
					if( itemRow == 0 )
						results[0] = line;
					else if( itemRow == 1 && line.length() > 0 )
						results[1] = CredentialCipher.decrypt( line );
					itemRow++;
				}
			}
			catch( Exception e ) {
				System.out.println( "Error attempting to load VPN credentials: " + e.getMessage() );
				ErrorLogger.log( e );
			}
		}
		return results;
	}

	public AdcSector getSector() {
		if( sector == null ) {
			try {
				ensureClient();
				sector = IxonApiV2.getSector( httpClient );
			}
			catch( Exception e ) {
				// Errors are only logged, so sector stays null and the next call tries again.
				ErrorLogger.log( e );
			}
		}
		return sector;
	}
}
