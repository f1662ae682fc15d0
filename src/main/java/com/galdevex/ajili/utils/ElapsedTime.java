/*
 * Accumulates wall-clock time over one or more restart/stop spans and reports the total in seconds
 * or as a day/hour/minute/second/millisecond string.
 */
package com.galdevex.ajili.utils;

/**
 * Utilitário usado para medir o tempo decorrido de operações
 */
public class ElapsedTime {

	private long last;
	private long elapsedTime = 0;

	protected long getElapsedTime() {
		return elapsedTime;
	}

	public void restart() {
		last = System.currentTimeMillis();
	}

	/**
	 * Adds the span since the latest restart. restart never clears elapsedTime, so repeated
	 * restart/stop pairs add up. Without an earlier restart, last is 0.
	 */
	public void stop() {
		elapsedTime += System.currentTimeMillis() - last;
	}

	public long getElapsedTimeInSeconds() {
		return elapsedTime/1000;
	}

	public String getElapsedTimeString() {

		long rest = elapsedTime;
		long day = rest / DateUtils.MS_IN_DAY;
		rest = rest % DateUtils.MS_IN_DAY;
		long hour = rest / DateUtils.MS_IN_HOUR;
		rest = rest % DateUtils.MS_IN_HOUR;
		long min = rest / (60*1000);
		rest = rest % (60*1000);
		long sec = rest / 1000;
		rest = rest % 1000;
		long msec = rest;

		StringBuffer buf = new StringBuffer();
		buf.append(day).append("d ");
		buf.append(hour).append("h ");
		buf.append(min).append("min ");
		buf.append(sec).append("sec ");
		buf.append(msec).append("ms ");
		return buf.toString();
	}

}
