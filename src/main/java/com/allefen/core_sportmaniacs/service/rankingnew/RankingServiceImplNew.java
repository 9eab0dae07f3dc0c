/*
 * Wraps a ranking repository with callback-based lookups, and adds a freshness check and in-memory
 * filtering. Several lookups first call checkLastUpdate with their ranking id and source. The
 * first time a pair is seen, it records the pair in a shared list and asks the repository whether
 * its disk copy is obsolete; if it is, the repository invalidates all its data.
 * getAthletesByFilter gets rankings from the summary or from getAthletes, then filters them on a
 * single-thread executor. getSummaryCounts finds a participation summary through getSummaryById
 * and turns its rows into an ordered name-to-count map.
 */
package com.allefen.core_sportmaniacs.service.rankingnew;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_sportmaniacs.model.converter.PodiumAthleteConverter;
import com.allefen.core_sportmaniacs.model.rankingnew.PodiumAthleteNew;
import com.allefen.core_sportmaniacs.model.rankingnew.PodiumNew;
import com.allefen.core_sportmaniacs.model.rankingnew.RankingDataNew;
import com.allefen.core_sportmaniacs.model.rankingnew.RankingNew;
import com.allefen.core_sportmaniacs.model.rankingnew.RankingResponseNew;
import com.allefen.core_sportmaniacs.model.rankingnew.SummaryNew;
import com.allefen.core_sportmaniacs.model.rankingnew.SummaryRowNew;
import com.allefen.core_sportmaniacs.repository.rankingnew.RankingRepositoryNew;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Depends on its repository for all data. The only extra state is the executor and the list of
 * checked pairs.
 */
public class RankingServiceImplNew implements RankingServiceNew {

    private RankingRepositoryNew repository;

    /**
     * A single worker thread, so filter jobs run one at a time in the order they were submitted.
     * The caller's callback for a filtered list is invoked on that thread.
     */
    private ExecutorService executorService;

    /**
     * Holds keys of the form rankingId + "_" + from. Entries are only ever added, so each pair is
     * checked at most once for the life of this object.
     */
    private final List<String> checkedLastUpdate = new LinkedList<>();

    // Checks disk freshness only once per ranking/source pair; invalidates the cache when obsolete.
    private void checkLastUpdate(String rankingId, String from) {
        // Starts as true and is cleared only when the key is already present.
        boolean checkUpdate = true;
        // Search and add happen under one lock, so two threads asking for the same new pair cannot
        // both start a freshness check.
        synchronized (checkedLastUpdate) {
            String tmpkey;
            for (Iterator<String> iterator = checkedLastUpdate.iterator(); iterator.hasNext();) {
                tmpkey = iterator.next();
                // For example, rankingId "42" with from "web" gives the key "42_web".
                if (tmpkey.equals(rankingId + "_" + from)) {
                    checkUpdate = false;
                    break;
                }
            }
            if (checkUpdate) {
                checkedLastUpdate.add(rankingId + "_" + from);
            }
        }
        // The repository call is made after the lock is released, so its callback never runs while
        // the list is locked.
        if (checkUpdate) {
            repository.isDiskObsolete(rankingId, from, new DefaultCallback<Boolean>() {
                @Override
                public void onSuccess(Boolean isObsolete) {
                    // A null result counts as not obsolete.
                    if (Boolean.TRUE.equals(isObsolete)) {
                        repository.invalidateAll();
                    }
                }

                // A failed check is silently ignored, and the key stays recorded, so that pair is
                // not checked again.
                @Override
                public void onFailure(String s, int i) {

                }
            });
        }
    }

    public RankingServiceImplNew(RankingRepositoryNew repository) {
        this.repository = repository;
        // shutdownNow in finalize stops this pool.
        executorService = Executors.newFixedThreadPool(1);
    }

    @Override
    public void get(String id, String uri, DefaultCallback<RankingResponseNew> callback) {
        // Forwards directly, with no freshness check; the same holds for getByEvent and getByUri.
        repository.get(id, uri, callback);
    }

    @Override
    public void getByEvent(String clientId, String uri, String eventId, DefaultCallback<RankingResponseNew> callback) {
        // The repository takes eventId before uri, which is the reverse of this method's own
        // parameter order.
        repository.getByEvent(clientId, eventId, uri, callback);
    }

    @Override
    public void getByUri(String uri, DefaultCallback<RankingDataNew> callback) {
        repository.getByUri(uri, callback);
    }

    @Override
    public void getAthletes(String rankingId, String from, DefaultCallback<ArrayList<RankingNew>> callback) {
        checkLastUpdate(rankingId, from);
        // The fetch is issued whatever the freshness check reports.
        repository.getAthletes(rankingId, from, callback);
    }

    @Override
    protected void finalize() throws Throwable {
        // shutdownNow interrupts a running filter job and drops queued ones, so their callbacks
        // are never called.
        executorService.shutdownNow();
        super.finalize();
    }

    /**
     * Matches the whole filter string against the gender, prefix included: filter "gender_F" keeps
     * only entries whose getGender() equals "gender_F". Entries with a null gender never match.
     */
    private List<RankingNew> filterByGender(List<RankingNew> source, String genderSelected) {
        List<RankingNew> athletes = new LinkedList<>();
        for (RankingNew r : source) {
            if (genderSelected.equals(r.getGender())) {
                athletes.add(r);
            }
        }
        return athletes;
    }

    /**
     * Exact, case-sensitive match on category id. Entries with a null category id are dropped.
     */
    private List<RankingNew> filterByCategoryId(List<RankingNew> source, String categoryId) {
        List<RankingNew> athletes = new LinkedList<>();
        for (RankingNew r : source) {
            if (categoryId.equals(r.getCategory_id())) {
                athletes.add(r);
            }
        }
        return athletes;
    }

    /**
     * Does the filtering off the caller's thread. The result, or an empty list after an error, is
     * always delivered through onSuccess.
     */
    private void getAthletesByFilterAux(final String filter, final ArrayList<RankingNew> rankingNews,
            final DefaultCallback<List<RankingNew>> callback) {
        executorService.execute(() -> {
            List<RankingNew> listToSend = new LinkedList<>();
            try {
                // A null or empty filter returns the input list itself, not a copy.
                if (filter == null || "".equals(filter)) {
                    listToSend = getAll(rankingNews);
                } else if (filter.startsWith("gender_")) {
                    listToSend = filterByGender(rankingNews, filter);
                } else {
                    listToSend = filterByCategoryId(rankingNews, filter);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            callback.onSuccess(listToSend);
        });
    }

    private List<RankingNew> getAll(List<RankingNew> rankingNews) {
        return rankingNews;
    }

    /**
     * The general podium is the first podium whose id is null or empty. Returns its athletes, or
     * null when the data, the podium list or such a podium is missing.
     */
    private ArrayList<PodiumAthleteNew> getGeneralPodium(RankingDataNew rankingData) {
        if (rankingData != null && rankingData.getPodium() != null) {
            for (PodiumNew podium : rankingData.getPodium()) {
                if (podium.getId() == null || podium.getId().isEmpty()) {
                    return podium.getAthletes();
                }
            }
        }
        return null;
    }

    @Override
    public void getAthletesByFilter(String clientId, String altUri, String filter, boolean throwThreadOver,
            DefaultCallback<List<RankingNew>> callback) {
        checkLastUpdate(clientId, altUri);
        // True takes rankings from the summary response; false takes them from the athlete list.
        if (throwThreadOver) {
            // getSummary runs checkLastUpdate again, but the key was just recorded, so no second
            // disk check is started.
            getSummary(clientId, altUri, new DefaultCallback<RankingResponseNew>() {
                @Override
                public void onSuccess(RankingResponseNew response) {
                    if (response != null && response.isOk()) {
                        ArrayList<PodiumAthleteNew> podium = getGeneralPodium(response.getData());
                        // Rankings are rebuilt from the general podium only when a podium exists
                        // and the rankings are null or empty. Rankings already present are never
                        // replaced.
                        if (podium != null && (response.getData().getRankings() == null || response.getData().getRankings().isEmpty())) {
                            response.getData().setRankings(PodiumAthleteConverter.toRankingsNew(podium));
                        }
                        getAthletesByFilterAux(filter, response.getData().getRankings(), callback);
                    } else {
                        // A null or not-ok response is reported as a failure with a null message
                        // and code 0, routed through this callback's own onFailure to the caller.
                        onFailure(null, 0);
                    }
                }

                @Override
                public void onFailure(String errorMessage, int resourceId) {
                    callback.onFailure(errorMessage, resourceId);
                }
            });
        } else {
            // Also repeats checkLastUpdate, which is a no-op here for the same reason.
            getAthletes(clientId, altUri, new DefaultCallback<ArrayList<RankingNew>>() {
                @Override
                public void onSuccess(ArrayList<RankingNew> rankings) {
                    if (rankings != null) {
                        getAthletesByFilterAux(filter, rankings, callback);
                    } else {
                        onFailure(null, 0);
                    }
                }

                @Override
                public void onFailure(String errorMessage, int resourceId) {
                    callback.onFailure(errorMessage, resourceId);
                }
            });
        }
    }

    @Override
    public void getSummary(String altId, String altUri, DefaultCallback<RankingResponseNew> callback) {
        checkLastUpdate(altId, altUri);
        repository.getSummary(altId, altUri, callback);
    }

    @Override
    public void getSummaryById(String altId, String altUri, final String summaryId,
            DefaultCallback<SummaryNew> callback) {
        checkLastUpdate(altId, altUri);
        // Reads the response from repository.get, not from getSummary, and picks one summary out
        // of it.
        repository.get(altId, altUri, new DefaultCallback<RankingResponseNew>() {
            @Override
            public void onSuccess(RankingResponseNew rankingResponseNew) {
                if (rankingResponseNew != null && rankingResponseNew.isOk() && rankingResponseNew.getData().getSummary() != null) {
                    for (SummaryNew summary : rankingResponseNew.getData().getSummary()) {
                        // The first summary whose id equals summaryId exactly (case-sensitive)
                        // wins.
                        if (summaryId.equals(summary.getId())) {
                            callback.onSuccess(summary);
                            return;
                        }
                    }
                }
                // Reached when the response is unusable or no id matches. Failure is reported with
                // a null message and code 0.
                callback.onFailure(null, 0);
            }

            @Override
            public void onFailure(String errorMessage, int resourceId) {
                callback.onFailure(errorMessage, resourceId);
            }
        });
    }

    /**
     * Each row gives column 0 as the name and column 1 as a Double count cut to an int: 12.0
     * becomes 12, 7.9 becomes 7. A repeated name keeps the later count, and the map keeps row
     * order.
     */
    private void countByClub(SummaryNew summary, DefaultCallback<Map<String, Integer>> callback) {
        try {
            Map<String, Integer> clubCounts = new LinkedHashMap<>();
            for (SummaryRowNew row : summary.getData().getRows()) {
                clubCounts.put((String) row.get(0), (int) ((Double) row.get(1)).doubleValue());
            }
            callback.onSuccess(clubCounts);
        } catch (Exception e) {
            e.printStackTrace();
            callback.onFailure(null, 0);
        }
    }

    /**
     * Identical to countByClub, applied to the category participation summary.
     */
    private void countByCategory(SummaryNew summary, DefaultCallback<Map<String, Integer>> callback) {
        try {
            Map<String, Integer> categoryCounts = new LinkedHashMap<>();
            for (SummaryRowNew row : summary.getData().getRows()) {
                categoryCounts.put((String) row.get(0), (int) ((Double) row.get(1)).doubleValue());
            }
            callback.onSuccess(categoryCounts);
        } catch (Exception e) {
            e.printStackTrace();
            callback.onFailure(null, 0);
        }
    }

    @Override
    public void getSummaryCounts(String altId, String altUri, String from, final DefaultCallback<Map<String, Integer>> callback) {
        // from must not be null, because a switch on a null String throws NullPointerException.
        switch (from) {
            case "ClubAverage":
                // A request for "ClubAverage" reads the "ClubParticipation" summary, and
                // "CategoryAverage" reads "CategoryParticipation". Any other value is used
                // unchanged as the summary id.
                from = "ClubParticipation";
                break;
            case "CategoryAverage":
                from = "CategoryParticipation";
                break;
        }
        getSummaryById(altId, altUri, from, new DefaultCallback<SummaryNew>() {
            @Override
            public void onSuccess(SummaryNew summary) {
                // The lookup matched case-sensitively, but dispatch ignores case. A found summary
                // with another id, such as "Results", is reported as a failure.
                if ("ClubParticipation".equalsIgnoreCase(summary.getId())) {
                    countByClub(summary, callback);
                } else if ("CategoryParticipation".equalsIgnoreCase(summary.getId())) {
                    countByCategory(summary, callback);
                } else {
                    callback.onFailure(null, 0);
                }
            }

            @Override
            public void onFailure(String errorMessage, int resourceId) {
                callback.onFailure(errorMessage, resourceId);
            }
        });
    }

    @Override
    public void getFull(String clientId, String altUri, DefaultCallback<RankingResponseNew> callback) {
        // Freshness check first, then a direct forward to the repository.
        checkLastUpdate(clientId, altUri);
        repository.getFull(clientId, altUri, callback);
    }
}
