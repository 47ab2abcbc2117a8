// Stand-in for the analytics service, which can't be had here: it only records the events, in
// order, for tests to read.
package analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class Analytics {

	public static final List<String> events = new ArrayList<String>();

	public static void onEvent(Context context, String eventId) {
		events.add(eventId);
	}
}
