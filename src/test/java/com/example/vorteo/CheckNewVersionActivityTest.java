/*
 * Drives the update-check activity against a local HTTP server and checks what it leaves behind:
 * the downloaded files in the app's folder, the variables in its config file, the shared
 * preference that ends the trial, and the text of its info view. Each test starts a server through
 * servir or Outils.serveur. It then runs one or more checks with Outils.verifier, which waits
 * until the pending-download count falls to zero, and reads the results back through Outils. The
 * server is stopped after every test so that the next one can bind the same port.
 */
package com.example.vorteo;

import static com.example.vorteo.Outils.config;
import static com.example.vorteo.Outils.ecrire;
import static com.example.vorteo.Outils.fic;
import static com.example.vorteo.Outils.texte;
import static com.example.vorteo.Outils.verifier;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.sun.net.httpserver.HttpServer;

import java.net.URL;
import java.nio.file.Files;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class CheckNewVersionActivityTest {
	/**
	 * The server of the current test. It listens on the fixed port of the infos URL, so it must be
	 * stopped before another one is started there.
	 */
	private HttpServer serveur;

	@After
	public void arreterServeur() {
		// Null when the test never started a server, as in the no-network tests.
		if (serveur != null) serveur.stop(0);
	}

	private void servir(String parametres) throws Exception {
		// The answer points the app at the server's own /dic folder, where the letter-order file
		// and the EoFr_2/FrEo_2 dictionaries are served; parametres adds more space-separated
		// $Name=value settings.
		serveur = Outils.serveur("$UrlRepFicDic=" + Outils.urlDic() + " " + parametres, Outils.fichiers("EoFr_2.txt", "FrEo_2.txt"));
	}

	private static String infos(Activity verif) {
		return Outils.texte(verif, R.id.message_infos);
	}

	@Test
	public void telechargeSurUnTelephoneVideLesFichiersEtNoteLeursNoms() throws Exception {
		servir("$NomFicDicEoFr=EoFr_2.txt $NomFicDicFrEo=FrEo_2.txt");
		CheckNewVersionActivity verif = verifier();
		// The letter-order file lands byte for byte as served.
		assertArrayEquals(Outils.ordLet(), Files.readAllBytes(fic(texte(R.string.nomFicOrdLetEoMinSansAcc)).toPath()));
		assertTrue(fic("EoFr_2.txt").exists() && fic("FrEo_2.txt").exists());
		assertEquals("EoFr_2.txt", config(R.string.ficConfig_nomVarNomFicDicEoFrNouv));
		assertEquals("FrEo_2.txt", config(R.string.ficConfig_nomVarNomFicDicFrEoNouv));
		// The French and then the Esperanto "download finished" texts close the info view.
		assertTrue(infos(verif).endsWith(texte(R.string.checkNewVersAct_fr_telecharg_termine) + texte(R.string.checkNewVersAct_eo_telecharg_termine)));
	}

	@Test
	public void unNouveauDictionnaireRendLAncienAncQueLaVerificationSuivanteSupprime() throws Exception {
		// Config lines end in CRLF; EoFr_1.txt is set as the current EoFr dictionary, with its
		// .ent file written beside it.
		ecrire(texte(R.string.nom_fic_config), "$UrlRepFicDic=" + Outils.urlDic() + "\r\n$NomFicDicEoFrNouv=EoFr_1.txt\r\n");
		ecrire("EoFr_1.txt", "$a = b\n");
		ecrire("EoFr_1.ent", "1\t6\ta\n");
		servir("$NomFicDicEoFr=EoFr_2.txt");
		// The server names EoFr_2.txt, so the check makes it the new dictionary and moves
		// EoFr_1.txt to the Anc variable, keeping both files on disk.
		verifier();
		assertEquals("EoFr_2.txt", config(R.string.ficConfig_nomVarNomFicDicEoFrNouv));
		assertEquals("EoFr_1.txt", config(R.string.ficConfig_nomVarNomFicDicEoFrAnc));
		assertTrue(fic("EoFr_1.txt").exists() && fic("EoFr_2.txt").exists());

		// The next check deletes the Anc dictionary with its .ent and empties the Anc variable,
		// leaving only EoFr_2.txt.
		verifier();
		assertFalse(fic("EoFr_1.txt").exists() || fic("EoFr_1.ent").exists());
		assertTrue(fic("EoFr_2.txt").exists());
		assertEquals("", config(R.string.ficConfig_nomVarNomFicDicEoFrAnc));
	}

	@Test
	public void uneDateLimitePasseeTermineLEssai() throws Exception {
		// The limit date is already past, so the message sent with it must not be shown.
		servir("$DateLimiteLoc=2020/01/01 $Message=non vu");
		CheckNewVersionActivity verif = verifier();
		// The end of the trial is kept in the "mesPrefs" preferences, where MainActivity reads it
		// when a word is looked up.
		assertTrue(verif.getSharedPreferences("mesPrefs", Activity.MODE_PRIVATE).getBoolean("boolPeriodeEssaiTerminee", false));
		assertTrue(infos(verif).contains(texte(R.string.checkNewVersAct_fr_mes_finEssai)));
		assertFalse(infos(verif).contains("non vu"));
	}

	@Test
	public void laReponseDonneVersionCourrielEtMessage() throws Exception {
		servir("$VersionName=9.5 $Email=responsable@example.com $Message=Mise à jour réussie");
		String infos = infos(verifier());
		assertTrue(infos.contains(texte(R.string.checkNewVersAct_freo_nouvelle_version) + "9.5"));
		// The Email parameter is stored in the config file, not only shown.
		assertEquals("responsable@example.com", config(R.string.ficConfig_nomVarEmail));
		assertTrue(infos.contains("Mise à jour réussie"));
	}

	@Test
	public void lesVersionsSeComparentPartieParPartie() throws Exception {
		// A three-part version name is reported as a new version.
		servir("$VersionName=1.0.1");
		assertTrue(infos(verifier()).contains(texte(R.string.checkNewVersAct_freo_nouvelle_version) + "1.0.1"));
		// The old server is stopped first because the next one binds the same port.
		serveur.stop(0);
		servir("$VersionName=1.10");
		Context appli = RuntimeEnvironment.getApplication();
		// With 1.9 installed, 1.10 must still count as newer. The parts compare as numbers, 10
		// against 9, whereas a text comparison would put "1.10" before "1.9".
		shadowOf(appli.getPackageManager()).getInternalMutablePackageInfo(appli.getPackageName()).versionName = "1.9";
		assertTrue(infos(verifier()).contains(texte(R.string.checkNewVersAct_freo_nouvelle_version) + "1.10"));
	}

	@Test
	public void unDictionnaireCoupeEnRouteNEstPasGardeEtLAncienReste() throws Exception {
		ecrire(texte(R.string.nom_fic_config), "$UrlRepFicDic=" + Outils.urlDic() + "\r\n$NomFicDicEoFrNouv=EoFr_1.txt\r\n");
		ecrire("EoFr_1.txt", "$a = b\n");
		servir("$NomFicDicEoFr=EoFr_2.txt");
		// This more specific context wins over the catch-all "/" one, since HttpServer picks the
		// longest matching path. It announces 100 bytes, sends 5 and closes, so the download ends
		// short.
		serveur.createContext(new URL(Outils.urlDic()).getPath() + "/EoFr_2.txt", echange -> {
			echange.sendResponseHeaders(200, 100);
			echange.getResponseBody().write("$a = ".getBytes());
			echange.close();
		});
		// A cut-off body is reported as no answer from the server, and the partial EoFr_2.txt is
		// not kept.
		assertTrue(infos(verifier()).contains(texte(R.string.checkNewVersAct_fr_pas_de_reponse_du_serveur)));
		assertFalse(fic("EoFr_2.txt").exists());
		// A second check, still against the cut-off server, must not delete EoFr_1.txt.
		verifier();
		assertTrue(fic("EoFr_1.txt").exists());
	}

	@Test
	public void stopRendParamBoolAppStopEtFermeMainActivity() throws Exception {
		servir("$Stop=oui");
		// MainActivity starts the check for result as it is created; the test takes that request
		// and builds the check from the same intent, as Android would.
		MainActivity principale = Robolectric.buildActivity(MainActivity.class).setup().get();
		ShadowActivity.IntentForResult demande = shadowOf(principale).getNextStartedActivityForResult();
		CheckNewVersionActivity verif = Robolectric.buildActivity(CheckNewVersionActivity.class, demande.intent).setup().get();
		// $Stop makes the check end with RESULT_OK and paramBoolAppStop set. Fed back to
		// MainActivity, that result makes it finish.
		Lanceur.attendreTelechargements(verif);
		assertEquals(Activity.RESULT_OK, shadowOf(verif).getResultCode());
		assertTrue(shadowOf(verif).getResultIntent().getBooleanExtra(MainActivity.paramBoolAppStop, false));
		shadowOf(principale).receiveResult(demande.intent, Activity.RESULT_OK, shadowOf(verif).getResultIntent());
		assertTrue(principale.isFinishing());
	}

	private static void couperLeReseau() {
		ConnectivityManager connexions = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network is how the shadow reports that there is no connection.
		shadowOf(connexions).setActiveNetworkInfo(null);
	}

	@Test
	public void sansReseauLeDitALUtilisateur() throws Exception {
		couperLeReseau();
		assertEquals(texte(R.string.checkNewVersAct_fr_pas_de_reseau) + texte(R.string.checkNewVersAct_eo_pas_de_reseau), infos(verifier()));
	}

	@Test
	public void unFichierAbsentDuServeurDonneLEchecDuTelechargement() throws Exception {
		// There is no answer and no files, so every request gets 404. The failure message names
		// the letter-order folder URL and the 404 code.
		serveur = Outils.serveur("", Map.of());
		String infos = infos(verifier());
		assertTrue(infos.contains(texte(R.string.checkNewVersAct_fr_echec_telecharg_partie1) + texte(R.string.urlRepFicOrdLet)));
		assertTrue(infos.contains(texte(R.string.checkNewVersAct_fr_echec_telecharg_partie2) + "404"));
	}

	/** Records the activity that Up goes to: Robolectric leaves navigateUpTo to a system it doesn't run */
	@Implements(Activity.class)
	public static class OmbreHaut extends ShadowActivity {
		/**
		 * The intent last passed to navigateUpTo; it stays null until Up is pressed.
		 */
		Intent haut;

		/**
		 * Returning true tells the caller the navigation took place; nothing else is done with the
		 * intent.
		 */
		@Implementation
		protected boolean navigateUpTo(Intent intent) {
			haut = intent;
			return true;
		}
	}

	@Test
	@Config(shadows = OmbreHaut.class)
	public void hautRevientAMainActivity() {
		// No server runs here, so the network is cut as in the no-network test.
		couperLeReseau();
		CheckNewVersionActivity verif = Robolectric.buildActivity(CheckNewVersionActivity.class).setup().get();
		// The action bar must show the Up arrow.
		assertTrue((verif.getActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
		shadowOf(verif).clickMenuItem(android.R.id.home);
		// Up must lead to MainActivity's component.
		assertEquals(MainActivity.class.getName(), ((OmbreHaut) shadowOf(verif)).haut.getComponent().getClassName());
	}
}
