/*
 * Declares the Dagger component that builds objects from ApiModule and ServiceModule and fills the
 * injected fields of the app's activities and fragments. Each inject overload names one concrete
 * type, because Dagger picks the fields to set from the declared parameter type. A subclass passed
 * through a supertype overload would get only the supertype's fields.
 */
package com.allefen.view_rankings.ioc.components;

import com.allefen.view_rankings.fragment.AthleteDataBasicFragment;
import com.allefen.view_rankings.fragment.AthleteDataMultiDisciplineFragment;
import com.allefen.view_rankings.fragment.AthleteDataNonCompetitiveFragment;
import com.allefen.view_rankings.fragment.AthleteDetailFragment;
import com.allefen.view_rankings.fragment.ComparatorFragment;
import com.allefen.view_rankings.fragment.GalleryFragment;
import com.allefen.view_rankings.fragment.RankingFragment;
import com.allefen.view_rankings.fragment.StatisticsFragment;
import com.allefen.view_rankings.ioc.modules.ApiModule;
import com.allefen.view_rankings.ioc.modules.ServiceModule;
import com.allefen.view_rankings.view.ActivityStatsAverages;
import com.allefen.view_rankings.view.ActivityStatsIntervals;
import com.allefen.view_rankings.view.ActivityStatsParticipants;
import com.allefen.view_rankings.view.ActivitySwitchEvent;
import com.allefen.view_rankings.view.ClubsActivity;
import com.allefen.view_rankings.view.ImageViewerActivity;
import com.allefen.view_rankings.view.MainActivity;
import com.allefen.view_rankings.view.SearchAndFollowActivity;

import dagger.Component;

import javax.inject.Singleton;

@Singleton
@Component(modules = {
    ApiModule.class,
    ServiceModule.class
})
public interface AppComponent {

    // A new screen class needs its own overload in this list before it can call inject.
    void inject(SharedComponents app);

    void inject(MainActivity activity);

    void inject(ActivityStatsAverages activity);

    void inject(ActivityStatsParticipants activity);

    void inject(ActivityStatsIntervals activity);

    void inject(ClubsActivity clubsActivity);

    void inject(ImageViewerActivity activity);

    void inject(SearchAndFollowActivity activity);

    void inject(ActivitySwitchEvent activity);

    void inject(AthleteDetailFragment athleteDetailFragment);

    void inject(AthleteDataMultiDisciplineFragment athleteDataMultiDisciplineFragment);

    void inject(AthleteDataNonCompetitiveFragment athleteDataNonCompetitiveFragment);

    void inject(RankingFragment rankingFragment);

    void inject(AthleteDataBasicFragment athleteDataBasicFragment);

    void inject(GalleryFragment galleryFragment);

    void inject(ComparatorFragment comparatorFragment);

    // StatisticsFragment_MembersInjector fills rankingService and analyticsService for this
    // target.
    void inject(StatisticsFragment statisticsFragment);
}
