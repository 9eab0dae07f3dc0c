/*
 * Dagger members injector that sets ActivityTrackerT3's feedbackService field from a Provider,
 * calling get() once on each injectMembers call; the static injectFeedbackService writes the
 * protected field directly, which the shared package allows.
 */
package com.allefen.view_virtual.view;

import com.allefen.core_virtual.service.feedback.CVFeedbackService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ActivityTrackerT3_MembersInjector implements MembersInjector<ActivityTrackerT3> {
  private final Provider<CVFeedbackService> feedbackServiceProvider;

  public ActivityTrackerT3_MembersInjector(Provider<CVFeedbackService> feedbackServiceProvider) {
    this.feedbackServiceProvider = feedbackServiceProvider;
  }

  public static MembersInjector<ActivityTrackerT3> create(Provider<CVFeedbackService> feedbackServiceProvider) {
    return new ActivityTrackerT3_MembersInjector(feedbackServiceProvider);
  }

  @Override
  public void injectMembers(ActivityTrackerT3 instance) {
    injectFeedbackService(instance, feedbackServiceProvider.get());
  }

  public static void injectFeedbackService(ActivityTrackerT3 instance, CVFeedbackService feedbackService) {
    instance.feedbackService = feedbackService;
  }
}
