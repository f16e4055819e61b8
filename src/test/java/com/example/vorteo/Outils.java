/*
 * Shared helpers for the Robolectric tests: they read app strings and colours, locate and write
 * files in the app's Documents sub-folder, read config variables through MainActivity's own
 * parser, and run an HTTP server on the port of the app's infos URL. serveur and fichiers together
 * reproduce the paths the app requests, and verifier runs an update check until its downloads end.
 */
package com.example.vorteo;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

import android.os.Environment;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Test helpers: the app's folder and its files, and an update server of the test's own. */
final class Outils {
	static String texte(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	/** A file of Documents/<sous_rep_multidic>, the folder made */
	static File fic(String nom) {
		File rep = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS + "/" + texte(R.string.sous_rep_multidic));
		// The folder is made on every call, so writes into a fresh folder succeed.
		rep.mkdirs();
		return new File(rep, nom);
	}

	static void ecrire(String nom, String contenu) throws IOException {
		// Written in Latin-1, one byte per character; characters outside it become '?'.
		Files.write(fic(nom).toPath(), contenu.getBytes(ISO_8859_1));
	}

	static String config(int nomVar) {
		// Read through the app's own config parser, so tests see what the app sees.
		return MainActivity.extValeurVariableFicConfig(fic(texte(R.string.nom_fic_config)).getPath(), texte(nomVar));
	}

	/** The shipped letter-order file */
	static byte[] ordLet() throws IOException {
		// A relative path, resolved against the working directory of the test run.
		return Files.readAllBytes(Paths.get("stubs/serveur/ordlet", texte(R.string.nomFicOrdLetEoMinSansAcc)));
	}

	/** The folder URL of the dictionaries, on the infos' host */
	static String urlDic() throws IOException {
		URL infos = new URL(texte(R.string.checkNewVersAct_myURLGetInfos));
		// Keeps the protocol and host:port of the infos URL, so the dictionaries come from the
		// same test server.
		return infos.getProtocol() + "://" + infos.getAuthority() + "/dic";
	}

	/** A server on 127.0.0.1 at the infos' port: the answer at the infos' path, each file at its path, else 404 */
	static HttpServer serveur(String reponse, Map<String, byte[]> fichiers) throws IOException {
		URL infos = new URL(texte(R.string.checkNewVersAct_myURLGetInfos));
		// The infos URL must carry an explicit port: getPort gives -1 otherwise, which
		// InetSocketAddress refuses.
		HttpServer serveur = HttpServer.create(new InetSocketAddress("127.0.0.1", infos.getPort()), 0);
		serveur.createContext("/", echange -> {
			String chemin = echange.getRequestURI().getPath();
			// The infos path gets the answer as UTF-8; any other path gets its file, or null if
			// the map lacks that path.
			byte[] corps = chemin.equals(infos.getPath()) ? reponse.getBytes(UTF_8) : fichiers.get(chemin);
			// A length of -1 sends no body, which is used with the 404.
			echange.sendResponseHeaders(corps == null ? 404 : 200, corps == null ? -1 : corps.length);
			if (corps != null) echange.getResponseBody().write(corps);
			echange.close();
		});
		serveur.start();
		return serveur;
	}

	/** The letter-order file and two dictionaries, served where the app asks for them */
	static Map<String, byte[]> fichiers(String eoFr, String frEo) throws IOException {
		// Only paths are kept, since the server matches on the request path.
		String dic = new URL(urlDic()).getPath() + "/";
		// Each dictionary holds a single entry naming itself, e.g. "$EoFr_2.txt = eo-fr". Map.of
		// refuses equal eoFr and frEo as duplicate keys.
		return Map.of(new URL(texte(R.string.urlRepFicOrdLet)).getPath() + "/" + texte(R.string.nomFicOrdLetEoMinSansAcc), ordLet(),
				dic + eoFr, ("$" + eoFr + " = eo-fr\n").getBytes(ISO_8859_1),
				dic + frEo, ("$" + frEo + " = fr-eo\n").getBytes(ISO_8859_1));
	}

	/** Runs an update check to the end of its downloads */
	static CheckNewVersionActivity verifier() throws InterruptedException {
		CheckNewVersionActivity verif = Robolectric.buildActivity(CheckNewVersionActivity.class).setup().get();
		// Returns once the pending-download count reaches zero, or after about a minute.
		Lanceur.attendreTelechargements(verif);
		return verif;
	}

	static int couleur(int id) {
		return RuntimeEnvironment.getApplication().getColor(id);
	}

	static String texte(android.app.Activity activite, int id) {
		return ((android.widget.TextView) activite.findViewById(id)).getText().toString();
	}
}
