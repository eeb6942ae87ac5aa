/*
 * Holds one session's start and end times, in milliseconds as SessionTracker uses them.
 */
package com.ixtatec.assistant;

public class TimedSession{
	long startTime;
	long endTime;

	public TimedSession(long startTime){
		this.startTime = startTime;
	}
}
