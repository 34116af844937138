/*
 * Describes one route of the built-in web server: the URL it answers, what kind of handler serves
 * it (files, API servlet, web socket, redirect or rewrite rule) and that handler's settings.
 */
package unnamed;

import java.util.Map;

public class HandlerSpec {

    public enum HandlerType {
        FILE, STANDARD_API, WEB_SOCKET_API, REDIRECT_REGEX, REWRITE_REGEX
    }

    public final String url;
    public final HandlerType type;
    /** Folder of served files, or the replacement of a redirect or rewrite rule. */
    public final String target;
    /** Whether target is an absolute folder rather than one under the mount point. */
    public final boolean absolute;
    public final boolean hasErrorPages;
    public final RequestHandler getHandler;
    public final RequestHandler postHandler;
    public final SourceFactory sourceFactory;
    private final Map<Integer, String> errorPages;

    private HandlerSpec(String url, HandlerType type, String target, boolean absolute,
            boolean hasErrorPages, Map<Integer, String> errorPages, RequestHandler getHandler,
            RequestHandler postHandler, SourceFactory sourceFactory) {
        this.url = url;
        this.type = type;
        this.target = target;
        this.absolute = absolute;
        this.hasErrorPages = hasErrorPages;
        this.errorPages = errorPages;
        this.getHandler = getHandler;
        this.postHandler = postHandler;
        this.sourceFactory = sourceFactory;
    }

    /** A route serving the files of a folder. */
    public HandlerSpec(String url, String target, boolean absolute, boolean hasErrorPages,
            Map<Integer, String> errorPages) {
        this(url, HandlerType.FILE, target, absolute, hasErrorPages, errorPages, null, null, null);
    }

    /** An API route with handlers of GET and POST requests. */
    public HandlerSpec(String url, HandlerType type, RequestHandler getHandler, RequestHandler postHandler) {
        this(url, type, null, false, false, null, getHandler, postHandler, null);
    }

    /** A web socket route. */
    public HandlerSpec(String url, SourceFactory sourceFactory) {
        this(url, HandlerType.WEB_SOCKET_API, null, false, false, null, null, null, sourceFactory);
    }

    /** A redirect or rewrite rule from a URL pattern to a replacement. */
    public HandlerSpec(String url, HandlerType type, String target) {
        this(url, type, target, false, false, null, null, null, null);
    }

    /** Error page paths by HTTP status. */
    public Map<Integer, String> getErrorPages() {
        return errorPages;
    }
}
