/*
 * Sends HTTP GET, POST and PUT requests through one shared request factory and returns the
 * response body as a UTF-8 string. Each public call first builds the target URL with getGenericUrl
 * from a base address, extra path segments and query parameters. It then passes the request to
 * execute, which turns a non-success status into an exception. The JSON POST and PUT helpers set
 * the JSON content type and can gzip the body; on failure they log the URL and rethrow.
 */
package com.dalvidor.common.util;

import com.google.api.client.http.ByteArrayContent;
import com.google.api.client.http.GZipEncoding;
import com.google.api.client.http.GenericUrl;
import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpRequestFactory;
import com.google.api.client.http.HttpResponse;
import com.google.api.client.http.HttpStatusCodes;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.common.collect.Lists;
import com.dalvidor.common.http.HttpResponseDecoder;
import com.dalvidor.logger.LazyLog;

import java.util.List;
import java.util.Map;

public class HttpUtils {
    /**
     * Built once at class load from a NetHttpTransport and reused for every request this class
     * builds.
     */
    public static final HttpRequestFactory REQUEST_FACTORY
            = new NetHttpTransport().createRequestFactory();

    public static String executeGet(String base, List<String> urlParts,
                                    Map<String, Object> params) throws Exception {
        GenericUrl url = getGenericUrl(base, urlParts, params);

        return execute(REQUEST_FACTORY.buildGetRequest(url));
    }

    public static GenericUrl getGenericUrl(String base, List<String> urlParts, Map<String, Object> params) {
        base = base.trim();
        if (base.endsWith("/")) {
            base = base.substring(0, base.length() - 1);
        }
        GenericUrl url = new GenericUrl(base);
        List<String> paths = url.getPathParts();
        if (paths == null) {
            paths = Lists.newArrayList("");
        }
        // urlParts must be non-null; its entries are added in list order after the base's own
        // path.
        paths.addAll(urlParts);
        url.setPathParts(paths);

        // Each params entry becomes a query parameter; params must be non-null, so pass an empty
        // map when there are none.
        params.forEach(url::set);
        return url;
    }

    public static String executePostJson(String base, List<String> urlParts,
                                         Map<String, Object> params, String content) throws Exception {
        return executePostJson(base, urlParts, params, content, false);
    }

    public static String executePostJson(String base, List<String> urlParts,
                                         Map<String, Object> params, String content, boolean gzip) throws Exception {
        GenericUrl url = getGenericUrl(base, urlParts, params);
        // fromString with a null type leaves the content type unset, and the header below supplies
        // it.
        HttpRequest request = REQUEST_FACTORY.buildPostRequest(url, ByteArrayContent.fromString(null, content));
        request.getHeaders().set("Content-Type", "application/json");
        // When gzip is true, GZipEncoding compresses the body as it is sent, and the
        // Content-Encoding header labels it as gzip.
        if (gzip) {
            request.getHeaders().set("Content-Encoding", "gzip");
            request.setEncoding(new GZipEncoding());
        }
        try {
            return execute(request);
        } catch (Exception e) {
            LazyLog.error().param("url", url).exception(e).message("failed to post JSON data");
            throw e;
        }
    }

    /**
     * REST协议的put方法
     */
    public static String executePutJson(String base, List<String> urlParts,
                                        Map<String, Object> params, String content) throws Exception {
        return executePutJson(base, urlParts, params, content, false);
    }

    /**
     * REST协议的put方法
     */
    public static String executePutJson(String base, List<String> urlParts,
                                        Map<String, Object> params, String content, boolean gzip) throws Exception {
        GenericUrl url = getGenericUrl(base, urlParts, params);
        HttpRequest request = REQUEST_FACTORY.buildPutRequest(url, ByteArrayContent.fromString(null, content));
        request.getHeaders().set("Content-Type", "application/json");
        if (gzip) {
            request.getHeaders().set("Content-Encoding", "gzip");
            request.setEncoding(new GZipEncoding());
        }
        try {
            return execute(request);
        } catch (Exception e) {
            LazyLog.error().param("url", url).exception(e).message("failed to put JSON data");
            throw e;
        }
    }

    /**
     * Any failure, whether from I/O or a non-success status, is logged and rethrown as
     * IllegalArgumentException with the original as its cause, so callers deal with one exception
     * type.
     */
    public static String execute(HttpRequest request) throws Exception {
        try {
            HttpResponse response = request.execute();
            // For a status such as 404 or 500, the decoded response body and the code go into the
            // message, so both show up in the logged errMsg.
            if (!HttpStatusCodes.isSuccess(response.getStatusCode())) {
                throw new Exception("Http request failed "
                        + HttpResponseDecoder.decode2utf8(response) + " status code="
                        + response.getStatusCode());
            }
            return HttpResponseDecoder.decode2utf8(response);
        } catch (Exception e) {
            LazyLog.error().param("url", request.getUrl())
                    .param("errMsg", e.getMessage()).message("Query data failed");
            throw new IllegalArgumentException("Http request request data failed, errMsg=" + e.getMessage(), e);
        }
    }

}
