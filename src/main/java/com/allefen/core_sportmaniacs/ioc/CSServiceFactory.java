/*
 * Declares one accessor per domain service, so callers get athlete, inscription, lead, photo,
 * race, ranking, user and club services without knowing how they are built. DefaultServiceFactory
 * implements it by creating each service on first request and caching it.
 */
package com.allefen.core_sportmaniacs.ioc;

import com.allefen.core_sportmaniacs.service.athlete.AthleteService;
import com.allefen.core_sportmaniacs.service.club.ClubService;
import com.allefen.core_sportmaniacs.service.inscription.InscriptionService;
import com.allefen.core_sportmaniacs.service.lead.LeadService;
import com.allefen.core_sportmaniacs.service.photo.PhotoService;
import com.allefen.core_sportmaniacs.service.race.RaceService;
import com.allefen.core_sportmaniacs.service.ranking.RankingService;
import com.allefen.core_sportmaniacs.service.rankingnew.RankingServiceNew;
import com.allefen.core_sportmaniacs.service.user.AppUserService;

public interface CSServiceFactory {

    AthleteService provideAthleteService();

    InscriptionService provideInscriptionService();

    LeadService provideLeadService();

    PhotoService providePhotoService();

    RaceService provideRaceService();

    RankingService provideRankingService();

    /**
     * RankingServiceNew is a separate type from RankingService, so both can be requested side by
     * side.
     */
    RankingServiceNew provideRankingServiceNew();

    AppUserService provideAppUserService();

    ClubService provideClubService();
}
