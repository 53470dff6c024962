// The app's host here, in place of an Android device: Robolectric runs the app, and this class does what the
// device and Android's LocalActivityManager do around it. It starts each activity that the app starts, opens
// the current tab's activity inside its TabActivity, delivers the app's messages, and prints what each screen
// shows. A user's taps come from -Dtaps (see README.md); the tests drive the app through the same methods.
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.TabActivity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TabHost;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import server.BusDataServer;

@RunWith(RobolectricTestRunner.class)
public class AppHost {

	/** The screens open, the newest last. */
	public final List<Activity> screens = new ArrayList<Activity>();
	/** The activity opened in each TabActivity for each tab tag. */
	private final Map<Activity, Map<String, Activity>> tabs = new HashMap<Activity, Map<String, Activity>>();
	private int toasts = 0;

	/** The start command: mvn test -Dtest=AppHost [-Dsdcard=removed|DIR] [-Dtaps="..."]. */
	@Test
	public void start() throws Exception {
		HttpServer server = device(Integer.getInteger("bus.port", 8081));
		String sdcard = System.getProperty("sdcard");
		if ("removed".equals(sdcard)) {
			ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		} else if (sdcard != null) {
			ShadowEnvironment.setExternalStorageDirectory(Paths.get(sdcard).toAbsolutePath());
		}
		AppHost host = new AppHost();
		host.launch();
		host.print();
		for (String tap : System.getProperty("taps", "").split(";")) {
			if (!tap.isEmpty()) {
				System.out.println("\n>> " + tap);
				host.step(tap);
				host.settle(() -> false, 1500);
				host.print();
			}
		}
		server.stop(0);
	}

	/**
	 * Readies the device: the SD card mounted, the data server's stand-in on the port (0 for a free one) with the
	 * files in stubs/busdata, and the server setting pointing at it.
	 */
	public static HttpServer device(int port) throws IOException {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		HttpServer server = BusDataServer.start(port, new File("../stubs/busdata"));
		System.setProperty("bus.server", "127.0.0.1:" + server.getAddress().getPort());
		return server;
	}

	/** One step of a user's: "label=text" types into the field showing that label, anything else is tapped. */
	public void step(String step) {
		settle(() -> true, 0);
		int eq = step.indexOf("=");
		if (eq > 0) {
			type(step.substring(0, eq), step.substring(eq + 1));
		} else {
			tap(step);
		}
		settle(() -> true, 0);
	}

	/** Starts the app from its launcher intent, as a device's launcher does. */
	public Activity launch() {
		Application app = RuntimeEnvironment.getApplication();
		screens.add(build(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()), null));
		settle(() -> true, 0);
		return screens.isEmpty() ? null : top();
	}

	public Activity top() {
		return screens.get(screens.size() - 1);
	}

	/** The activity that runs in the current tab of a TabActivity, opened the first time it is shown. */
	public Activity tab(Activity parent) {
		TabHost host = ((TabActivity) parent).getTabHost();
		String tag = host.getCurrentTabTag();
		Map<String, Activity> open = tabs.computeIfAbsent(parent, k -> new HashMap<String, Activity>());
		if (tag != null && !open.containsKey(tag)) {
			Intent intent = shadowOf(shadowOf(host).getSpecByTag(tag)).getContentAsIntent();
			open.put(tag, build(intent, parent));
		}
		return open.get(tag);
	}

	/** The innermost activity shown on the top screen. */
	public Activity inner() {
		Activity a = top();
		while (a instanceof TabActivity && tab(a) != null) {
			a = tab(a);
		}
		return a;
	}

	private Activity build(Intent intent, Activity parent) {
		try {
			Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent);
			if (parent != null) {
				shadowOf(c.get()).setParent(parent);
			}
			Activity a = c.setup().get();
			if (a instanceof TabActivity) {
				tab(a);
			}
			return a;
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Runs the app's messages until done holds, opening what it starts and dropping finished screens, for at most
	 * the given milliseconds. True when done held.
	 */
	public boolean settle(BooleanSupplier done, long millis) {
		long end = System.currentTimeMillis() + millis;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			Intent next;
			while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
				if (next.getComponent() == null) {
					System.out.println("[" + next.getAction() + "] " + shown(next));
				} else {
					screens.add(build(next, null));
				}
			}
			screens.removeIf(Activity::isFinishing);
			if (ShadowProcess.wasKilled(Process.myPid())) {
				screens.clear();
			}
			if (!screens.isEmpty()) {
				inner();
			}
			if (done.getAsBoolean() || System.currentTimeMillis() > end) {
				return done.getAsBoolean();
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	private static String shown(Intent chooser) {
		Intent inner = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		return String.valueOf((inner == null ? chooser : inner).getStringExtra(Intent.EXTRA_TEXT));
	}

	/** The dialog that is showing, or null. */
	public static Dialog dialog() {
		Dialog d = ShadowDialog.getLatestDialog();
		return d != null && d.isShowing() ? d : null;
	}

	/** A user's tap on the view, dialog button, list row or city showing the text. */
	public void tap(String text) {
		Dialog d = dialog();
		if (d instanceof AlertDialog) {
			CharSequence[] items = ((AlertDialog) d).getListView() == null ? null : shadowOf((AlertDialog) d).getItems();
			for (int i = 0; items != null && i < items.length; i++) {
				if (text.contentEquals(items[i])) {
					shadowOf((AlertDialog) d).clickOnItem(i);
					return;
				}
			}
			for (int which : new int[] { AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE }) {
				Button b = ((AlertDialog) d).getButton(which);
				if (b != null && text.contentEquals(b.getText())) {
					b.performClick();
					return;
				}
			}
		}
		for (Activity a = inner(); a != null; a = a.getParent()) {
			if (tap(a.getWindow().getDecorView(), text)) {
				return;
			}
		}
		throw new IllegalArgumentException("nothing shows " + text);
	}

	private boolean tap(View v, String text) {
		if (v.getVisibility() != View.VISIBLE) {
			return false;
		}
		if (v instanceof ExpandableListView) {
			ExpandableListView list = (ExpandableListView) v;
			ExpandableListAdapter a = list.getExpandableListAdapter();
			for (int g = 0; g < a.getGroupCount(); g++) {
				for (int c = 0; list.isGroupExpanded(g) && c < a.getChildrenCount(g); c++) {
					if (text.equals(a.getChild(g, c))) {
						int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, c));
						list.performItemClick(a.getChildView(g, c, false, null, list), flat, c);
						return true;
					}
				}
			}
			for (int g = 0; g < a.getGroupCount(); g++) {
				if (text.equals(a.getGroup(g))) {
					if (!list.collapseGroup(g)) {
						list.expandGroup(g);
					}
					return true;
				}
			}
			return false;
		}
		if (v instanceof AdapterView) {
			AdapterView<?> list = (AdapterView<?>) v;
			ListAdapter a = (ListAdapter) list.getAdapter();
			for (int i = 0; a != null && i < a.getCount(); i++) {
				View row = a.getView(i, null, list);
				if (texts(row).contains(text)) {
					list.performItemClick(row, i, a.getItemId(i));
					return true;
				}
			}
			return false;
		}
		if (text.equals(label(v))) {
			for (View c = v; c != null; c = c.getParent() instanceof View ? (View) c.getParent() : null) {
				if (c.isClickable() || c.hasOnClickListeners()) {
					c.performClick();
					return true;
				}
			}
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				if (tap(((ViewGroup) v).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}

	/** A user's typing into the field that shows the label, such as its [hint]. */
	public void type(String hint, String text) {
		for (Activity a = inner(); a != null; a = a.getParent()) {
			EditText field = field(a.getWindow().getDecorView(), hint);
			if (field != null) {
				field.setText(text);
				return;
			}
		}
		throw new IllegalArgumentException("no field " + hint);
	}

	private static EditText field(View v, String hint) {
		if (v instanceof EditText && hint.equals(label(v))) {
			return (EditText) v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			EditText f = field(((ViewGroup) v).getChildAt(i), hint);
			if (f != null) {
				return f;
			}
		}
		return null;
	}

	/** The texts a view shows, list rows and cities included, in order. */
	public static List<String> texts(View v) {
		List<String> out = new ArrayList<String>();
		texts(v, out);
		return out;
	}

	private static void texts(View v, List<String> out) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof ExpandableListView) {
			ExpandableListView list = (ExpandableListView) v;
			ExpandableListAdapter a = list.getExpandableListAdapter();
			for (int g = 0; g < a.getGroupCount(); g++) {
				texts(a.getGroupView(g, list.isGroupExpanded(g), null, list), out);
				for (int c = 0; list.isGroupExpanded(g) && c < a.getChildrenCount(g); c++) {
					texts(a.getChildView(g, c, false, null, list), out);
				}
			}
		} else if (v instanceof AdapterView) {
			AdapterView<?> list = (AdapterView<?>) v;
			for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
				texts(list.getAdapter().getView(i, null, list), out);
			}
		} else if (label(v) != null) {
			out.add(label(v));
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				texts(((ViewGroup) v).getChildAt(i), out);
			}
		}
	}

	/** What a text or image view shows: its text, [its hint] or <its image's name>; null for others. */
	private static String label(View v) {
		if (v instanceof TextView) {
			CharSequence t = ((TextView) v).getText();
			CharSequence hint = ((TextView) v).getHint();
			return t.length() > 0 ? t.toString() : hint != null ? "[" + hint + "]" : null;
		}
		if (v instanceof ImageView && ((ImageView) v).getDrawable() != null) {
			int id = shadowOf(((ImageView) v).getDrawable()).getCreatedFromResId();
			return id > 0 ? "<" + v.getResources().getResourceEntryName(id) + ">" : null;
		}
		return null;
	}

	/** Prints the top screen, its tabs' activities, a dialog showing and the toasts since the last print. */
	public void print() {
		if (screens.isEmpty()) {
			System.out.println("(no screen: the app has closed)");
			return;
		}
		for (Activity a = top(); a != null; a = a instanceof TabActivity ? tab(a) : null) {
			System.out.println("== " + a.getClass().getSimpleName() + ": " + texts(a.getWindow().getDecorView()));
		}
		Dialog d = dialog();
		if (d != null) {
			System.out.println("== dialog: " + texts(d.getWindow().getDecorView()));
		}
		if (toasts < ShadowToast.shownToastCount()) {
			toasts = ShadowToast.shownToastCount();
			System.out.println("== toast: " + ShadowToast.getTextOfLatestToast());
		}
	}
}
