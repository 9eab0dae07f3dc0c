/*
 * Exercises the race service from CPServiceFactory against a local StubServer, which is started
 * before each test and stopped after it. The tests cover the group's race list in a requested
 * language and its reuse once the server is gone, the merged race home screen, race and event
 * statuses, and a failing lookup. Each asynchronous call hands its answer to a Result callback,
 * and the test blocks on that callback before it asserts anything.
 */
package com.allefen.core_proxy.ioc;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_proxy.model.race.CVAppRace;
import com.allefen.core_proxy.model.race.CVAppRaceResponse;
import com.allefen.core_proxy.model.race.CVButtonDescription;
import com.allefen.core_proxy.model.race.CVEvent;
import com.allefen.core_proxy.model.race.CVEventsStatus;
import com.allefen.core_proxy.model.race.CVRace;
import com.allefen.core_proxy.model.race.CVRaceStatus;
import com.allefen.core_proxy.model.race.CVRacesResponse;
import com.allefen.core_proxy.service.race.CVRaceService;
import com.allefen.stubs.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

// RaceCloudDataStore builds its urls with android.net.Uri
@RunWith(RobolectricTestRunner.class)
public class CPServiceFactoryTest {

    private StubServer server;
    private CVRaceService raceService;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(0);
        // The service is built against this test's own server url, so every request in a test goes
        // to the server started just above.
        raceService = new CPServiceFactory(server.url("proxy"), "demo").provideRaceService();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void raceListOfTheGroupIsServedInTheRequestedLanguageAndThenKeptInCache() throws Exception {
        Result<CVRacesResponse> list = new Result<>();
        raceService.getRacesListByGroup("en", list);
        list.await();
        assertTrue(list.value.isOk(true));
        List<String> names = new ArrayList<>();
        for (CVRace race : list.value.getData()) names.add(race.getName());
        assertEquals("[Valencia 10K, Madrid Marathon, Seville Half Marathon, Charity Virtual Run]", names.toString());
        // Photo paths are resolved against the proxy url, so the expected value changes with the
        // port the server got.
        assertEquals(server.url("proxy") + "files/valencia-10k.png", list.value.getData().get(0).getPhotos().getFirstValid());

        // Once the server is stopped, a second successful answer with the same 4 races can only
        // come from data kept by the service. A network attempt would go to onFailure instead.
        server.stop();
        Result<CVRacesResponse> again = new Result<>();
        raceService.getRacesListByGroup("en", again);
        again.await();
        assertTrue(again.success);
        assertEquals(4, again.value.getData().size());
    }

    @Test
    public void raceHomeMergesTheRaceButtonsWithTheGroupConfig() throws Exception {
        Result<CVAppRaceResponse> home = new Result<>();
        raceService.getRace("102", "es", home);
        home.await();
        assertTrue(home.value.isOk(true));
        CVAppRace appRace = home.value.getData();
        assertEquals("madrid-marathon", appRace.getRace().getSlug());
        assertEquals("madrid-marathon", appRace.getLive().getCopernico().getId());
        List<String> buttons = new ArrayList<>();
        for (CVButtonDescription button : appRace.getApp_config().getRace_home()) buttons.add(button.getType() + ":" + button.getTitle());
        // The button with type info has no title of its own, and it joins to the string "null".
        assertEquals("[live:En directo, info:null, custom:Inscríbete]", buttons.toString());
        assertEquals(2, appRace.getApp_config().getBrands().size());
        assertTrue(appRace.getApp_config().getAction_bindings().containsKey("carrier"));
    }

    @Test
    public void raceAndEventStatusesFollowTheRaceDates() throws Exception {
        Result<CVRacesResponse> list = new Result<>();
        raceService.getRacesListByGroup("es", list);
        list.await();
        List<String> statuses = new ArrayList<>();
        for (CVRace race : list.value.getData()) {
            Result<CVRaceStatus> status = new Result<>();
            raceService.getRaceStatus(race, status);
            Result<CVEventsStatus> events = new Result<>();
            raceService.getOverallEventsStatus(race, events);
            // status and events are read without await, so this assertion only holds if both calls
            // answer before they return. Otherwise "null" would appear in the joined string.
            statuses.add(race.getSlug() + ":" + status.value + "/" + events.value);
        }
        assertEquals("[valencia-10k:FINISHED/ALL_EVENTS_FINISHED, madrid-marathon:STARTED/ALL_EVENTS_STARTED, "
                + "sevilla-half:NOT_STARTED/ALL_EVENTS_NOT_STARTED, virtual-run:STARTED/ALL_EVENTS_STARTED]", statuses.toString());

        // an event given by its date, with an end time but no start or training times: its training has no end
        CVEvent byDate = new CVEvent();
        byDate.setDate("2020-01-01");
        // The end time is in epoch seconds, one hour from now: 3600 is added to the current
        // milliseconds divided by 1000.
        byDate.setUtc_endtime(System.currentTimeMillis() / 1000 + 3600);
        Result<CVRaceStatus> training = new Result<>();
        raceService.getRaceEventTrainingStatus(byDate, training);
        training.await();
        assertEquals(CVRaceStatus.STARTED, training.value);
    }

    @Test
    public void unknownRaceFailsWithTheServerCode() throws Exception {
        Result<CVAppRaceResponse> home = new Result<>();
        raceService.getRace("no-such-race", "es", home);
        home.await();
        assertFalse(home.success);
        // On failure, success stays false and only the error code is kept. value stays null.
        assertEquals(404, home.code);
    }

    /**
     * Collects one callback answer. The latch opens on the first call of either method, so a
     * second call leaves await unaffected.
     */
    private static class Result<T> implements DefaultCallback<T> {
        private final CountDownLatch latch = new CountDownLatch(1);
        boolean success;
        T value;
        int code;

        @Override
        public void onSuccess(T value) {
            this.success = true;
            this.value = value;
            latch.countDown();
        }

        @Override
        public void onFailure(String errorMessage, int errorCode) {
            this.code = errorCode;
            latch.countDown();
        }

        void await() throws InterruptedException {
            // Fails the test with "no answer" after 10 seconds. Fields written before countDown
            // are visible here once await returns true, because the latch orders them.
            assertTrue("no answer", latch.await(10, TimeUnit.SECONDS));
        }
    }
}
