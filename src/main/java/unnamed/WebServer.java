/*
 * Builds an embedded Jetty server from a list of HandlerSpec entries, either plain HTTP on one
 * port or HTTPS on one secure port. Both constructors create the Server, give it a single
 * connector and install a HandlerList produced by createHandlers. The HTTPS constructor also loads
 * the keystore password from KeyStoreManager and calls ensureCertificate, which replaces the
 * server key entry and the exported certificate when needed before the SslContextFactory is pointed at the
 * same keystore. Nothing listens until start is called.
 */
package unnamed;

import java.io.File;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.X509Certificate;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Objects;

import org.eclipse.jetty.http.HttpVersion;
import org.eclipse.jetty.rewrite.handler.RedirectRegexRule;
import org.eclipse.jetty.rewrite.handler.RewriteHandler;
import org.eclipse.jetty.rewrite.handler.RewritePatternRule;
import org.eclipse.jetty.rewrite.handler.RewriteRegexRule;
import org.eclipse.jetty.server.ConnectionFactory;
import org.eclipse.jetty.server.Connector;
import org.eclipse.jetty.server.Handler;
import org.eclipse.jetty.server.HttpConfiguration;
import org.eclipse.jetty.server.HttpConnectionFactory;
import org.eclipse.jetty.server.SecureRequestCustomizer;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.server.SslConnectionFactory;
import org.eclipse.jetty.server.handler.ContextHandler;
import org.eclipse.jetty.server.handler.HandlerList;
import org.eclipse.jetty.server.handler.ResourceHandler;
import org.eclipse.jetty.servlet.ErrorPageErrorHandler;
import org.eclipse.jetty.servlet.ServletHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.eclipse.jetty.util.resource.PathResource;
import org.eclipse.jetty.util.ssl.SslContextFactory;

import unnamed.HandlerSpec.HandlerType;

public class WebServer {
	/* Configuration Variables */
	private Server server; // jetty
	private String serverName; // Server name prefix
	/**
	 * Set only by the HTTPS constructor; ensureCertificate and resetCertificate both use it to
	 * find the key entry and the exported file.
	 */
	private String certAlias; // certificate alias: server name + "_SERVER"
	private String domainName; // Domain name of web server
	/**
	 * Overwritten by every FILE spec in createHandlers, so after construction it holds the value
	 * from the last FILE spec, or null if there was none.
	 */
	private String resourcePath; // static resource folder
	private String mountPoint; // mountpoint
	private String subjectOrg = null; // Subject => certificate organisation
	private String subjectName; // Subject => person or service instance
	private char[] keyPassword; // KeyStore password
	private String certFolder; // destination folder for exported certificate
	
	/**
	 * Constructor for an HTTP server (no TLS). Configures the HTTP
	 * port and handlers.
	 * @param port HTTP port
	 */
	public WebServer(int port, String mountPoint, List<HandlerSpec> handlerSpecs, boolean recycleThreads) {
		this.server = new Server();
		this.mountPoint = Objects.requireNonNull(mountPoint, "mountpoint cannot be null");
		
		HttpConfiguration httpConfig = new HttpConfiguration();
		httpConfig.setSecureScheme("https");
		// Response output buffer of 32768 bytes (32 KiB) per connection.
		httpConfig.setOutputBufferSize(32768);

		// HTTP connector
		ServerConnector http = new ServerConnector(server, new ConnectionFactory[] {
				new HttpConnectionFactory(httpConfig) });
		http.setPort(port);
		// Idle connections are closed after 30000 ms, which is 30 seconds.
		http.setIdleTimeout(30000);

		server.setConnectors(new Connector[] { http });

		// Handlers run in the order createHandlers returns them, with the shared servlet handler
		// always last.
		server.setHandler(new HandlerList(createHandlers(handlerSpecs)));
	}
	
	/**
	 * Constructor for an HTTPS server listening on the given secure port. 
	 * Configures handlers and generates the server certificate.
	 * @param securePort The HTTPS port
	 */
	public WebServer(String serverName, String subjectName, String subjectOrg,  String domainName, String localName, int securePort, String mountPoint, String certFolder, List<HandlerSpec> handlerSpecs, boolean recycleThreads) throws KeyManagementException, NoSuchAlgorithmException {
		this.server = new Server();
		this.mountPoint = Objects.requireNonNull(mountPoint, "mountpoint cannot be null");
		this.certFolder = Objects.requireNonNull(certFolder, "Certificate folder cannot be null");
		this.serverName = serverName;
		this.domainName = Objects.requireNonNull(domainName, "Domain Name cannot be null");
		
		// The alias is derived from serverName, so "node" becomes "node_SERVER"; getCertificate
		// rebuilds the same string to look the certificate up.
		certAlias = this.serverName + "_SERVER";
		
		/* configure web server */
		HttpConfiguration httpConfig = new HttpConfiguration();
		httpConfig.setSecureScheme("https");
		// Tells Jetty which port to use whenever it has to build an https URL for this
		// configuration.
		httpConfig.setSecurePort(securePort);
		httpConfig.setOutputBufferSize(32768);

		/* setup web server keystore */
		keyPassword = KeyStoreManager.getInstance().getKeyStorePassword().toCharArray();
		this.subjectOrg = subjectOrg;
		this.subjectName = subjectName;
		
		// Runs before the SSL factory is configured, so the keystore saved to disk already holds
		// the new entry when Jetty reads it at start.
		ensureCertificate();

		// SSL Context Factory
		SslContextFactory sslContextFactory = new SslContextFactory.Server();
		sslContextFactory.setKeyStorePath(KeyStoreManager.getInstance().getKeyStorePath());
		sslContextFactory.setKeyStorePassword(KeyStoreManager.getInstance().getKeyStorePassword());

		// HTTPS Configuration
		SecureRequestCustomizer src = new SecureRequestCustomizer();
		// Sends a Strict-Transport-Security header with a max-age of 2000 seconds that also covers
		// subdomains.
		src.setStsMaxAge(2000);
		src.setStsIncludeSubDomains(true);
		httpConfig.addCustomizer(src);

		// HTTPS connector
		ServerConnector https = new ServerConnector(server, new ConnectionFactory[] {
				new SslConnectionFactory(sslContextFactory, HttpVersion.HTTP_1_1.asString()),
				new HttpConnectionFactory(httpConfig) });
		https.setPort(securePort);
		// HTTPS connections may stay idle for 500000 ms, which is 500 seconds.
		https.setIdleTimeout(500000);

		server.setConnectors(new Connector[] { https });
		
		server.setHandler(new HandlerList(createHandlers(handlerSpecs)));
	}
	
	/**
	 * Turns each spec into a handler, keeping list order. FILE specs become a ContextHandler,
	 * every rewrite or redirect spec becomes its own RewriteHandler, and all API specs share one
	 * lazily created ServletHandler that is appended after the loop. An empty spec list yields an
	 * empty array.
	 */
	private Handler[] createHandlers(List<HandlerSpec> handlerSpecs) {

		LinkedList<Handler> handlerList = new LinkedList<Handler>();

		/*
		 * create resource handler for served files (html, css, images etc.)
		 */
		ServletHandler servletHandler = null;

		for (HandlerSpec spec : handlerSpecs) {
			if (spec.type == HandlerType.FILE) {
				final ResourceHandler resourceHandler = new ResourceHandler();

				// Requests for a directory never return a listing of its contents.
				resourceHandler.setDirectoriesListed(false);

				ContextHandler contextHandler = new ContextHandler(spec.url);

				// are we mapping the root directory and
				// need a relative mount point
				// or are we mapping a local absolute path to
				// the webserver's root
				if (spec.absolute == false) {
					// Plain string concatenation with no separator added, so mountPoint "/srv/web"
					// and target "/html" give "/srv/web/html".
					resourcePath = mountPoint + spec.target;
					contextHandler.setBaseResource(new PathResource(new File(mountPoint + spec.target)));
				} else {
					// An absolute target is served as given, while resourcePath still records only
					// the mount point.
					resourcePath = mountPoint;
					contextHandler.setBaseResource(new PathResource(new File(spec.target)));
				}

				contextHandler.setHandler(resourceHandler);
				if (spec.hasErrorPages) {
					addErrorPages(contextHandler, spec.getErrorPages());
				}
				handlerList.add(contextHandler);

			} else if(spec.type == HandlerSpec.HandlerType.STANDARD_API) {
				
				// Created on the first API spec only, so all servlet mappings share one handler.
				if (servletHandler == null) {
					servletHandler = new ServletHandler();
				}
				System.out.println("Standard Servlet");
				
				servletHandler.addServletWithMapping(new ServletHolder(new ApiServlet(spec.getHandler, spec.postHandler)), spec.url);
				
			} else if (spec.type == HandlerSpec.HandlerType.WEB_SOCKET_API) {

				if (servletHandler == null) {
					servletHandler = new ServletHandler();
				}
				System.out.println("WebAPI servlet");
				servletHandler.addServletWithMapping(new ServletHolder(new SocketServlet(spec.sourceFactory)), spec.url);
				

			} else { // rewrite and redirect rules
				RewriteHandler rewriteHandler = new RewriteHandler();
				// Only the request URI is rewritten, and the path before rewriting is kept in the
				// request attribute "requestedPath".
				rewriteHandler.setRewriteRequestURI(true);
				rewriteHandler.setRewritePathInfo(false);
				rewriteHandler.setOriginalPathAttribute("requestedPath");

				if (spec.type == HandlerType.REDIRECT_REGEX) {
					RedirectRegexRule rule = new RedirectRegexRule();
					rule.setRegex(spec.url);
					rule.setLocation(spec.target);
					rewriteHandler.addRule(rule);

				} else if (spec.type == HandlerType.REWRITE_REGEX) {
					RewriteRegexRule rule = new RewriteRegexRule();
					rule.setRegex(spec.url);
					rule.setReplacement(spec.target);
					rewriteHandler.addRule(rule);

				} else { // by default, assume RewritePatternRule
					RewritePatternRule rule = new RewritePatternRule();
					rule.setPattern(spec.url) ;
					rule.setReplacement(spec.target);
					rewriteHandler.addRule(rule);
				}

				handlerList.add(rewriteHandler);
				
			}
		} // for

		if (servletHandler != null) {
			handlerList.add(servletHandler);
		}
		
		return handlerList.toArray(new Handler[handlerList.size()]);
		
	}
	
	/**
	 * Copies each status-code-to-page mapping into one ErrorPageErrorHandler for this context; an
	 * empty map still installs a handler, but it has no pages.
	 */
	private void addErrorPages(ContextHandler contextHandler, Map<Integer, String> errorPages) {
		ErrorPageErrorHandler errorHandler = new ErrorPageErrorHandler();
		
		Iterator<Entry<Integer, String>> iter = errorPages.entrySet().iterator();
		Entry<Integer, String> entry;
		while (iter.hasNext()) {
			entry = iter.next();
			errorHandler.addErrorPage(entry.getKey().intValue(), entry.getValue());
		} // while
		
		contextHandler.setErrorHandler(errorHandler);
		
	}

	/**
	 * Certificate checks, generation, refreshes etc. go here.
	 */
	private void ensureCertificate() {
		// Trailing whitespace is removed so the name written into the certificate matches the
		// configured domain.
		String newName = domainName.stripTrailing(); 
		String cn = KeyStoreManager.getInstance().getCommonName(certAlias);
		
		System.out.println("Domain Name: " + newName);
		ErrorLogger.log(ErrorLogger.INFO, "Cert folder: " + certFolder);
		if (cn != null && !cn.equals(newName)) {
			// the certificate is regenerated when the domain name changes
			ErrorLogger.log(ErrorLogger.INFO, "Regenerating cert due to Domain Name change");
			// The reset runs only when the stored common name differs, so the hasCertificate test
			// below then finds the alias gone and takes the creation path.
			resetCertificate(); // removes the key entry and the exported certificate
		}
		
		// generate new id + keys + certs
		if (!KeyStoreManager.getInstance().hasCertificate(certAlias)) {
			ErrorLogger.log(ErrorLogger.INFO, "Creating new cert");
			// Creates an RSA key entry of 2048 bits under certAlias, protected by keyPassword,
			// with the subject fields and the trimmed domain name.
			KeyStoreManager.getInstance().createKeyEntry(subjectName, 
					subjectOrg, 
					certAlias, 
					"RSA", 
					2048, 
					keyPassword, 
					newName, 
					100); 
			// Saving the keystore must come before the export and before Jetty starts, since both
			// read the stored entry.
			KeyStoreManager.getInstance().saveKeyStore();
			// Writes the certificate to certFolder/alias, the same path that resetCertificate
			// deletes.
			KeyStoreManager.getInstance().exportCertificate(certAlias, certFolder + File.separator + certAlias);
		}
		
		
	}

	public void start() throws Exception {
		// Both constructors always assign server, so in practice this check only guards start.
		if (server != null) {
			server.start();
		}
	}
	
	public String getResourcePath() {
		return resourcePath;
	}
	
	/**
	 * Looks the certificate up by the rebuilt alias serverName + "_SERVER" rather than by the
	 * certAlias field.
	 */
	public X509Certificate getCertificate() {
		return (X509Certificate)
				KeyStoreManager
				.getInstance()
				.getCertificate(serverName + "_SERVER");
		
	}

	public void resetCertificate() {
		// Removes the key entries under certAlias; the following call deletes the file at the path
		// that ensureCertificate exports to.
		KeyStoreManager.getInstance().removeKeyEntries(certAlias);
		// delete exported cert
		KeyStoreManager.getInstance().deleteExportedCertificate(certFolder + File.separator + certAlias);
		
	}
	
}
