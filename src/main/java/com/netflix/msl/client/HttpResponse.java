/*
 * Holds one HTTP reply: protocol version, headers, status and body bytes. The map and array
 * references are stored as passed. Equality and hashing cover all four fields, with the body
 * compared by content.
 */
package com.netflix.msl.client;

import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.Map;

public final class HttpResponse {
    private final String version;
    private final Map<String, String> headers;
    private final int status;
    private final byte[] data;

    public HttpResponse(String version, Map<String, String> headers, int status, byte[] data) {
        this.version = version;
        this.headers = headers;
        this.status = status;
        this.data = data;
    }

    public final int getStatus() {
        return status;
    }

    public final String getDataAsString() {
        // Always decodes the body as UTF-8, whatever the headers declare.
        return new String(data, Charset.forName("UTF-8"));
    }

    public final byte[] getData() {
        return data;
    }

    public final Map<String, String> getHeaders() {
        return headers;
    }

    @Override
    public final boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof HttpResponse)) {
            return false;
        }
        HttpResponse other = (HttpResponse) o;
        if (status != other.status) {
            return false;
        }
        if (version == null ? other.version != null : !version.equals(other.version)) {
            return false;
        }
        if (headers == null ? other.headers != null : !headers.equals(other.headers)) {
            return false;
        }
        // The body is compared element by element, so two distinct arrays with the same bytes are
        // equal.
        return Arrays.equals(data, other.data);
    }

    @Override
    public final int hashCode() {
        // Each null field contributes 43. Example: status 200 with all else null gives 259, then
        // 15324, then 904159, then 53345381, since Arrays.hashCode(null) is 0.
        int result = status + 59;
        result = result * 59 + (version == null ? 43 : version.hashCode());
        result = result * 59 + (headers == null ? 43 : headers.hashCode());
        return result * 59 + Arrays.hashCode(data);
    }

    @Override
    public final String toString() {
        // The body prints as a list of signed byte values, not as text.
        return "ApiHttpWrapper(version=" + version + ", headers=" + headers + ", status=" + status
                + ", data=" + Arrays.toString(data) + ")";
    }
}
