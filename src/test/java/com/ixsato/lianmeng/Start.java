/*
 * Runs the app's launcher activity under Robolectric from a plain Java entry point: main hands
 * this class to JUnit, whose one test resolves the package's launch intent, builds the named
 * molilianmeng subclass through create, start and resume, and prints each stage.
 */
package com.ixsato.lianmeng;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Starts the app in Robolectric as Android starts its launcher activity: mvn -B -q test-compile exec:java */
@RunWith(RobolectricTestRunner.class)
public class Start {
	public static void main(String[] args) {
		JUnitCore.main(Start.class.getName());
	}

	@Test
	public void launch() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		System.out.println("starting " + launcher.getComponent().flattenToShortString());
		Thread quit = new Thread(() -> System.out.println("the app quit (System.exit) in onCreate"));
		// The hook is registered only while the activity is built, so a System.exit during
		// onCreate runs it and reports the quit; removing it after resume keeps a normal exit
		// silent.
		Runtime.getRuntime().addShutdownHook(quit);
		Robolectric.buildActivity(Class.forName(launcher.getComponent().getClassName()).asSubclass(molilianmeng.class), launcher)
				.create().start().resume();
		Runtime.getRuntime().removeShutdownHook(quit);
		System.out.println("molilianmeng is resumed");
	}
}
