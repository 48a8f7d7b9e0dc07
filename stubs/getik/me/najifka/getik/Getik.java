// Stand-in for the Getik HTTP client, which no registry here serves. It holds only the members
// this library calls and sends its requests with the JDK's java.net.http.HttpClient.
package me.najifka.getik;

import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Getik {
    private static final HttpClient CLIENT = HttpClient.newHttpClient();

    public static Request get(String url) {
        return new Request("GET", url);
    }

    public static Request post(String url) {
        return new Request("POST", url);
    }

    public static class Request {
        private final String method;
        private final StringBuilder url;
        private final Map<String, String> headers = new LinkedHashMap<>();
        private final List<String> cookies = new ArrayList<>();

        private Request(String method, String url) {
            this.method = method;
            this.url = new StringBuilder(url);
        }

        /** Appends name=value, URL-encoded, to the URL; a null value is left out. */
        public Request queryParameter(String name, String value) {
            if (value != null)
                url.append(url.indexOf("?") < 0 ? '?' : '&')
                        .append(URLEncoder.encode(name, StandardCharsets.UTF_8)).append('=')
                        .append(URLEncoder.encode(value, StandardCharsets.UTF_8));
            return this;
        }

        public Request header(String name, String value) {
            headers.put(name, value);
            return this;
        }

        public Request cookie(String name, String value) {
            cookies.add(name + "=" + value);
            return this;
        }

        /** Sends the request and gives the reply's body, whatever its status; a failure throws. */
        public String asString() throws Exception {
            HttpRequest.Builder builder = HttpRequest.newBuilder(URI.create(url.toString()))
                    .method(method, HttpRequest.BodyPublishers.noBody());
            headers.forEach(builder::header);
            if (!cookies.isEmpty()) builder.header("Cookie", String.join("; ", cookies));
            return CLIENT.send(builder.build(), HttpResponse.BodyHandlers.ofString()).body();
        }
    }
}
