/*
 * Stand-in for Apache Cordova: Whitelist, the URL patterns of config.xml's <access origin> entries.
 * An origin is "*" (any URL) or [scheme://]host[:port][/path], where host may start with "*." and
 * path may end with "*"; without a scheme http and https match.
 */
package org.apache.cordova;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class Whitelist {

    private final List<Pattern> patterns = new ArrayList<Pattern>();
    private boolean allowAll;

    public void addWhiteListEntry(String origin, boolean subdomains) {
        if (origin == null || origin.length() == 0) {
            return;
        }
        if ("*".equals(origin)) {
            allowAll = true;
            return;
        }
        String scheme = "https?";
        String rest = origin;
        int sep = origin.indexOf("://");
        if (sep >= 0) {
            scheme = globToRegex(origin.substring(0, sep), "[^:]*");
            rest = origin.substring(sep + 3);
        } else if (origin.matches("(?i)[a-z][a-z0-9+.-]*:[^0-9].*")) {
            // a scheme without "//": "data:*", "tel:*" and the like
            patterns.add(Pattern.compile(globToRegex(origin, ".*"), Pattern.CASE_INSENSITIVE));
            return;
        }
        String hostPort = rest;
        String path = "";
        int slash = rest.indexOf('/');
        if (slash >= 0) {
            hostPort = rest.substring(0, slash);
            path = rest.substring(slash);
        }
        String host = globToRegex(hostPort, "[^/?#]*");
        if (subdomains && !hostPort.startsWith("*")) {
            host = "([^/?#]*\\.)?" + host;
        }
        String regex = scheme + "://" + host + (path.length() == 0 ? "([:/?#].*)?" : globToRegex(path, ".*"));
        patterns.add(Pattern.compile(regex, Pattern.CASE_INSENSITIVE));
    }

    public boolean isUrlWhiteListed(String uri) {
        if (uri == null) {
            return false;
        }
        if (allowAll) {
            return true;
        }
        for (Pattern p : patterns) {
            if (p.matcher(uri).matches()) {
                return true;
            }
        }
        return false;
    }

    /** Quotes glob, with each "*" standing for star. */
    private static String globToRegex(String glob, String star) {
        StringBuilder sb = new StringBuilder();
        String[] parts = glob.split("\\*", -1);
        for (int i = 0; i < parts.length; i++) {
            if (i > 0) {
                sb.append(star);
            }
            if (parts[i].length() > 0) {
                sb.append(Pattern.quote(parts[i]));
            }
        }
        return sb.toString();
    }
}
