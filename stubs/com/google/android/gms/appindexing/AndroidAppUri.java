// Stand-in for App Indexing's AndroidAppUri (not served here): reads an android-app://package[/scheme[/host[/path]]] referrer.
package com.google.android.gms.appindexing;

import android.net.Uri;

import java.util.List;

public final class AndroidAppUri {
    private final Uri uri;

    private AndroidAppUri(Uri uri) {
        this.uri = uri;
    }

    public static AndroidAppUri newAndroidAppUri(Uri uri) {
        if (uri == null || !"android-app".equals(uri.getScheme()) || uri.getHost() == null || uri.getHost().length() == 0) {
            throw new IllegalArgumentException("not an android-app uri: " + uri);
        }
        return new AndroidAppUri(uri);
    }

    public String getPackageName() {
        return uri.getHost();
    }

    /** scheme://host/path?query from the path segments after the package, or null when there is no scheme segment. */
    public Uri getDeepLinkUri() {
        List<String> segments = uri.getPathSegments();
        if (segments.isEmpty()) {
            return null;
        }
        Uri.Builder builder = new Uri.Builder().scheme(segments.get(0));
        if (segments.size() > 1) {
            builder.authority(segments.get(1));
            for (int i = 2; i < segments.size(); i++) {
                builder.appendPath(segments.get(i));
            }
        }
        builder.encodedQuery(uri.getEncodedQuery());
        return builder.build();
    }
}
