/*
 * Checks the inscription service that CVServiceFactory builds on top of a core
 * DefaultServiceFactory, both pointed at one StubServer. A lookup by race id with birthdate and
 * document form fields returns the matching entry and also stores it on the device, where
 * getLocalInscription reads it back per race id. A lookup whose fields do not match still
 * succeeds, but with no value. Result blocks the test until either callback fires, with a 10 s
 * limit.
 */
package com.allefen.core_virtual.service.inscription;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_copernico.ioc.DefaultServiceFactory;
import com.allefen.core_virtual.ioc.CVServiceFactory;
import com.allefen.core_virtual.model.inscription.CVGetStorageResponse;
import com.allefen.core_virtual.model.inscription.CVInscription;
import com.allefen.stubs.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CVInscriptionServiceTest {

    private StubServer server;
    private CVInscriptionService inscriptionService;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(0);
        // The core factory is built first because CVServiceFactory takes it as an argument; the
        // fifth argument is passed as null.
        DefaultServiceFactory cc = new DefaultServiceFactory(RuntimeEnvironment.getApplication(),
                server.url("copernico"), server.url("socket"), server.url("virtual"), false);
        inscriptionService = new CVServiceFactory(RuntimeEnvironment.getApplication(), server.url("inscriptions"),
                server.url("virtual"), cc, null).provideInscriptionService();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void inscriptionIsFoundByItsFormFieldsAndKeptAsTheRaceEntry() throws Exception {
        Result<CVGetStorageResponse<CVInscription>> found = new Result<>();
        // Both the birthdate and the document value must match the entry held by the server for
        // race "104".
        inscriptionService.get("104", filters("1978-11-30", "87654321b"), found);
        found.await();
        assertEquals(1, found.value.getData().size());
        assertEquals("Pablo Garcia Ruiz", found.value.getData().get(0).fullName());
        assertEquals("104-free", found.value.getData().get(0).getEventId());

        // Kept for this race, and for the other race its entry lists
        assertEquals("102", local("104").getDorsal());
        assertEquals("102", local("103").getDorsal());

        Result<CVGetStorageResponse<CVInscription>> wrong = new Result<>();
        // Both fields differ from the matching lookup above. The service reports success with a
        // null value, so a non-match is not treated as an error.
        inscriptionService.get("104", filters("1978-11-29", "87654321B"), wrong);
        wrong.await();
        assertTrue(wrong.success);
        assertNull(wrong.value);
    }

    // Kept by the time the entry is handed on: the identify screen's caller reads it right after
    private CVInscription local(String raceId) throws InterruptedException {
        Result<CVInscription> local = new Result<>();
        // Reads the entry that get stored for this race id.
        inscriptionService.getLocalInscription(raceId, local);
        local.await();
        return local.value;
    }

    /**
     * "birthdate" and "document" are the keys of the form fields the lookup matches on.
     */
    private static HashMap<String, String> filters(String birthdate, String document) {
        HashMap<String, String> filters = new HashMap<>();
        filters.put("birthdate", birthdate);
        filters.put("document", document);
        return filters;
    }

    /**
     * onFailure leaves success false and value null. A failed call and a non-match therefore both
     * end with a null value, and only success tells them apart.
     */
    private static class Result<T> implements DefaultCallback<T> {
        private final CountDownLatch latch = new CountDownLatch(1);
        boolean success;
        T value;

        @Override
        public void onSuccess(T t) {
            success = true;
            value = t;
            latch.countDown();
        }

        @Override
        public void onFailure(String errorMessage, int errorCode) {
            latch.countDown();
        }

        void await() throws InterruptedException {
            assertTrue("no answer", latch.await(10, TimeUnit.SECONDS));
        }
    }
}
