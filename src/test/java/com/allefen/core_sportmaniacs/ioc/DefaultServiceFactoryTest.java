/*
 * Exercises the service factory end to end against a local StubServer. Each test builds a fresh
 * server and factory in setUp, calls a service with a latch-backed Result callback, blocks in
 * await until either callback fires, and then asserts on the parsed response. Several tests share
 * the login helper, so what the server keeps between calls within one test, such as a new
 * registration or a changed password, is what the later logins check. The last test stops the
 * server partway through to show transport failures reaching onFailure with an error code.
 */
package com.allefen.core_sportmaniacs.ioc;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_sportmaniacs.datastore.dao.api.model.ChangePasswordCredentials;
import com.allefen.core_sportmaniacs.datastore.dao.api.model.ChangePasswordResponse;
import com.allefen.core_sportmaniacs.datastore.dao.api.model.Credentials;
import com.allefen.core_sportmaniacs.datastore.dao.api.model.PasswordMessage;
import com.allefen.core_sportmaniacs.datastore.dao.api.model.RegisterCredentials;
import com.allefen.core_sportmaniacs.model.Category;
import com.allefen.core_sportmaniacs.model.athlete.Athlete;
import com.allefen.core_sportmaniacs.model.athlete.AthleteResponse;
import com.allefen.core_sportmaniacs.model.athlete.AthleteShort;
import com.allefen.core_sportmaniacs.model.athlete.AthleteShortResponse;
import com.allefen.core_sportmaniacs.model.ranking.Podium;
import com.allefen.core_sportmaniacs.model.ranking.PodiumAthlete;
import com.allefen.core_sportmaniacs.model.ranking.Ranking;
import com.allefen.core_sportmaniacs.model.ranking.RankingResponse;
import com.allefen.core_sportmaniacs.model.user.ResponseLogin;
import com.allefen.core_sportmaniacs.model.user.User;
import com.allefen.core_sportmaniacs.service.athlete.AthleteService;
import com.allefen.core_sportmaniacs.service.ranking.RankingService;
import com.allefen.core_sportmaniacs.service.user.AppUserService;
import com.allefen.stubs.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

// The prefs, disk stores and android.net.Uri need an Android context
@RunWith(RobolectricTestRunner.class)
public class DefaultServiceFactoryTest {

    /**
     * Event id used by the ranking and athlete calls; the expected dorsals in the assertions hold
     * for this event's data on the server.
     */
    private static final String TENK = "101-10k";

    private StubServer server;
    private DefaultServiceFactory factory;

    @Before
    public void setUp() throws Exception {
        // A new server is started before each test and stopped in tearDown, so every test talks to
        // its own instance.
        server = StubServer.start(0);
        String base = server.url("sportmaniacs");
        // The API URL is base plus "api/", and the second URL is base with its last character cut
        // off; for a base ending in "/x/" that gives ".../x/api/" and ".../x".
        factory = new DefaultServiceFactory(RuntimeEnvironment.getApplication(), base + "api/", base.substring(0, base.length() - 1));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Sends fixed platform, token, device and package values with the given email and password,
     * and blocks until an answer arrives. A wrong password still comes through onSuccess, with
     * status "error", which is why callers read value.getStatus().
     */
    private Result<ResponseLogin> login(String email, String password) throws InterruptedException {
        Result<ResponseLogin> login = new Result<>();
        factory.provideAppUserService().login(new Credentials(email, password, "android", "token", "device", "com.allefen.app_full"), login);
        return login.await();
    }

    @Test
    public void loginChecksThePasswordAndKeepsTheUserOnTheDevice() throws Exception {
        assertEquals("error", login("ana@example.com", "wrong-password").value.getStatus());
        Result<User> nobody = new Result<>();
        factory.provideAppUserService().loggedUser(nobody);
        // After the failed login there is no stored user, so loggedUser goes to onFailure and
        // success stays false.
        assertFalse(nobody.await().success);

        ResponseLogin ok = login("ana@example.com", "runfast1").value;
        assertEquals("ok", ok.getStatus());
        assertEquals("Ana", ok.getData().getUser().getName());
        Result<User> logged = new Result<>();
        factory.provideAppUserService().loggedUser(logged);
        // The id and phone come back from loggedUser rather than from the login response, which
        // shows that the successful login stored the user on the device.
        assertEquals("5f1c9e2a-ana", logged.await().value.getId());
        assertEquals("600111222", logged.value.getPhone());
    }

    @Test
    public void aRegisteredUserCanLogIn() throws Exception {
        RegisterCredentials credentials = new RegisterCredentials("com.allefen.app_full", "marc@example.com", "secret12", "Marc", "Serra", 1);
        // The phone number is added through put, not through the constructor; the later login
        // reads it back, so it must reach the server with the registration.
        credentials.put("phone", "611222333");
        Result<ResponseLogin> register = new Result<>();
        factory.provideAppUserService().register(credentials, "en", register);
        assertEquals("ok", register.await().value.getStatus());

        ResponseLogin login = login("marc@example.com", "secret12").value;
        assertEquals("ok", login.getStatus());
        assertEquals("Serra", login.getData().getUser().getSurname());
        assertEquals("611222333", login.getData().getUser().getPhone());
    }

    @Test
    public void passwordChangeExplainsWhatIsWrong() throws Exception {
        AppUserService users = factory.provideAppUserService();
        // The user id from the login response is what changePassword receives as its token.
        String token = login("luis@example.com", "marathon42").value.getData().getUser().getId();

        Result<ChangePasswordResponse> tooShort = new Result<>();
        users.changePassword(new ChangePasswordCredentials("abc", "abc"), tooShort, token);
        // Validation failures still arrive through onSuccess; the reason is the first entry of
        // getMessages, which has to be cast to PasswordMessage.
        assertEquals("The password must have at least 6 characters", ((PasswordMessage) tooShort.await().value.getMessages().get(0)).getMessage());
        Result<ChangePasswordResponse> different = new Result<>();
        users.changePassword(new ChangePasswordCredentials("newpass1", "newpass2"), different, token);
        assertEquals("The passwords do not match", ((PasswordMessage) different.await().value.getMessages().get(0)).getMessage());

        Result<ChangePasswordResponse> changed = new Result<>();
        // Only this call, with matching passwords of at least 6 characters, is accepted; the login
        // that follows with the new password proves the server stored the change.
        users.changePassword(new ChangePasswordCredentials("newpass1", "newpass1"), changed, token);
        assertEquals("ok", changed.await().value.getStatus());
        assertEquals("ok", login("luis@example.com", "newpass1").value.getStatus());
    }

    @Test
    public void rankingHasThePodiumsAndFiltersByCategory() throws Exception {
        RankingService rankings = factory.provideRankingService();
        Result<RankingResponse> ranking = new Result<>();
        rankings.get(TENK, "en", ranking);
        List<String> podiums = new ArrayList<>();
        for (Podium podium : ranking.await().value.getData().getPodium()) {
            // Keeps only the overall podium (empty id) and the female one, each as id plus
            // dorsals, for example ":[101, 105, 109]".
            if (podium.getId().isEmpty() || podium.getId().equals("gender_female")) {
                List<String> dorsals = new ArrayList<>();
                for (PodiumAthlete athlete : podium.getAthletes()) dorsals.add(athlete.getDorsal());
                podiums.add(podium.getId() + ":" + dorsals);
            }
        }
        assertEquals("[:[101, 105, 109], gender_female:[102, 110, 104]]", podiums.toString());

        // The female-filtered ranking starts with the female podium's three dorsals in the same
        // order and then continues with the rest of that category.
        assertEquals("[102, 110, 104, 108, 106]", dorsals(filtered(rankings, "gender_female")));
        assertEquals("[103, 107]", dorsals(filtered(rankings, "M40-M")));
    }

    /**
     * Requests the TENK ranking restricted to one category id, with false for the boolean flag,
     * and waits for the list.
     */
    private List<Ranking> filtered(RankingService rankings, String categoryId) throws InterruptedException {
        Result<List<Ranking>> filtered = new Result<>();
        rankings.getAthletesByFilter(TENK, "en", categoryId, false, filtered);
        return filtered.await().value;
    }

    /**
     * Reduces rankings to their dorsals in list order, so a whole list can be compared as one
     * string.
     */
    private static String dorsals(List<Ranking> list) {
        List<String> dorsals = new ArrayList<>();
        for (Ranking r : list) dorsals.add(r.getDorsal());
        return dorsals.toString();
    }

    @Test
    public void athleteSearchListsTheRunnersOfEveryEventOfTheRace() throws Exception {
        Result<AthleteShortResponse> athletes = new Result<>();
        // The search takes the race slug, not an event id, so the results cover every event of the
        // race. This is why there are 17 entries and why one runner appears twice, once per event,
        // in dorsal@event form.
        factory.provideAthleteService().getAthletes("valencia-10k", athletes);
        List<String> found = new ArrayList<>();
        for (AthleteShort athlete : athletes.await().value.getData()) {
            if (athlete.getName().contains("Martín Ruiz")) found.add(athlete.getDorsal() + "@" + athlete.getEvent_id());
        }
        // athletes.value is read directly because await returns the same Result object.
        assertEquals(17, athletes.value.getData().size());
        assertEquals("[101@101-10k, 504@101-5k]", found.toString());
    }

    @Test
    public void comparedAthletesAreFilteredByOverallGenderOrCategory() throws Exception {
        AthleteService athleteService = factory.provideAthleteService();
        List<Athlete> compared = new ArrayList<>();
        // Fetches three athletes one by one; these three are the compared set that every category
        // below filters.
        for (String dorsal : new String[]{"102", "103", "108"}) {
            Result<AthleteResponse> athlete = new Result<>();
            athleteService.getAthlete(dorsal, TENK, "en", athlete);
            compared.add(athlete.await().value.getData());
        }
        Result<RankingResponse> ranking = new Result<>();
        factory.provideRankingService().get(TENK, "en", ranking);
        ranking.await();

        List<String> byCategory = new ArrayList<>();
        for (Category category : ranking.value.getData().getCategories()) {
            Result<List<Athlete>> filtered = new Result<>();
            // Each category is applied to the same compared list, with the race's rankings as the
            // data the filter consults. The empty key, the overall category, keeps all three,
            // while SEN-M keeps none of them.
            athleteService.filterAthletesByCategory(category, compared, ranking.value.getData().getRankings(), filtered);
            List<String> dorsals = new ArrayList<>();
            for (Athlete athlete : filtered.await().value) dorsals.add(athlete.getDorsal());
            byCategory.add(category.getKey() + ":" + dorsals);
        }
        assertEquals("[:[102, 103, 108], gender_male:[103], gender_female:[102, 108], SEN-M:[], SEN-F:[102], M40-M:[103], M40-F:[108]]",
                byCategory.toString());
    }

    @Test
    public void aFailingServerReachesTheErrorCallback() throws Exception {
        Result<RankingResponse> noResults = new Result<>();
        // Asking for this race's ranking makes the server answer 404, and that code is handed to
        // onFailure.
        factory.provideRankingService().get("102-42k", "en", noResults);
        assertFalse(noResults.await().success);
        assertEquals(404, noResults.code);

        // Once the server is stopped, the same factory cannot connect; the failure still ends in
        // onFailure, with code 504.
        server.stop();
        Result<ResponseLogin> unreachable = new Result<>();
        factory.provideAppUserService().login(new Credentials("ana@example.com", "runfast1", "android", "t", "d", "p"), unreachable);
        assertFalse(unreachable.await().success);
        assertEquals(504, unreachable.code);
    }

    /**
     * Records how a callback ended. The latch counts down on both paths, and await fails the test
     * if neither path has run within 10 s. code stays 0 after a success, and success stays false
     * after a failure.
     */
    private static class Result<T> implements DefaultCallback<T> {
        private final CountDownLatch latch = new CountDownLatch(1);
        boolean success;
        T value;
        int code;

        @Override
        public void onSuccess(T value) {
            this.success = true;
            // Fields are written before countDown, so the thread returning from latch.await sees
            // them.
            this.value = value;
            latch.countDown();
        }

        @Override
        public void onFailure(String errorMessage, int errorCode) {
            this.code = errorCode;
            latch.countDown();
        }

        /**
         * Returns this so a caller can chain straight to value, success or code.
         */
        Result<T> await() throws InterruptedException {
            assertTrue("no answer", latch.await(10, TimeUnit.SECONDS));
            return this;
        }
    }
}
