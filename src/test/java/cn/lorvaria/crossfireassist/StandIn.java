package cn.lorvaria.crossfireassist;

import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import android.os.Looper;

import cn.lorvaria.crossfireassist.stub.ContentServer;

/**
 * The tests' way to the content server's stand-in: starts it and points the JVM's HTTP proxy at it,
 * so every host the app names reaches it, and waits for Volley's answers on the main looper.
 */
public final class StandIn {
	private static final long LIMIT_MS = 10000;

	private StandIn() {
	}

	/** Starts a stand-in with fresh data and routes all plain HTTP through it. */
	public static ContentServer start() {
		ContentServer server = ContentServer.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
		System.setProperty("http.nonProxyHosts", "");
		return server;
	}

	/** Idles the main looper until the condition holds; fails after about ten seconds. */
	public static void await(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + LIMIT_MS;
		while (System.currentTimeMillis() < end) {
			// Idling runs what has been posted to the main thread, such as Volley's delivered
			// answers.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			// Idling alone does not wait for network threads; the short sleep lets them make
			// progress before the next try.
			sleep();
		}
		throw new AssertionError("condition not met within " + LIMIT_MS + " ms");
	}

	/** Lets the main looper run for a short while (about 2 s of its clock): animations, late answers. */
	public static void idle() {
		// 20 steps of 100 ms come to 2 s of looper clock, but only about 0.4 s of real sleep.
		for (int i = 0; i < 20; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			sleep();
		}
	}

	private static void sleep() {
		try {
			Thread.sleep(20);
		} catch (InterruptedException e) {
			// Keeps the interrupt visible to the caller instead of swallowing it.
			Thread.currentThread().interrupt();
		}
	}
}
