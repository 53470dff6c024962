package com.norlenex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.norlenex.comm.Comm;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import host.AppHost;

/** Each test: a mounted SD card, the data server's stand-in on a free port and the app's host. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppCase {

	protected AppHost host = new AppHost();
	protected HttpServer server;
	private int toastsSeen = 0;

	@Before
	public void startServer() throws Exception {
		server = AppHost.device(0);
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	/** Puts a city's file from the server's folder into the data folder, as a download would. */
	protected static File install(String ecity) throws Exception {
		File file = new File(Comm.getDBPath() + ecity);
		file.getParentFile().mkdirs();
		Files.copy(new File("../stubs/busdata/" + ecity).toPath(), file.toPath());
		return file;
	}

	/** Starts the app with the city's data, the city being the current one. */
	protected void launchWith(String ecity, String zcity) throws Exception {
		install(ecity);
		Comm.setCurCity(RuntimeEnvironment.getApplication(), ecity, zcity);
		host.launch();
	}

	protected void await(BooleanSupplier done) {
		assertTrue(host.settle(done, 10000));
	}

	/** Waits for the next toast and checks its text. */
	protected void awaitToast(String text) {
		await(() -> ShadowToast.shownToastCount() > toastsSeen);
		toastsSeen = ShadowToast.shownToastCount();
		assertEquals(text, ShadowToast.getTextOfLatestToast());
	}

	protected void steps(String... steps) {
		for (String step : steps) {
			host.step(step);
		}
	}

	protected String shown() {
		return AppHost.texts(host.top().getWindow().getDecorView()).toString();
	}
}
