/*
 * Takes callbacks rather than requests. execute builds every request on the calling thread and
 * keeps the callbacks. It then sends the requests one after another and hands body i to callback
 * i.
 */
package network;

import android.os.AsyncTask;

/**
 * Sends the requests off the main thread and hands each body (null when the call failed) to its
 * callback on the main thread. Like any AsyncTask it runs once.
 */
public class ApiExecutor extends AsyncTask<ApiRequest, Void, String[]> {

	private ApiCallback[] callbacks;

	public void execute(ApiCallback... callbacks) {
		ApiRequest[] requests = new ApiRequest[callbacks.length];
		for (int i = 0; i < callbacks.length; i++) {
			requests[i] = callbacks[i].createRequest();
		}
		// The callbacks are stored before the task starts because onPostExecute reads them by
		// index.
		this.callbacks = callbacks;
		execute(requests);
	}

	@Override
	protected String[] doInBackground(ApiRequest... requests) {
		String[] bodies = new String[requests.length];
		for (int i = 0; i < requests.length; i++) {
			try {
				bodies[i] = requests[i].send();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return bodies;
	}

	@Override
	protected void onPostExecute(String[] bodies) {
		for (int i = 0; i < bodies.length; i++) {
			callbacks[i].onResponse(bodies[i]);
		}
	}
}
