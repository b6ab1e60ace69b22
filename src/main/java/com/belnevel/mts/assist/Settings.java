/*
 * The app's file-listing settings, one shared instance. Dot and hidden files are not shown.
 */
package com.belnevel.mts.assist;

public class Settings {

	private static Settings settings = new Settings();

	private boolean showDotAndHiddenFiles = false;

	public static Settings instance() {
		return settings;
	}

	public boolean getShowDotAndHiddenFiles() {
		return showDotAndHiddenFiles;
	}
}
