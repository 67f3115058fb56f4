package app.dropbox;

import com.dropbox.core.http.StandardHttpRequestor;

import java.io.IOException;
import java.net.HttpURLConnection;

/**
 * Sends the Dropbox SDK's requests to the server named by the setting "dropbox_host" ("host:port",
 * plain http) instead of Dropbox's own hosts. With the setting empty, the requests go to Dropbox.
 */
public class DropboxHostRequestor extends StandardHttpRequestor {

    private final String host;

    public DropboxHostRequestor(String host) {
        super(Config.DEFAULT_INSTANCE);
        this.host = host;
    }

    @Override
    protected HttpURLConnection prepRequest(String url, Iterable<Header> headers, boolean streaming) throws IOException {
        return super.prepRequest(host == null || host.isEmpty() ? url : url.replaceFirst("^https://[^/]+", "http://" + host), headers, streaming);
    }
}
