/*
 * Holds only a nested enum of release stages: alpha, beta, release.
 */
package me.gtm;

public class Updater {
	
	public enum ReleaseType {
		ALPHA, BETA, RELEASE
	}

}
