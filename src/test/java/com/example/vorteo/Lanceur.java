/*
 * Runs the app's start sequence under Robolectric and prints what each screen shows.
 * MainActivityTest also uses lancer as a step, and every update-check test uses
 * attendreTelechargements as its wait.
 */
package com.example.vorteo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/**
 * The start, not a test: Robolectric is the app's host here. It does the host's part only:
 * creates MainActivity as Android would, runs the activity that it starts for result until
 * its downloads end, prints each screen's texts, hands the result back and prints the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class Lanceur {
	public static void main(String[] args) {
		// Exits with 0 when the JUnit run of this class passes, and with 1 otherwise.
		System.exit(new JUnitCore().run(Lanceur.class).wasSuccessful() ? 0 : 1);
	}

	@Test
	public void demarrer() throws InterruptedException {
		lancer();
	}

	/** The host's part of a start; returns the main screen. */
	static MainActivity lancer() throws InterruptedException {
		ActivityController<MainActivity> principale = Robolectric.buildActivity(MainActivity.class).setup();
		// The request MainActivity made while being set up; its intent starts the check.
		ShadowActivity.IntentForResult demande = shadowOf(principale.get()).getNextStartedActivityForResult();
		CheckNewVersionActivity verif = Robolectric.buildActivity(CheckNewVersionActivity.class, demande.intent).setup().get();
		attendreTelechargements(verif);
		afficher(verif);
		// The user leaves the update screen, unless it closed itself
		if (!verif.isFinishing()) verif.onBackPressed();
		// Whatever result code and intent the check set are handed to MainActivity unchanged.
		shadowOf(principale.get()).receiveResult(demande.intent, shadowOf(verif).getResultCode(), shadowOf(verif).getResultIntent());
		afficher(principale.get());
		return principale.get();
	}

	/** Runs the main looper until the update check's downloads end (a minute at most). */
	static void attendreTelechargements(CheckNewVersionActivity verif) throws InterruptedException {
		// Up to 6000 rounds of 10 ms, about a minute. The loop stops as soon as
		// intNbFicATelecharger reaches zero, and returns silently if it never does.
		for (int i = 0; i < 6000 && verif.intNbFicATelecharger > 0; i++) {
			// Runs the tasks queued on the main looper, which the test thread has to drive itself;
			// the sleep gives other threads time to progress.
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}

	private static void afficher(Activity activite) {
		System.out.println("== " + activite.getTitle() + (activite.isFinishing() ? " (closed)" : ""));
		afficher(activite.findViewById(android.R.id.content));
	}

	private static void afficher(View vue) {
		// EditText is tested before TextView because an EditText is also a TextView; it is printed
		// as [text] followed by its hint.
		if (vue instanceof EditText) {
			System.out.println("[" + ((EditText) vue).getText() + "] " + ((EditText) vue).getHint());
		} else if (vue instanceof TextView) {
			System.out.println(((TextView) vue).getText());
		} else if (vue instanceof ViewGroup) {
			// Groups are walked depth-first, so leaves print in layout order.
			for (int i = 0; i < ((ViewGroup) vue).getChildCount(); i++) afficher(((ViewGroup) vue).getChildAt(i));
		}
	}
}
