/*
 * Checks MainActivity's start sequence, its behaviour after the trial ends, the mail it offers and
 * the deletion of a dictionary. Most tests first answer the update check that MainActivity starts
 * with RESULT_CANCELED and no data, which puts the main screen in place without any server. Only
 * the start test runs a full check through Lanceur, against a local server that serves both
 * dictionaries. Files and config go into the app's folder through Outils.
 */
package com.example.vorteo;

import static com.example.vorteo.Outils.ecrire;
import static com.example.vorteo.Outils.fic;
import static com.example.vorteo.Outils.texte;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/** The main screen, once the update check that MainActivity starts has returned */
	private static MainActivity ecranPrincipal() {
		MainActivity principale = Robolectric.buildActivity(MainActivity.class).setup().get();
		ShadowActivity ombre = shadowOf(principale);
		// RESULT_CANCELED with null data stands for a check that returned without asking the app
		// to stop.
		ombre.receiveResult(ombre.getNextStartedActivity(), Activity.RESULT_CANCELED, null);
		return principale;
	}

	@Test
	public void demarreParLaVerificationPuisMontreLEcranPrincipal() throws Exception {
		HttpServer serveur = Outils.serveur("$UrlRepFicDic=" + Outils.urlDic() + " $NomFicDicEoFr=EoFr_1.txt $NomFicDicFrEo=FrEo_1.txt",
				Outils.fichiers("EoFr_1.txt", "FrEo_1.txt"));
		try {
			// The whole start, including the download of EoFr_1.txt and the return to the main
			// screen.
			MainActivity principale = Lanceur.lancer();
			assertTrue(fic("EoFr_1.txt").exists());
			assertNotNull(principale.findViewById(R.id.mainLayout_editText_mot_id));
			assertNotNull(principale.findViewById(R.id.mainLayout_editText_vorto_id));
			assertFalse(principale.isFinishing());
		} finally {
			// The server is stopped even on failure, since later tests bind the same port.
			serveur.stop(0);
		}
	}

	@Test
	public void finDEssaiVideLeChampEtNeLanceRien() {
		MainActivity principale = ecranPrincipal();
		// commit writes at once, so traduku sees the trial as over.
		principale.getSharedPreferences("mesPrefs", Activity.MODE_PRIVATE).edit().putBoolean("boolPeriodeEssaiTerminee", true).commit();
		EditText vorto = principale.findViewById(R.id.mainLayout_editText_vorto_id);
		vorto.setText("hundo");
		principale.traduku(vorto);
		// The typed word is cleared and no look-up activity is started.
		assertEquals("", vorto.getText().toString());
		assertNull(shadowOf(principale).getNextStartedActivity());
	}

	@Test
	public void ecrireOffreLaMessagerieALAdresseDeLaConfigSinonALAdresseParDefaut() throws Exception {
		MainActivity principale = ecranPrincipal();
		// The view argument is not needed here, so null is passed.
		principale.ecrire(null);
		Intent choix = shadowOf(principale).getNextStartedActivity();
		// The mail intent comes wrapped in a chooser, under EXTRA_INTENT.
		assertEquals(Intent.ACTION_CHOOSER, choix.getAction());
		Intent courriel = choix.getParcelableExtra(Intent.EXTRA_INTENT);
		// With no Email in the config, the address comes from the app's resources.
		assertArrayEquals(new String[] {texte(R.string.mon_adresse_messagerie)}, courriel.getStringArrayExtra(Intent.EXTRA_EMAIL));

		// Once the config has an Email variable, that address is used instead.
		ecrire(texte(R.string.nom_fic_config), "$" + texte(R.string.ficConfig_nomVarEmail) + "=moi@example.com\r\n");
		principale.ecrire(null);
		courriel = shadowOf(principale).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertArrayEquals(new String[] {"moi@example.com"}, courriel.getStringArrayExtra(Intent.EXTRA_EMAIL));
	}

	/** The dictionary named in the config under nomVar, with its .pte and .ent, is deleted and the screen closes */
	private static void verifierNettoyage(int nomVar, boolean frEo) throws Exception {
		ecrire(texte(R.string.nom_fic_config), "$" + texte(nomVar) + "=dico.txt\r\n");
		// The .pte and .ent files beside dico.txt must go too; autre.txt, named nowhere, must
		// stay.
		for (String nom : new String[] {"dico.txt", "dico.pte", "dico.ent", "autre.txt"}) ecrire(nom, "$a = b\n");
		MainActivity principale = ecranPrincipal();
		// frEo picks the fr-eo or eo-fr deletion, always called with a null view.
		if (frEo) principale.nettoyerFrEo(null);
		else principale.nettoyerEoFr(null);
		assertFalse(fic("dico.txt").exists() || fic("dico.pte").exists() || fic("dico.ent").exists());
		assertTrue(fic("autre.txt").exists());
		assertTrue(principale.isFinishing());
	}

	@Test
	public void nettoyerFrEoSupprimeLeDictionnaireFrEo() throws Exception {
		verifierNettoyage(R.string.ficConfig_nomVarNomFicDicFrEoNouv, true);
	}

	@Test
	public void nettoyerEoFrSupprimeLeDictionnaireEoFr() throws Exception {
		verifierNettoyage(R.string.ficConfig_nomVarNomFicDicEoFrNouv, false);
	}
}
