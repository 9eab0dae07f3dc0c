/*
 * Serves ranking data from a RankingRepository, and once per event and race in the life of an
 * instance it asks the repository whether its disk copy is obsolete, dropping all repository
 * caches if so. Every public query triggers that check, directly or through getSummaryById.
 * Filtered athlete lists are built on a single-thread executor, so their callbacks arrive on that
 * worker thread, one request at a time. Summary counts come from locating a Summary by id inside
 * the plain ranking response and turning its rows into an ordered name-to-count map.
 */
package com.allefen.core_sportmaniacs.service.ranking;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_sportmaniacs.model.converter.PodiumAthleteConverter;
import com.allefen.core_sportmaniacs.model.ranking.Podium;
import com.allefen.core_sportmaniacs.model.ranking.PodiumAthlete;
import com.allefen.core_sportmaniacs.model.ranking.Ranking;
import com.allefen.core_sportmaniacs.model.ranking.RankingData;
import com.allefen.core_sportmaniacs.model.ranking.RankingResponse;
import com.allefen.core_sportmaniacs.model.ranking.Summary;
import com.allefen.core_sportmaniacs.model.ranking.SummaryRow;
import com.allefen.core_sportmaniacs.repository.ranking.RankingRepository;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RankingServiceImpl implements RankingService {
    /**
     * Keys of the form eventId_raceId that have already triggered the obsolescence check. Access
     * is guarded by synchronizing on the list itself, and nothing removes entries, so it grows
     * with each distinct race queried.
     */
    private final List<String> checkedLastUpdate = new LinkedList<>();
    private RankingRepository repository;
    /**
     * Single worker thread, so filter jobs run one after another in submission order; it is shut
     * down only in finalize.
     */
    private ExecutorService executorService;

    public RankingServiceImpl(RankingRepository repository) {
        this.repository = repository;
        this.executorService = Executors.newFixedThreadPool(1);
    }

    /**
     * Check diskLastUpdated to see if content has been modified.
     * If so, invalidate cache internally
     */
    private void checkLastUpdate(final String eventId, final String raceId) {
        // Check if we have done this partial check in this session
        boolean doCheck;
        // The membership test and the add happen under one lock, so two threads asking for the
        // same race cannot both start the check.
        synchronized (checkedLastUpdate) {
            doCheck = true;
            for (String s : checkedLastUpdate) {
                // The key is built by concatenation: event "10" and race "2" give "10_2", and a
                // null id contributes the text "null".
                if (s.equals(eventId + "_" + raceId)) {
                    // We have checked this race for partial cache invalidation in this session
                    doCheck = false;
                    break;
                }
            }

            if (doCheck) {
                // Ensure we don't check this race for partial cache invalidation in this session
                checkedLastUpdate.add(eventId + "_" + raceId);
            }
        }
        // The repository call is made outside the lock. The key is recorded before any answer
        // arrives, so a failed or still-pending check is not repeated for this race.
        if (doCheck) {
            repository.isDiskObsolete(eventId, raceId, new DefaultCallback<Boolean>() {
                @Override
                public void onSuccess(Boolean isObsolete) {
                    // Boolean.TRUE.equals treats a null answer as not obsolete. invalidateAll
                    // takes no race, so an obsolete race drops all repository caches, not only its
                    // own.
                    if (Boolean.TRUE.equals(isObsolete)) {
                        repository.invalidateAll();
                    }
                }

                // The key stays recorded, so after a failure this instance never checks the race
                // again.
                @Override
                public void onFailure(String errorMessage, int errorCode) {
                    // We don't care. Just keep on your business
                }
            });
        }
    }

    @Override
    public void get(String eventId, String raceId, DefaultCallback<RankingResponse> callback) {

        // Check if we should partially invalidate cache (disk) for this Race
        checkLastUpdate(eventId, raceId);

        // The fetch does not wait for the check's callback; whether an invalidation lands before
        // it depends on how the repository runs isDiskObsolete.
        this.repository.get(eventId, raceId, callback);
    }

    @Override
    public void getFull(String eventId, String raceId, DefaultCallback<RankingResponse> callback) {

        // Check if we should partially invalidate cache (disk) for this Race
        checkLastUpdate(eventId, raceId);

        // Same check-then-delegate order as get, against the repository's full variant.
        this.repository.getFull(eventId, raceId, callback);
    }

    @Override
    public void getAthletes(String eventId, String raceId, DefaultCallback<ArrayList<Ranking>> callback) {

        // Check if we should partially invalidate cache (disk) for this Race
        checkLastUpdate(eventId, raceId);

        // Returns the repository's ArrayList as-is; getAthletesByFilter filters it afterwards for
        // the single-source path.
        this.repository.getAthletes(eventId, raceId, callback);
    }

    /**
     * shutdownNow interrupts a running filter job and discards queued ones, whose callbacks are
     * then never invoked.
     */
    @Override
    protected void finalize() throws Throwable {
        executorService.shutdownNow();
        super.finalize();
    }

    /**
     * Keeps rankings whose gender equals the whole id, prefix included, so for "gender_F" a
     * ranking matches only if getGender() returns "gender_F". Order is preserved, and no match
     * gives an empty list.
     */
    private List<Ranking> filterByGender(List<Ranking> rankings, String id) {
        List<Ranking> filteredRankings = new LinkedList<>();
        for (Ranking r : rankings) {
            if (id.equals(r.getGender()))
                filteredRankings.add(r);
        }
        return filteredRankings;
    }

    /**
     * Exact, case-sensitive match on category_id; input order is preserved, and no match gives an
     * empty list rather than null.
     */
    private List<Ranking> filterByCategoryId(List<Ranking> rankings, String id) {
        List<Ranking> filteredRankings = new LinkedList<>();
        for (Ranking r : rankings) {
            if (id.equals(r.getCategory_id()))
                filteredRankings.add(r);
        }
        return filteredRankings;
    }

    /**
     * Filtering runs on the executor, so callback.onSuccess fires on the worker thread after this
     * method has already returned.
     */
    private void getAthletesByFilterAux(final String categoryId, final ArrayList<Ranking> rankings, final DefaultCallback<List<Ranking>> callback) {
        executorService.execute(() -> {
            List<Ranking> filteredRankings = new LinkedList<>();
            try {
                // Filter result depending on the requested category
                if (categoryId != null && !"".equals(categoryId)) {
                    if (categoryId.startsWith("gender_")) {
                        // Gender
                        filteredRankings = filterByGender(rankings, categoryId);
                    } else {
                        // Category Id
                        filteredRankings = filterByCategoryId(rankings, categoryId);
                    }
                } else {
                    // General
                    filteredRankings = getAll(rankings);
                }
            } catch (Exception e) {
                // A filtering exception is only printed; the callback still receives onSuccess
                // with the empty list created above, never onFailure.
                e.printStackTrace();
            }

            // Return result
            callback.onSuccess(filteredRankings);
        });
    }

    /**
     * Returns the same list instance, unfiltered, so the caller gets the response's own list
     * object.
     */
    private List<Ranking> getAll(List<Ranking> rankingResponse) {
        return rankingResponse;
    }

    /**
     * The general podium is the first Podium whose id is null or empty; the method returns null
     * when the data, its podium list or such an entry is missing.
     */
    private ArrayList<PodiumAthlete> getGeneralPodium(final RankingData data) {
        // First, search for podium
        if (data != null && data.getPodium() != null) {
            for (Podium podium : data.getPodium()) {
                if (podium.getId() == null || podium.getId().isEmpty()) {
                    // General
                    return podium.getAthletes();
                }
            }
        }
        return null;
    }

    /**
     * multiSource reads rankings from the summary response, falling back to the general podium
     * when it has no rankings; otherwise getAthletes supplies them. Either way the final callback
     * comes from the executor thread.
     */
    @Override
    public void getAthletesByFilter(final String eventId, final String raceId, final String categoryId, boolean multiSource, final DefaultCallback<List<Ranking>> callback) {

        // Check if we should partially invalidate cache (disk) for this Race
        checkLastUpdate(eventId, raceId);

        if (multiSource) {
            getSummary(eventId, raceId, new DefaultCallback<RankingResponse>() {
                @Override
                public void onSuccess(RankingResponse response) {

                    // A null or not-ok response is sent to this callback's own onFailure, so the
                    // caller sees a null message and code 0.
                    if (response != null && response.isOk()) {
                        // Check podium to fill missing data with da podium for non participants
                        final ArrayList<PodiumAthlete> generalPodiumList = getGeneralPodium(response.getData());

                        // Podium athletes replace rankings only when the rankings are null or
                        // empty, so a response that already has rankings is left untouched.
                        if (generalPodiumList != null && (response.getData().getRankings() == null || response.getData().getRankings().isEmpty())) {
                            // We will received a summary with podium
                            response.getData().setRankings(PodiumAthleteConverter.toRankings(generalPodiumList));
                        }

                        // If there is neither rankings nor a general podium, null reaches
                        // getAthletesByFilterAux: with a category the resulting exception is
                        // caught and an empty list is returned, and without one the caller
                        // receives null.
                        getAthletesByFilterAux(categoryId, response.getData().getRankings(), callback);
                    } else {
                        onFailure(null, 0);
                    }
                }

                @Override
                public void onFailure(String errorMessage, int errorCode) {
                    // Notify we have failed
                    callback.onFailure(errorMessage, errorCode);
                }
            });
        } else {
            getAthletes(eventId, raceId, new DefaultCallback<ArrayList<Ranking>>() {
                @Override
                public void onSuccess(ArrayList<Ranking> resultRankings) {
                    // Only a null list counts as failure; an empty list is still filtered and
                    // delivered as an empty success.
                    if (resultRankings != null) {
                        getAthletesByFilterAux(categoryId, resultRankings, callback);
                    } else {
                        onFailure(null, 0);
                    }
                }

                @Override
                public void onFailure(String errorMessage, int errorCode) {
                    // Notify we have failed
                    callback.onFailure(errorMessage, errorCode);
                }
            });
        }


    }

    /**
     * getAthletesByFilter's multi-source path also comes through here; its repeated check does
     * nothing because the key was already recorded.
     */
    @Override
    public void getSummary(String eventId, String raceId, DefaultCallback<RankingResponse> callback) {

        // Check if we should partially invalidate cache (disk) for this Race
        checkLastUpdate(eventId, raceId);

        this.repository.getSummary(eventId, raceId, callback);
    }

    /**
     * Reads the plain response from repository.get, not getSummary, and picks the summary entries
     * whose id equals the given id, compared case-sensitively.
     */
    @Override
    public void getSummaryById(String eventId, String raceId, final String id, final DefaultCallback<Summary> callback) {

        // Check if we should partially invalidate cache (disk) for this Race
        checkLastUpdate(eventId, raceId);

        this.repository.get(eventId, raceId, new DefaultCallback<RankingResponse>() {
            @Override
            public void onFailure(String errorMessage, int errorCode) {
                callback.onFailure(errorMessage, errorCode);
            }

            @Override
            public void onSuccess(RankingResponse response) {
                // A null or not-ok response, or a missing summary list, reports onFailure with a
                // null message and code 0.
                if (response != null && response.isOk() && response.getData().getSummary() != null) {

                    boolean summaryFound = false;
                    // Find summary with matching id, since it can also return regular rankings
                    for (Summary summary : response.getData().getSummary()) {
                        // The loop does not stop at a match, so several summaries with the same id
                        // each produce an onSuccess call.
                        if (id.equals(summary.getId())) {
                            callback.onSuccess(summary);
                            summaryFound = true;
                        }
                    }

                    if (!summaryFound)
                        callback.onFailure(null, 0);

                } else {
                    callback.onFailure(null, 0);
                }
            }
        });
    }


    /**
     * Row cell 0 becomes the key and cell 1, which must be a Double, is truncated toward zero; a
     * row ["North", 12.7] gives "North" → 12. Map order follows the rows, and a repeated key keeps
     * its last value.
     */
    private void countByClub(Summary summary, DefaultCallback<Map<String, Integer>> callback) {
        try {
            Map<String, Integer> result = new LinkedHashMap<>();
            for (SummaryRow row : summary.getData().getRows()) {
                result.put((String) row.get(0), (int) ((double) ((Double) row.get(1))));
            }
            callback.onSuccess(result);
        } catch (Exception e) {
            e.printStackTrace();
            callback.onFailure(null, 0);
        }
    }

    /**
     * Converts rows exactly as countByClub does, under the category participation summary.
     */
    private void countByCategory(Summary summary, DefaultCallback<Map<String, Integer>> callback) {
        try {
            Map<String, Integer> result = new LinkedHashMap<>();
            for (SummaryRow row : summary.getData().getRows()) {
                result.put((String) row.get(0), (int) ((double) ((Double) row.get(1))));
            }
            callback.onSuccess(result);
        } catch (Exception e) {
            e.printStackTrace();
            callback.onFailure(null, 0);
        }
    }

    /**
     * A null id throws NullPointerException at the switch. Ids other than the two averages pass
     * through unchanged, and the cache check runs inside getSummaryById.
     */
    @Override
    public void getSummaryCounts(String eventId, String raceNumber, String id, DefaultCallback<Map<String, Integer>> callback) {
        // Averages are counted from the matching participation summary
        switch (id) {
            case "ClubAverage":
                id = "ClubParticipation";
                break;
            case "CategoryAverage":
                id = "CategoryParticipation";
                break;
            default:
        }
        getSummaryById(eventId, raceNumber, id, new DefaultCallback<Summary>() {
            @Override
            public void onSuccess(Summary summary) {
                // Dispatch uses the returned summary's id, ignoring case; any other summary, even
                // one found under the requested id, ends in onFailure because only the two
                // participation summaries can be counted.
                if ("ClubParticipation".equalsIgnoreCase(summary.getId())) {
                    countByClub(summary, callback);
                } else if ("CategoryParticipation".equalsIgnoreCase(summary.getId())) {
                    countByCategory(summary, callback);
                } else {
                    callback.onFailure(null, 0);
                }
            }

            @Override
            public void onFailure(String errorMessage, int errorCode) {
                // Lookup failures, including the "not found" case with a null message and code 0,
                // pass straight to the caller.
                callback.onFailure(errorMessage, errorCode);
            }
        });
    }

}
