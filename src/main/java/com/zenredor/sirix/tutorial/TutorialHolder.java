/*
 * Lets an activity expose its running tutorial, which TutorialManager.completeRunningTutorial
 * reads.
 */
package com.zenredor.sirix.tutorial;

public interface TutorialHolder {
	BaseTutorial getRunningTutorial();

	void setRunningTutorial(BaseTutorial runningTutorial);


}
