/*
 * Runs GenericApiDaoImplAsync against a JDK HttpServer on a free loopback port and checks which
 * callback it calls and on which thread. setUp starts the server and builds the dao with the
 * server's base url. Each test passes an Outcome to one dao call, waits for the callback and
 * asserts on what it recorded. tearDown stops the server with no delay after every test.
 */
package com.allefen.core_commons.base.dao.api.impl;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

// GenericApiDaoImplAsync builds its urls with android.net.Uri
@RunWith(RobolectricTestRunner.class)
public class GenericApiDaoImplAsyncTest {

    /**
     * Gson target for the server's JSON: the field names match the keys "id" and "length" that the
     * handler writes.
     */
    public static class Item {
        String id;
        int length;
    }

    // Serves /api/items/{id} as {"id":id,"length":id.length()}; ids starting with "x" do not exist.
    private HttpServer server;
    private String baseUrl;
    private GenericApiDaoImplAsync<Item> dao;

    /**
     * The latch and the callback are one object, with a count of one. Whichever callback fires
     * first records its values and the current thread, then releases await5s. Countdown and await
     * on a CountDownLatch give a happens-before edge, so the test thread sees these plain fields.
     */
    private static class Outcome<T> extends CountDownLatch implements DefaultCallback<T> {
        T data;
        String error;
        int code;
        Thread thread;

        Outcome() {
            super(1);
        }

        @Override
        public void onSuccess(T t) {
            data = t;
            thread = Thread.currentThread();
            countDown();
        }

        @Override
        public void onFailure(String errorMessage, int errorCode) {
            error = errorMessage;
            code = errorCode;
            thread = Thread.currentThread();
            countDown();
        }

        /**
         * Fails the test with "no callback" after five seconds instead of hanging, and returns
         * this so the assertions can follow.
         */
        Outcome<T> await5s() throws InterruptedException {
            assertTrue("no callback", await(5, TimeUnit.SECONDS));
            return this;
        }
    }

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, and backlog 0 asks for the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/api/items/", exchange -> {
            // The id is the rest of the path after the prefix: /api/items/race42 gives "race42".
            String id = exchange.getRequestURI().getPath().substring("/api/items/".length());
            boolean found = !id.startsWith("x");
            // For "race42" the body is {"id":"race42","length":6}, and for "x1" it is "{}" with
            // status 404.
            byte[] body = (found ? "{\"id\":\"" + id + "\",\"length\":" + id.length() + "}" : "{}").getBytes(StandardCharsets.UTF_8);
            // The declared length is the byte count of the UTF-8 body, sent before the body is
            // written.
            exchange.sendResponseHeaders(found ? 200 : 404, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        // The actual port is read back after start, and the trailing slash lets an id be appended
        // directly.
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/api/items/";
        dao = new GenericApiDaoImplAsync<>(Item.class, new OkHttpClient(), new Gson(), null, baseUrl);
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void okAnswerIsParsedIntoTheEntityOnOkHttpsThread() throws Exception {
        Outcome<Item> outcome = new Outcome<>();
        dao.get("race42", outcome);
        outcome.await5s();
        assertNull(outcome.error);
        assertEquals("race42", outcome.data.id);
        assertEquals(6, outcome.data.length);
        // The callback runs on a different thread from the test thread, not inline in get.
        assertNotSame(Thread.currentThread(), outcome.thread);
    }

    @Test
    public void errorStatusReachesOnFailureWithItsCode() throws Exception {
        Outcome<Item> outcome = new Outcome<>();
        dao.get("x1", outcome);
        outcome.await5s();
        assertNull(outcome.data);
        // The HTTP status of the response comes through unchanged as errorCode.
        assertEquals(404, outcome.code);
    }

    @Test
    public void callWithoutResponseClassSucceedsWithNull() throws Exception {
        Outcome<String> outcome = new Outcome<>();
        // "abc" does not start with "x", so the server answers 200 with a body; this call still
        // reports success with null data.
        dao.makeCallReceiveNull(new Request.Builder().get().url(baseUrl + "abc").build(), outcome);
        outcome.await5s();
        // A code of 0 is the int default, which shows that onFailure never ran.
        assertEquals(0, outcome.code);
        assertNull(outcome.error);
        assertNull(outcome.data);
    }
}
