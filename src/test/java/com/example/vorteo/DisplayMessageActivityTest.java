/*
 * Opens DisplayMessageActivity with a direction and a typed word, as MainActivity would, and reads
 * the dictionary extract it shows. A @Before step places the letter-order file, a French-Esperanto
 * dictionary and a config naming EoFr.txt and FrEo.txt in the app's folder. Tests that need the
 * Esperanto-French dictionary write it themselves, so its absence is the default case. The
 * look-ups cover x-notation, accents and capitals, passphrase and header dictionaries, missing
 * files, and the text size chosen from the menu.
 */
package com.example.vorteo;

import static com.example.vorteo.Outils.ecrire;
import static com.example.vorteo.Outils.fic;
import static com.example.vorteo.Outils.texte;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DisplayMessageActivityTest {
	private static final String EO_FR = "$hundo = chien\n$\u00f0evalo = cheval\n$bon- = pr\u00e9fixe : bien\n";

	/** The letter-order file, a French-Esperanto dictionary and the config naming both dictionaries */
	@Before
	public void installer() throws Exception {
		Files.write(fic(texte(R.string.nomFicOrdLetEoMinSansAcc)).toPath(), Outils.ordLet());
		ecrire("FrEo.txt", "$chien = hundo\n$\u00e9t\u00e9 = somero\n");
		ecrire(texte(R.string.nom_fic_config), "$NomFicDicEoFrNouv=EoFr.txt\r\n$NomFicDicFrEoNouv=FrEo.txt\r\n");
	}

	/** A look-up as MainActivity starts it; returns the text shown */
	private static TextView chercher(String sens, String entree) {
		// SENS is "e" or "f" for the direction; ENTREE is the typed word.
		Intent intent = new Intent().putExtra("SENS", sens).putExtra("ENTREE", entree);
		return Robolectric.buildActivity(DisplayMessageActivity.class, intent).setup().get().findViewById(R.id.dispMesLayout_extrait_dic);
	}

	private static String resultat(String sens, String entree) {
		return chercher(sens, entree).getText().toString();
	}

	@Test
	public void unMotEsperantoEnXTrouveSonEntreeEtEcritLesEntrees() throws Exception {
		ecrire("EoFr.txt", EO_FR);
		// The .ent file does not exist before the first look-up, which writes it.
		assertFalse(fic("EoFr.ent").exists());
		assertEquals("\u0109evalo = cheval\n", resultat("e", "cxevalo"));
		assertTrue(fic("EoFr.ent").exists());
		// "bon" finds the prefix entry "bon-".
		assertEquals("bon- = pr\u00e9fixe : bien\n", resultat("e", "bon"));
	}

	@Test
	public void unMotFrancaisSansSonAccentOuEnCapitalesTrouveSonEntree() {
		// Accents and capitals are ignored: "ete" and "ÉTÉ" both find "été".
		assertEquals("\u00e9t\u00e9 = somero\n", resultat("f", "ete"));
		assertEquals("\u00e9t\u00e9 = somero\n", resultat("f", "\u00c9T\u00c9"));
	}

	@Test
	public void unDictionnairePEstLuParSaPhraseEtUnTApresSonEnTete() throws Exception {
		// Latin-1 maps each character to one byte, so the XORed bytes survive the round trip
		// through a String.
		byte[] corps = EO_FR.getBytes("ISO-8859-1");
		byte[] phrase = "sekreto".getBytes("ISO-8859-1");
		// Each byte is XORed with the passphrase byte at k modulo 7, so byte 9 takes phrase[2];
		// the "#P" header line then supplies the phrase.
		for (int k = 0; k < corps.length; k++) corps[k] ^= phrase[k % phrase.length];
		ecrire("EoFr.txt", "#Psekreto\n" + new String(corps, "ISO-8859-1"));
		assertEquals("hundo = chien\n", resultat("e", "hundo"));

		// A header line starting with #T must be skipped whole, including the fake entry on it, so
		// hundo still reads chien.
		ecrire("EoFr.txt", "#Titolo $hundo = chat\n" + EO_FR);
		// The .ent written for the previous content is deleted, so the look-up builds one for this
		// file.
		fic("EoFr.ent").delete();
		assertEquals("hundo = chien\n", resultat("e", "hundo"));
	}

	@Test
	public void unMotSansEntreeNeMontreRien() {
		// A word with no entry leaves the extract empty.
		assertEquals("", resultat("f", "rien"));
	}

	@Test
	public void uneEntreeVideOuUnCaractereHorsTableMontreLErreurEnRouge() {
		int rouge = Outils.couleur(R.color.rouge_erreur);
		TextView vide = chercher("e", "");
		assertEquals(texte(R.string.dispMesAct_fr_err_tajpi_eo_vorton) + texte(R.string.dispMesAct_eo_err_tajpi_eo_vorton), vide.getText().toString());
		assertEquals(rouge, vide.getCurrentTextColor());
		// ĉ typed as such, not in x-notation, is outside the table; the error shows the character
		// in red.
		TextView horsTable = chercher("e", "\u0109evalo");
		assertTrue(horsTable.getText().toString().contains("\u0109"));
		assertEquals(rouge, horsTable.getCurrentTextColor());
	}

	@Test
	public void unDictionnaireOuLeFichierDOrdreManquantDonneSonMessage() {
		// No EoFr.txt was installed, so the Esperanto look-up reports that dictionary as missing.
		assertEquals(texte(R.string.dispMesAct_fr_dictEF_inexistant) + texte(R.string.dispMesAct_eo_dictEF_inexistant), resultat("e", "hundo"));
		// Without the letter-order file, even a French look-up gives a message containing
		// "Relancer".
		fic(texte(R.string.nomFicOrdLetEoMinSansAcc)).delete();
		assertTrue(resultat("f", "chien").contains("Relancer"));
	}

	@Test
	public void unDictionnaireFrEoIllisibleDonneLeMessageFrEo() throws Exception {
		// An empty FrEo.txt counts as missing for French look-ups.
		ecrire("FrEo.txt", "");
		assertEquals(texte(R.string.dispMesAct_fr_dictFE_inexistant) + texte(R.string.dispMesAct_eo_dictFE_inexistant), resultat("f", "chien"));
	}

	@Test
	public void laTailleChoisieParPlusResteALaRechercheSuivante() {
		DisplayMessageActivity affichage = Robolectric.buildActivity(DisplayMessageActivity.class,
				new Intent().putExtra("SENS", "f").putExtra("ENTREE", "chien")).setup().get();
		TextView texte = affichage.findViewById(R.id.dispMesLayout_extrait_dic);
		float avant = texte.getTextSize();
		// The first menu item enlarges the text.
		shadowOf(affichage).clickMenuItem(R.id.dic_menu_item1_id);
		assertTrue(texte.getTextSize() > avant);
		// The new size is kept for the next activity.
		assertEquals(texte.getTextSize(), chercher("f", "chien").getTextSize(), 0.01f);
	}
}
