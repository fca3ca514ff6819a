/*
 * Shared test helpers: launch starts or stops the local server by reflection, builds Main_Activity
 * through Robolectric and settles, and the other helpers read the pager, action bar title,
 * fragments and list rows. controller is static, so each launch replaces the previous one, and
 * later calls such as recreate or pause act on the newest activity. Any action that starts an
 * AsyncTask must be followed by settle or wait, or the checks see the old data.
 */
package com.lanritor.vietnam.airports;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lanritor.vietnam.airports.activities.Main_Activity;
import com.lanritor.vietnam.airports.entitys.Flight;
import com.lanritor.vietnam.airports.services.Services;

import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

/**
 * Runs the app as its users do: the backend stand-in (stubs/server) on loopback, AsyncTasks on
 * their real threads, and the main looper turned until the work they start is done.
 */
final class App {
	static ActivityController<Main_Activity> controller;

	/**
	 * ApiServer is found by name at run time and its static start and stop are called with no
	 * instance; any failure, including a missing class, becomes an AssertionError that fails the
	 * test.
	 */
	static void server(boolean running) {
		try {
			Class<?> server = Class.forName("ApiServer");
			if (running) {
				server.getMethod("start", java.nio.file.Path.class).invoke(null, Paths.get("stubs/server"));
			} else {
				server.getMethod("stop").invoke(null);
			}
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** No active network, as with Wi-Fi and mobile data off. */
	static void offline() {
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
	}

	static Main_Activity launch(boolean server) {
		server(server);
		// setup runs the activity through create, start and resume until visible, and settle then
		// lets the first loads finish before the activity is returned.
		controller = Robolectric.buildActivity(Main_Activity.class).setup();
		settle();
		return controller.get();
	}

	/** Turns the main looper until no AsyncTask runs or waits and nothing on the looper is due. */
	static void settle() {
		// AsyncTask's default pool is a ThreadPoolExecutor, whose active count and queue together
		// show whether any task is still running or waiting.
		ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		// After 20 seconds the loop returns even if work keeps arriving, so a task that never ends
		// cannot hang a test.
		long end = System.currentTimeMillis() + 20000;
		// The pool must look idle on three turns in a row, because a task that has just finished
		// may post work that starts another one. For example, the turns busy, idle, idle, busy,
		// idle, idle, idle end the loop on the seventh.
		for (int quiet = 0; quiet < 3 && System.currentTimeMillis() < end;) {
			// Paused frames (StartApp) come only as the looper's clock moves on.
			shadowOf(Looper.getMainLooper()).idleFor(ShadowChoreographer.isPaused() ? ShadowChoreographer.getFrameDelay() : Duration.ZERO);
			// Any busy turn resets the count to 0.
			quiet = pool.getActiveCount() == 0 && pool.getQueue().isEmpty() ? quiet + 1 : 0;
			try {
				// The tasks run on real threads, so each turn sleeps 10 ms of real time before
				// looking again.
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Lets the looper's clock run on, as time passes on a phone. */
	static void wait(int millis) {
		// Runs everything due within the given milliseconds on the main looper, then settles so
		// that any task this starts also finishes.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
		settle();
	}

	static ViewPager pager(Main_Activity activity) {
		return (ViewPager) activity.findViewById(R.id.vp_screen__acti_main);
	}

	static String title(Main_Activity activity) {
		// The title is read from the custom action bar view, not from the action bar's own title.
		return text(activity.getSupportActionBar().getCustomView(), R.id.tv__layout_actionbar);
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/**
	 * Only VISIBLE counts as shown, so INVISIBLE and GONE both give false.
	 */
	static boolean shown(View root, int id) {
		return root.findViewById(id).getVisibility() == View.VISIBLE;
	}

	@SuppressWarnings("unchecked")
	static <F extends Fragment> F fragment(Main_Activity activity, Class<F> type) {
		for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
			// The match is on the exact class, so looking up Ads_Fragment never returns its
			// subclass AdsView_Fragment; null entries in the manager's list are skipped.
			if (f != null && f.getClass() == type) {
				return (F) f;
			}
		}
		throw new AssertionError(type + " not added");
	}

	/** The flights a list shows, without the pull-to-refresh header row. */
	static List<Flight> flights(ListView list) {
		List<Flight> flights = new ArrayList<Flight>();
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			// Rows that are not Flight items, such as the header, are dropped while the list order
			// is kept.
			if (adapter.getItem(i) instanceof Flight) {
				flights.add((Flight) adapter.getItem(i));
			}
		}
		return flights;
	}

	static List<String> numbers(List<Flight> flights) {
		List<String> numbers = new ArrayList<String>();
		for (Flight flight : flights) {
			numbers.add(flight.getAirnumber());
		}
		return numbers;
	}

	/** "yyyy-MM-dd" of the app's start day moved by whole days, in GMT+7. */
	static String day(int offset) {
		// 86400000 ms is one day, so offset -1 gives the day before the start day and 1 the day
		// after; the day is counted from Services.timeOpenApp, not from the current time.
		return new Services().convertTimeToStringDate("yyyy-MM-dd", Services.timeOpenApp + offset * 86400000L);
	}
}
