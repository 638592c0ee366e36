/*
 * Tests the request and response helpers on their own, without a network. It covers URL template
 * expansion and HMAC signing, parsing of v1 bodies into entities, lists, scalars and Pageables, a
 * V0 parser registered for plain bodies, gzip decoding, and page query merging. Each response is a
 * hand-built Volley NetworkResponse. Each Api is built for the GAME host with Item as its entity
 * class, so parseResponse picks its parser from the path alone.
 */
package com.peldatia.band.annotations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.android.volley.NetworkResponse;
import com.peldatia.band.annotations.api.Api;
import com.peldatia.band.annotations.api.ApiResponse;
import com.peldatia.band.annotations.api.Page;
import com.peldatia.band.annotations.api.Pageable;
import com.peldatia.band.annotations.api.Scheme;
import com.peldatia.band.annotations.api.parser.data.ResponseDataParserFactory;
import com.peldatia.band.annotations.api.parser.data.V0ResponseDataParser;
import com.peldatia.band.annotations.api.parser.network.NetworkParserFactory;
import com.peldatia.band.annotations.util.HttpUrlTemplate;
import com.peldatia.band.annotations.util.UrlEncrypter;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AnnotationsTest {

    /** An entity as the SDK writes them: built from a JSONObject. */
    public static class Item {
        /**
         * Item takes its name from the JSON object it is built from; the parsed results are
         * checked through this field.
         */
        final String name;

        public Item(JSONObject json) {
            name = json.optString("name");
        }
    }

    private static NetworkResponse response(String body) {
        Map<String, String> headers = new HashMap<>();
        // The plain text parser takes its charset from this header.
        headers.put("Content-Type", "application/json; charset=UTF-8");
        return new NetworkResponse(200, body.getBytes(StandardCharsets.UTF_8), headers, false);
    }

    private static <T> Api<T> api(String path, Class<T> returnClass) {
        // Only the path, return class and entity class change between tests; the other constructor
        // arguments stay fixed.
        return new Api<>(0, Scheme.CONDITIONAL, "GAME", path, null, null, false, returnClass, Item.class);
    }

    @Test
    public void urlTemplateIsExpandedEncodedAndSignedLikeTheTokenCall() throws Exception {
        Map<String, Object> variables = new HashMap<>();
        variables.put("clientId", "my client");
        variables.put("code", "a&b=c/+");
        String url = new HttpUrlTemplate("/oauth2/token?client_id={clientId}&code={code}&state={missing}").expand(variables);
        // URLEncoder turns a space into + and reserved characters into %XX: & is %26, = is %3D, /
        // is %2F and + is %2B; {missing} has no value, so it becomes empty.
        assertEquals("/oauth2/token?client_id=my+client&code=a%26b%3Dc%2F%2B&state=", url);

        // The signature must be the Base64 of HMAC-SHA256 over the UTF-8 URL, keyed with secret,
        // followed by a newline.
        String signature = new UrlEncrypter("HmacSHA256").encryptSignature("secret", url);
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec("secret".getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        String expected = Base64.getEncoder().encodeToString(mac.doFinal(url.getBytes(StandardCharsets.UTF_8)));
        assertEquals(expected + "\n", signature);

        Map<String, Object> signatureVariable = new HashMap<>();
        signatureVariable.put("signature", signature);
        // Appended as a query parameter, the signature is URL-encoded like any other variable,
        // newline included.
        String signed = new HttpUrlTemplate(url + "&signature={signature}").expand(signatureVariable);
        assertTrue(signed.endsWith("&signature=" + java.net.URLEncoder.encode(signature, "UTF-8")));
        assertEquals("https://localhost:8443" + signed, api(signed, Void.class).getUrl(true, "localhost:8443"));
    }

    @Test
    public void v1BodiesBecomeEntitiesListsPageablesAndFailures() throws Exception {
        // A v1 body wraps the data in result_code and result_data; an object becomes one Item.
        ApiResponse<Item> entity = api("/v1/item", Item.class)
                .parseResponse(response("{\"result_code\":1,\"result_data\":{\"name\":\"one\"}}"));
        assertEquals(1, entity.getResultCode());
        assertEquals("one", entity.getResultData().name);

        ApiResponse<List> list = api("/v1/items", List.class)
                .parseResponse(response("{\"result_code\":1,\"result_data\":[{\"name\":\"a\"},{\"name\":\"b\"}]}"));
        assertEquals("b", ((Item) list.getResultData().get(1)).name);

        // total becomes the total count and paging.next_params becomes the next Page; with no
        // previous params, the previous Page is null.
        ApiResponse<Pageable> page = api("/v1/posts", Pageable.class).parseResponse(response(
                "{\"result_code\":1,\"result_data\":{\"items\":[{\"name\":\"p\"}],\"total\":3,"
                        + "\"paging\":{\"next_params\":{\"after\":\"1\",\"limit\":\"1\"}}}}"));
        Pageable<Item> pageable = page.getResultData();
        assertEquals(3, pageable.getTotalCount());
        assertEquals("p", pageable.getItems().get(0).name);
        assertNull(pageable.getPreviousPage());
        // addPageQuery appends the page's params after the URL's own, joined with &.
        String next = pageable.getNextPage().addPageQuery("/v1/posts?band_key=b");
        assertTrue(next, next.startsWith("/v1/posts?band_key=b&") && next.contains("after=1") && next.contains("limit=1"));

        // A result code other than 1 gives null result data and keeps result_data as error data;
        // the v1 parser also reads the /batch_v1 path.
        ApiResponse<Item> failure = api("/batch_v1", Item.class)
                .parseResponse(response("{\"result_code\":60101,\"result_data\":{\"message\":\"not a friend\"}}"));
        assertEquals(60101, failure.getResultCode());
        assertNull(failure.getResultData());
        assertEquals("not a friend", failure.getErrorData().getString("message"));
    }

    @Test
    public void v1ScalarResultsAndNumberListsAreReadFromResultData() throws Exception {
        // Scalar results are read from result_data.value.
        String body = "{\"result_code\":1,\"result_data\":{\"value\":%s}}";
        assertEquals("yes", api("/v1/text", String.class).parseResponse(response(String.format(body, "\"yes\""))).getResultData());
        assertEquals(Integer.valueOf(7), api("/v1/count", Integer.class).parseResponse(response(String.format(body, "7"))).getResultData());
        // With Long as the entity class, a JSON array of numbers becomes a list of Longs.
        Api<List> numbers = new Api<>(0, Scheme.CONDITIONAL, "GAME", "/v1/counts", null, null, false, List.class, Long.class);
        assertEquals(Arrays.asList(1L, 2L), numbers.parseResponse(response("{\"result_code\":1,\"result_data\":[1,2]}")).getResultData());
    }

    @Test
    public void plainBodiesGoThroughAV0ParserAndGzipBodiesAreRead() throws Exception {
        // The factory returns the first parser that accepts a path and the built-in v1 parser is
        // listed first, so this one serves only paths v1 rejects, here those under /oauth2; the
        // factory's list is static, so the registration outlasts this test.
        ResponseDataParserFactory.addParser(new V0ResponseDataParser() {
            @Override
            public boolean isParsable(String path) {
                return path.startsWith("/oauth2");
            }
        });
        ApiResponse<Item> plain = api("/oauth2/token?x=1", Item.class).parseResponse(response("{\"name\":\"token\"}"));
        assertEquals(1, plain.getResultCode());
        assertEquals("token", plain.getResultData().name);

        // A Content-Encoding of gzip makes the body be unzipped before it is parsed.
        ByteArrayOutputStream gzipped = new ByteArrayOutputStream();
        try (GZIPOutputStream gzip = new GZIPOutputStream(gzipped)) {
            gzip.write("{\"result_code\":1,\"result_data\":{\"name\":\"zipped\"}}".getBytes(StandardCharsets.UTF_8));
        }
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Encoding", "gzip");
        NetworkResponse gzipResponse = new NetworkResponse(200, gzipped.toByteArray(), headers, false);
        assertEquals("zipped", api("/v1/item", Item.class).parseResponse(gzipResponse).getResultData().name);
        // A null encoding gives the plain parser, which returns the body text unchanged.
        assertEquals("{\"name\":\"token\"}", NetworkParserFactory.getNetworkParser(null).parse(response("{\"name\":\"token\"}")));
    }

    @Test
    public void pageQueryKeepsTheUrlsOwnParams() {
        // FIRST_PAGE adds no parameters.
        assertEquals("/v1/x?a=1", Page.FIRST_PAGE.addPageQuery("/v1/x?a=1"));
        HashMap<String, String> params = new HashMap<>();
        params.put("a", "2");
        params.put("b", "3");
        // A page param the URL already has (a) is dropped and the URL's own value kept; new ones
        // (b) are appended.
        assertEquals("/v1/x?a=1&b=3", new Page(params).addPageQuery("/v1/x?a=1"));
    }
}
