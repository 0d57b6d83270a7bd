/*
 * Stand-in for the Pollfish survey SDK: initWith keeps the survey-completed listener and shows
 * nothing. No survey is ever completed by the stand-in itself; the survey unlock is a reward, so
 * only a test's own call of getSurveyCompletedListener().onPollfishSurveyCompleted(...) completes
 * one.
 */
package com.pollfish.main;

import android.app.Activity;

import com.pollfish.constants.Position;
import com.pollfish.interfaces.PollfishSurveyCompletedListener;

public class PollFish {

	public static class Params {
		final String apiKey;
		final PollfishSurveyCompletedListener surveyCompletedListener;
		final Position indicatorPosition;

		Params(ParamsBuilder builder) {
			apiKey = builder.apiKey;
			surveyCompletedListener = builder.surveyCompletedListener;
			indicatorPosition = builder.indicatorPosition;
		}
	}

	public static class ParamsBuilder {
		private final String apiKey;
		private PollfishSurveyCompletedListener surveyCompletedListener;
		private Position indicatorPosition;

		public ParamsBuilder(String apiKey) {
			this.apiKey = apiKey;
		}

		public ParamsBuilder pollfishSurveyCompletedListener(PollfishSurveyCompletedListener listener) {
			surveyCompletedListener = listener;
			return this;
		}

		public ParamsBuilder indicatorPosition(Position position) {
			indicatorPosition = position;
			return this;
		}

		public Params build() {
			return new Params(this);
		}
	}

	private static Params params;

	public static void initWith(Activity activity, Params params) {
		// The activity and key go unused here; the real SDK uses them to start and show surveys.
		PollFish.params = params;
	}

	/**
	 * Stub-only; the real SDK has no such getter.
	 */
	public static PollfishSurveyCompletedListener getSurveyCompletedListener() {
		return params == null ? null : params.surveyCompletedListener;
	}
}
