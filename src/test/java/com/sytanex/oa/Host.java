package com.sytanex.oa;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.os.storage.StorageManager;

import com.sytanex.oa.stub.OfficeServer;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.StorageVolumeBuilder;

/**
 * The host's part, for the tests and the start: the office stand-in, the phone (its storage, and
 * the flag that lets ActivityGroup start its tabs under Robolectric), opening activities and
 * waiting for the app's worker threads.
 */
public final class Host {
	public static final OfficeServer SERVER = OfficeServer.start(Integer.getInteger("server.port", 0));
	private static final File STORAGE = new File(System.getProperty("basedir"), "target/storage");
	static {
		System.setProperty("sytanex.server", SERVER.baseUrl());
	}

	/**
	 * The phone: one storage volume (Robolectric has none, and the app keeps its files on the
	 * first one), and LocalActivityManager.startActivity, which fails on SDK 35 under Robolectric
	 * unless the aconfig flag sandboxActivitySdkBasedContext() reads false.
	 */
	public static void phone() throws Exception {
		// a new phone's storage is empty
		if (STORAGE.exists())
			try (Stream<Path> files = Files.walk(STORAGE.toPath())) {
				files.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
			}
		STORAGE.mkdirs();
		shadowOf(RuntimeEnvironment.getApplication().getSystemService(StorageManager.class)).addStorageVolume(
				new StorageVolumeBuilder("primary", STORAGE, "storage", Process.myUserHandle(), Environment.MEDIA_MOUNTED)
						.build());
		Field field = Class.forName("com.android.sdksandbox.flags.Flags").getDeclaredField("FEATURE_FLAGS");
		field.setAccessible(true);
		final Object flags = field.get(null);
		if (Proxy.isProxyClass(flags.getClass()))
			return;
		Class<?> type = Class.forName("com.android.sdksandbox.flags.FeatureFlags");
		field.set(null, Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type },
				(proxy, method, args) -> method.getName().equals("sandboxActivitySdkBasedContext")
						? Boolean.FALSE : method.invoke(flags, args)));
	}

	/** Opens the activity that an intent names, through its whole start. */
	public static <T extends Activity> ActivityController<T> open(Intent intent) throws ClassNotFoundException {
		@SuppressWarnings("unchecked")
		Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup();
	}

	/** The launcher activity of the manifest, as the home screen starts it. */
	public static <T extends Activity> ActivityController<T> launch() throws ClassNotFoundException {
		return open(RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName()));
	}

	/** The next activity that the app asked to start. */
	public static Intent started() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** Lets the app's worker threads end and runs what they posted, so nothing reaches the next test. */
	public static void settle() throws InterruptedException {
		waitFor(() -> Thread.getAllStackTraces().keySet().stream()
				.noneMatch(thread -> thread.isAlive() && thread.getName().startsWith("Thread-")));
		waitFor(() -> true);
	}

	/** Runs the main looper until the condition holds (the app's worker threads post there). */
	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean())
				return;
			if (System.currentTimeMillis() > end)
				throw new AssertionError("the app did not get there in time");
			Thread.sleep(20);
		}
	}
}
