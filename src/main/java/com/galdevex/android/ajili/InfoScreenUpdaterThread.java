/*
 * Runs a loop that sleeps a second at a time and, on every 50th tick, asks the info screen to
 * refresh on its UI thread. stopUpdating ends it.
 */
package com.galdevex.android.ajili;

import android.util.Log;

public class InfoScreenUpdaterThread extends Thread {
	/**
	 * Static, so it is shared by every instance of this thread.
	 */
	static volatile boolean running;

	private volatile boolean stopped;

	InfoActivity infoActivity;

	public InfoScreenUpdaterThread(InfoActivity infoActivity) {
		this.infoActivity = infoActivity;		
		setName(InfoActivity.class.getName() + "-" + getId());
	}

	@Override
	public void run() {
		running = true;

		while (running && !stopped) {
			int i = 0;
			while (running && !stopped) {
				i++;
				try {
					sleep(1000);
				} catch (Exception e) {
				}
				if (i == 50) {
					// Can only do the UI refresh from the UI thread
					infoActivity.runOnUiThread(() -> {
						Log.i("ajili-debug", "will update screen");
						infoActivity.updateScreenData();
					});
					break;
				}
			}
		}
	}

	public void stopUpdating() {
		stopped = true;
		running = false;
	}
}
