/*
 * Opens the takeout screen's pull-to-refresh from code. The false argument asks for the animated
 * opening rather than an instant one.
 */
package com.brimerex.biz.drink;

/**
 * Starts the first refresh of the takeout screen, which loads the banner and the current list.
 */
class DrinkActivityInitTask implements Runnable {

	private final DrinkActivity activity;

	DrinkActivityInitTask(DrinkActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.ptrFrame.autoRefresh(false);
	}
}
