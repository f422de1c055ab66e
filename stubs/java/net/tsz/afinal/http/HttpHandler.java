package net.tsz.afinal.http;

/**
 * Stand-in for afinal's HttpHandler: the handle of a running FinalHttp request. After stop() the
 * transfer ends and no further callback is delivered.
 */
public class HttpHandler<T> {
	private volatile boolean stopped;

	public void stop() {
		stopped = true;
	}

	/** Read by FinalHttp while it transfers and before it delivers a callback. */
	public boolean isStopped() {
		return stopped;
	}
}
