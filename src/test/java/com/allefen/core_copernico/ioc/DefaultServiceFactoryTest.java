/*
 * Builds DefaultServiceFactory against a StubServer and exercises the services it provides end to
 * end: split rankings, subscriptions, socket pushes, athlete times, posted locations and error
 * codes. Every asynchronous call gets a Result and blocks in await for up to ten seconds before
 * asserting. Some tests call newFactory a second time to get a factory with empty caches, so its
 * answers have to come from what the server kept. The server is stopped after each test.
 */
package com.allefen.core_copernico.ioc;

import com.google.gson.Gson;
import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_copernico.datastore.dao.api.model.LeadersGroupResponse;
import com.allefen.core_copernico.datastore.dao.api.model.LeadersSplitResponse;
import com.allefen.core_copernico.datastore.dao.api.model.SubscriptionResponse;
import com.allefen.core_copernico.model.Athlete;
import com.allefen.core_copernico.model.DataAthlete;
import com.allefen.core_copernico.model.Leader;
import com.allefen.core_copernico.model.Location;
import com.allefen.core_copernico.model.Time;
import com.allefen.core_copernico.service.athlete.AthleteLocationUpdateListener;
import com.allefen.core_copernico.service.socket.SocketService;
import com.allefen.core_copernico.service.subscription.SubscriptionService;
import com.allefen.stubs.server.CopernicoBackend;
import com.allefen.stubs.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.TreeMap;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

// The prefs, the athletes database and android.net.Uri need an Android context
@RunWith(RobolectricTestRunner.class)
public class DefaultServiceFactoryTest {

    /**
     * The race and the event used by every call. The ids, times and codes asserted below are the
     * ones expected for them.
     */
    private static final String RACE = "madrid-marathon";
    private static final String MARATHON = "Marathon";

    private StubServer server;
    private DefaultServiceFactory factory;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(0);
        factory = newFactory();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    // As the app builds it; a second one has empty caches, so it reads what the server kept
    private DefaultServiceFactory newFactory() {
        // The copernico url loses its last character before it is passed on, while the virtual url
        // is passed as server.url returns it.
        String cop = server.url("copernico");
        return new DefaultServiceFactory(RuntimeEnvironment.getApplication(), cop.substring(0, cop.length() - 1),
                CopernicoBackend.socketUrl(), server.url("virtual"), false);
    }

    @Test
    public void splitRankingIsFilteredByGenderOrCategory() throws Exception {
        // Each filter keeps the order of the full ranking. "female" keeps 1006, 1001 and 1004 in
        // their "all" order, and "F-Senior" keeps the first two of those.
        assertEquals("[1003, 1002, 1006, 1001, 1005, 1004, 1007]", splitLeaders("all"));
        assertEquals("[1006, 1001, 1004]", splitLeaders("female"));
        assertEquals("[1006, 1001]", splitLeaders("F-Senior"));
    }

    /**
     * Asks for the leaders of the "10K" split in the given category and returns their ids, in the
     * order received, as a list string.
     */
    private String splitLeaders(String category) throws InterruptedException {
        Result<LeadersSplitResponse> leaders = new Result<>();
        factory.provideRaceService().getLeadersOfSplit(RACE, MARATHON, "10K", category, leaders);
        List<String> ids = new ArrayList<>();
        for (Leader leader : leaders.await().value.getData()) ids.add(leader.getId());
        return ids.toString();
    }

    @Test
    public void followedAthletesAreKeptPerSubscriptionUntilUnfollowed() throws Exception {
        SubscriptionService subscriptions = factory.provideSubscriptionService();
        // Each put answers with the whole subscription, so the second follow lists both athletes
        // in the order they were added.
        assertEquals("[1003]", follow(subscriptions, "1003"));
        assertEquals("[1003, 1001]", follow(subscriptions, "1001"));
        Result<SubscriptionResponse> unfollow = new Result<>();
        subscriptions.deleteAthleteFromSubscription(RACE, "device-1", "1003", "token", "app", "en", unfollow);
        // The delete answers with the athletes that remain.
        assertEquals("[1001]", ids(unfollow.await().value));

        // A new factory shows that device-1's list is read back from the server. device-2 has its
        // own subscription, which is still empty.
        SubscriptionService fresh = newFactory().provideSubscriptionService();
        Result<SubscriptionResponse> mine = new Result<>();
        fresh.getSubscription(RACE, MARATHON, "device-1", mine);
        assertEquals("[1001]", ids(mine.await().value));
        Result<SubscriptionResponse> other = new Result<>();
        fresh.getSubscription(RACE, MARATHON, "device-2", other);
        assertEquals("[]", ids(other.await().value));
    }

    private String follow(SubscriptionService subscriptions, String athlete) throws InterruptedException {
        Result<SubscriptionResponse> follow = new Result<>();
        subscriptions.putAthleteToSubscription(RACE, "device-1", athlete, "token", "app", "en", follow);
        return ids(follow.await().value);
    }

    private static String ids(SubscriptionResponse response) {
        List<String> ids = new ArrayList<>();
        for (DataAthlete athlete : response.getData()) ids.add(athlete.getId());
        return ids.toString();
    }

    @Test
    public void aLiveUpdateOfAnAthleteReachesTheSocketListener() throws Exception {
        // The listener's argument goes into the queue, and the test expects it to be the athlete
        // id.
        BlockingQueue<String> updates = new LinkedBlockingQueue<>();
        SocketService.OnSubscriptionListener listener = updates::add;
        SocketService sockets = factory.provideSocketService();
        sockets.subscribeAthlete(RACE, "1004", listener);

        // the subscription travels on its own: retire the athlete until the push arrives
        String update = null;
        // At most 40 rounds, each waiting up to 250 ms after a retire post. The post is repeated
        // because the subscription may not be active when the first push goes out.
        for (int i = 0; i < 40 && update == null; i++) {
            Result<String> retired = new Result<>();
            factory.provideAthleteService().postRetired(RACE, "1004", retired);
            assertTrue(retired.await().success);
            update = updates.poll(250, TimeUnit.MILLISECONDS);
        }
        assertEquals("1004", update);
        // another athlete's last listener leaves (a detail screen closes): the updates of 1004 go on
        SocketService.OnSubscriptionListener other = updates::add;
        sockets.subscribeAthlete(RACE, "1005", other);
        sockets.unsubscribeAthlete(RACE, "1005", other);
        // The pause lets the unsubscribe of 1005 take effect. The clear then drops pushes left
        // over from earlier posts, so the next poll sees only the new one.
        Thread.sleep(500);
        updates.clear();
        Result<String> retired = new Result<>();
        factory.provideAthleteService().postRetired(RACE, "1004", retired);
        assertTrue(retired.await().success);
        assertEquals("1004", updates.poll(5, TimeUnit.SECONDS));
        // The same listener instance that subscribed is passed to unsubscribe.
        sockets.unsubscribeAthlete(RACE, "1004", listener);

        Result<Athlete> athlete = new Result<>();
        factory.provideAthleteService().getAthlete(RACE, "1004", athlete);
        assertEquals(DataAthlete.STATUS_RETIRED, athlete.await().value.getData().getStatus());
    }

    @Test
    public void anAthleteHasTheTimesOfTheSplitsPassedSoFar() throws Exception {
        Result<HashMap<String, Time>> times = new Result<>();
        factory.provideAthleteService().getTimes(RACE, "1001", MARATHON, times);
        // A TreeMap sorts the splits by name, so the string no longer depends on HashMap order:
        // '1' < '3' < 'H' < 'S' gives 10K, 30K, Half, Start.
        TreeMap<String, String> bySplit = new TreeMap<>();
        for (Time time : times.await().value.values()) bySplit.put(time.getSplit(), time.getTime());
        assertEquals("{10K=2350000, 30K=6600000, Half=4990000, Start=15000}", bySplit.toString());
    }

    @Test
    public void aPostedLocationIsReadBack() throws Exception {
        // The current time is embedded as the timestamp, so the value read back can be compared
        // exactly.
        long now = System.currentTimeMillis();
        Location location = new Gson().fromJson("{\"latitude\":40.4461,\"longitude\":-3.6911,\"timestamp\":" + now + "}", Location.class);
        Result<Boolean> posted = new Result<>();
        factory.provideAthleteLocationService().postLocation("1006", RACE, location, posted);
        assertTrue(posted.await().value);

        CountDownLatch read = new CountDownLatch(1);
        List<Location> found = new ArrayList<>();
        // Reading through a new factory ensures the location comes from the server. onFailure also
        // counts down, so a failure shows as an empty list rather than a timeout.
        newFactory().provideAthleteLocationService().getLocation("1006", RACE, new AthleteLocationUpdateListener() {
            @Override
            public void onFailure(String msg, int code) {
                read.countDown();
            }

            @Override
            public void onSuccess(Location location, Location previousLocation) {
                found.add(location);
                read.countDown();
            }
        });
        assertTrue(read.await(10, TimeUnit.SECONDS));
        assertEquals(1, found.size());
        assertEquals(40.4461, found.get(0).getLatitude(), 1e-9);
        assertEquals(now, found.get(0).getTimestamp().longValue());
    }

    @Test
    public void serverFailuresReachTheErrorCallbacks() throws Exception {
        Result<Athlete> unknown = new Result<>();
        factory.provideAthleteService().getAthlete(RACE, "9999", unknown);
        assertFalse(unknown.await().success);
        // An unknown athlete id reports the 404 code through onFailure.
        assertEquals(404, unknown.code);

        // Once the server is stopped, the request cannot reach it, and the service is expected to
        // report code 504.
        server.stop();
        Result<LeadersGroupResponse> unreachable = new Result<>();
        factory.provideRaceService().getLeaders(RACE, MARATHON, unreachable);
        assertFalse(unreachable.await().success);
        assertEquals(504, unreachable.code);
    }

    /**
     * On failure success stays false and value stays null. On success code stays 0. await fails
     * with "no answer" after ten seconds.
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

        Result<T> await() throws InterruptedException {
            assertTrue("no answer", latch.await(10, TimeUnit.SECONDS));
            return this;
        }
    }
}
