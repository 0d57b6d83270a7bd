/*
 * Stand-in for the Pollfish survey SDK's listener, told when the player completes a survey.
 */
package com.pollfish.interfaces;

public interface PollfishSurveyCompletedListener {
	void onPollfishSurveyCompleted(boolean playfulSurvey, int surveyPrice);
}
