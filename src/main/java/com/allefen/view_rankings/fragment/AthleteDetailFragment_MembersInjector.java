/*
 * Fills the four service fields of an AthleteDetailFragment from providers supplied at
 * construction. Each injectMembers call asks every provider for a value and assigns the athlete,
 * photo, analytics and race services in that order through static setters, which can also be
 * called directly with ready instances.
 */
package com.allefen.view_rankings.fragment;

import com.allefen.core_sportmaniacs.service.athlete.AthleteService;
import com.allefen.core_sportmaniacs.service.photo.PhotoService;
import com.allefen.core_sportmaniacs.service.race.RaceService;
import com.allefen.view_rankings.service.AnalyticsService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AthleteDetailFragment_MembersInjector implements MembersInjector<AthleteDetailFragment> {
  /**
   * The providers themselves are kept, not their values, so every injection asks them again.
   * Whether that returns the same instance depends on the provider.
   */
  private final Provider<AthleteService> athleteServiceProvider;

  private final Provider<PhotoService> photoServiceProvider;

  private final Provider<AnalyticsService> analyticsServiceProvider;

  private final Provider<RaceService> raceServiceProvider;

  public AthleteDetailFragment_MembersInjector(Provider<AthleteService> athleteServiceProvider,
      Provider<PhotoService> photoServiceProvider,
      Provider<AnalyticsService> analyticsServiceProvider,
      Provider<RaceService> raceServiceProvider) {  
    this.athleteServiceProvider = athleteServiceProvider;
    this.photoServiceProvider = photoServiceProvider;
    this.analyticsServiceProvider = analyticsServiceProvider;
    this.raceServiceProvider = raceServiceProvider;
  }

  /**
   * Static factory that does exactly what the constructor does.
   */
  public static MembersInjector<AthleteDetailFragment> create(
      Provider<AthleteService> athleteServiceProvider,
      Provider<PhotoService> photoServiceProvider,
      Provider<AnalyticsService> analyticsServiceProvider,
      Provider<RaceService> raceServiceProvider) {  
    return new AthleteDetailFragment_MembersInjector(athleteServiceProvider, photoServiceProvider, analyticsServiceProvider, raceServiceProvider);
  }

  @Override
  public void injectMembers(AthleteDetailFragment instance) {  
    // Each provider is asked only when its field is injected. If a get throws, the fields already
    // assigned stay set and the later ones are left untouched.
    injectAthleteService(instance, athleteServiceProvider.get());
    injectPhotoService(instance, photoServiceProvider.get());
    injectAnalyticsService(instance, analyticsServiceProvider.get());
    injectRaceService(instance, raceServiceProvider.get());
  }

  public static void injectAthleteService(AthleteDetailFragment instance, AthleteService athleteService) {  
    // Assigns the field directly with no null check, so a null service is stored as is.
    instance.athleteService = athleteService;
  }

  public static void injectPhotoService(AthleteDetailFragment instance, PhotoService photoService) {  
    instance.photoService = photoService;
  }

  public static void injectAnalyticsService(AthleteDetailFragment instance, AnalyticsService analyticsService) {  
    instance.analyticsService = analyticsService;
  }

  public static void injectRaceService(AthleteDetailFragment instance, RaceService raceService) {  
    instance.raceService = raceService;
  }
}
