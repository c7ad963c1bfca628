package com.games.nom.basketball;

/**
 * Notified when an intro animation has finished.
 */
public interface ResumeCallback {
	/**
	 * mesg tells which intro animation ended, such as "Intro end 1".
	 */
	void resume(String mesg);
}
