/*
 * Checks over the network which files the dictionary directory under the public Documents folder
 * needs, downloads them, and handles the version and trial data a server sends back. onCreate
 * queues one AsyncTask for each missing file, plus one info request. Each task's onPostExecute
 * runs on the UI thread, appends its message to strResultatGlobal and lowers intNbFicATelecharger;
 * the last task to finish closes the shared progress dialog and shows the text. The info reply
 * goes to traitementGetInfos, which records new dictionary names in the config file through
 * MainActivity helpers and may queue more downloads. For each direction the config keeps a current
 * (Nouv) and a previous (Anc) name, and the previous files are removed only on a later run, once
 * the current file is on disk.
 */
package com.example.vorteo;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.NavUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Calendar;

public class CheckNewVersionActivity extends Activity {
    private static final String DEBUG_TAG = "HttpCheckVersion";
    /**
     * Shared by every download queued in this activity, including those queued later from
     * traitementGetInfos. The first download that finds it hidden shows it, and it is dismissed
     * only when the pending count reaches zero, so several downloads share one dialog.
     */
    ProgressDialog dialog;

    private TextView textViewAffInfos;

    /**
     * Messages from every finished task, in the order the tasks complete. If this is still empty
     * when the count reaches zero, the activity finishes on its own; any message at all keeps the
     * screen open.
     */
    String strResultatGlobal = "";
    /**
     * Number of queued tasks whose onPostExecute has not run yet. It is raised before each execute
     * and lowered in onPostExecute. Every change happens on the UI thread (in onCreate, in
     * onPostExecute and in traitementGetInfos, which onPostExecute calls), so no locking is used.
     */
    int intNbFicATelecharger;

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState)  {

        // Index of the last '.' in a previous dictionary path, used to swap its extension for pte
        // and ent.
        int intPtFinNomFic;

        // Affiche le layout
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_new_version);
        setupActionBar();

        dialog = new ProgressDialog(this);

        String strResultat = "";

        // Reset before anything is queued. When the network is up, the info request queued at the
        // end of that branch makes the count at least 1.
        intNbFicATelecharger = 0;

        // Récupère l'objet qui affichera les infos
        textViewAffInfos = findViewById(R.id.message_infos);

        // Récup du chemin du rep des fichiers des dictionnaires + config :
        // \Documents\<sous_rep_multidic>
        File path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS + "/" + getResources().getString(R.string.sous_rep_multidic));
        String strChemRep = String.valueOf(path);
        // mkdirs creates the directory on a first run, so the later .part files and config lookups
        // have a place to go. Its result is not checked, and it does nothing when the directory
        // already exists.
        path.mkdirs();

        // Si le réseau n'est pas disponible
        // => on le signale
        ConnectivityManager connMgr = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network is active, and the test below treats
        // that like a disconnected network. In that case nothing is queued and only the no-network
        // message is shown, with no dialog.
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        if ((networkInfo != null) && (networkInfo.isConnected())) {
            // On utilise le réseau
            // On peut demander les fichiers sur le site

            // Vérif si le fic ordlet eo est présent.
            // Si non alors téléchargement demandé
            String strChemNomFicOrdLetEo = strChemRep + "/" + getResources().getString(R.string.nomFicOrdLetEoMinSansAcc);

            String strUrlGetFicOrdLetEo = getResources().getString(R.string.urlRepFicOrdLet) + "/" + getResources().getString(R.string.nomFicOrdLetEoMinSansAcc);

            File fFicOrdLetEo = new File(strChemNomFicOrdLetEo);
            // The file is fetched only when it is missing; an existing file is kept as it is and
            // never refreshed here.
            if (!fFicOrdLetEo.exists()) {
                // Téléchargement du fic ordlet eo

                intNbFicATelecharger++;

                // Affiche la "progress dialog box" pour indiquer à l'utilisateur
                // qu'il doit patienter pendant le téléchargement
                if (!dialog.isShowing()) {
                    // Ne s'active que si le dialog n'est pas déjà affiché
                    dialog.setMessage(getResources().getString(R.string.checkNewVersAct_fr_telecharg_en_cours) +
                            getResources().getString(R.string.checkNewVersAct_eo_telecharg_en_cours));
                    dialog.show();
                }
                // The parameters are the URL and the full target path. A non-empty path makes
                // downloadFile save the body to disk and return an empty string on success.
                DownloadFileTask downloadFileTaskOrdLetEo = new DownloadFileTask();
                downloadFileTaskOrdLetEo.execute(strUrlGetFicOrdLetEo, strChemNomFicOrdLetEo);

            }

            // Récup de l'url du rep où sont les fic dic et du nom des fic dic.
            // Lecture du fic de config
            String strChemNomFicConfig = strChemRep + "/" + getResources().getString(R.string.nom_fic_config);
            // Rmq : extValeurVariableFicConfig n'a pas le paramètre supEspInutiles
            String strUrlRepFicDic = MainActivity.extValeurVariableFicConfig(strChemNomFicConfig, getResources().getString(R.string.ficConfig_nomVarUrlRepFicDic));

            // Gestion fic dic Eo->Fr
            String strNomFicDicEoFrNouvDansFicConfig = MainActivity.extValeurVariableFicConfig(strChemNomFicConfig, getResources().getString(R.string.ficConfig_nomVarNomFicDicEoFrNouv));
            // Si strUrlRepFicDic et strNomFicDicEoFrNouvDansFicConfig différents de "", ...
            if ((strUrlRepFicDic.compareTo("") != 0) && (strNomFicDicEoFrNouvDansFicConfig.compareTo("") != 0) && estDansRep(strChemRep, strNomFicDicEoFrNouvDansFicConfig)) {
                // Si fic dic pas déjà sur appareil alors le télécharger et le sauvegarder
                String strChemNomFicDicEoFrNouv = strChemRep + "/" + strNomFicDicEoFrNouvDansFicConfig;
                // The recorded current name is used only when the config also holds the server
                // directory URL and estDansRep accepts the name. A name that resolves outside
                // strChemRep, such as ../x, is ignored, so no download or deletion below can reach
                // outside that directory.
                File fFicDicEoFr = new File(strChemNomFicDicEoFrNouv);
                // A missing current file is downloaded again from the recorded directory URL, for
                // example after an earlier download failed and its .part file was deleted.
                // Removing the previous file waits until the current one is present.
                if (!fFicDicEoFr.exists()) {
                    String strUrlGetFicDicEoFr = strUrlRepFicDic + "/" + strNomFicDicEoFrNouvDansFicConfig;

                    intNbFicATelecharger++;

                    // Affiche la "progress dialog box" pour indiquer à l'utilisateur
                    // qu'il doit patienter pendant le téléchargement
                    if (!dialog.isShowing()) {
                        // Ne s'active que si le dialog n'est pas déjà affiché
                        dialog.setMessage(getResources().getString(R.string.checkNewVersAct_fr_telecharg_en_cours) +
                                getResources().getString(R.string.checkNewVersAct_eo_telecharg_en_cours));
                        dialog.show();
                    }
                    DownloadFileTask downloadFileTaskFicDicEoFrNouv = new DownloadFileTask();
                    downloadFileTaskFicDicEoFrNouv.execute(strUrlGetFicDicEoFr, strChemNomFicDicEoFrNouv);
                } else {
                    // The current file is on disk, so the file recorded as Anc can be removed now
                    // without leaving this direction without a dictionary.
                    String strNomFicDicEoFrAncDansFicConfig = MainActivity.extValeurVariableFicConfig(strChemNomFicConfig, getResources().getString(R.string.ficConfig_nomVarNomFicDicEoFrAnc));
                    // Si strNomFicDicEoFrAncDansFicConfig n'est pas vide, alors supprimer le fic correspondant (fic précédent)
                    if ((strNomFicDicEoFrAncDansFicConfig.compareTo("") != 0) && estDansRep(strChemRep, strNomFicDicEoFrAncDansFicConfig)) {
                        String strChemNomFicDicEoFrAnc = strChemRep + "/" + strNomFicDicEoFrAncDansFicConfig;
                        File fFicDicEoFrAnc = new File(strChemNomFicDicEoFrAnc);
                        if (fFicDicEoFrAnc.exists()) {
                            fFicDicEoFrAnc.delete();
                        }

                        // Suppression de fic évent dic .pte et .ent
                        //  correspondant au fic dic eo->fr anc (précédent)

                        // Pour pouvoir mémor le chemin du fic à supprimer sans l'extension :
                        intPtFinNomFic = strChemNomFicDicEoFrAnc.length() - 1;
                        // Scans back from the end of the path for the last '.'. For a path ending
                        // in dic.txt, the index stops on that dot, and substring(0, index+1) keeps
                        // the dot, which gives dic.pte and dic.ent.
                        while (intPtFinNomFic >= 0) {
                            if (strChemNomFicDicEoFrAnc.charAt(intPtFinNomFic) == '.') {
                                break;
                            }
                            intPtFinNomFic--;
                        }

                        // Nom complet d'un fic dic .pte anc :
                        String strChemNomFicPte = strChemNomFicDicEoFrAnc.substring(0, intPtFinNomFic+1) + "pte";
                        // Nom complet d'un fic dic .ent anc :
                        String strChemNomFicEnt = strChemNomFicDicEoFrAnc.substring(0, intPtFinNomFic+1) + "ent";

                        // Si fic dic .pte anc existe, l'effacer
                        File fFicDicEoFrPteAnc = new File(strChemNomFicPte);
                        // The pte and ent files are deleted only if they exist. The result of
                        // delete is not checked, so a file that cannot be removed stays without
                        // any message.
                        if (fFicDicEoFrPteAnc.exists()) {
                            fFicDicEoFrPteAnc.delete();
                        }
                        // Si fic dic .ent anc existe, l'effacer
                        File fFicDicEoFrEntAnc = new File(strChemNomFicEnt);
                        if (fFicDicEoFrEntAnc.exists()) {
                            fFicDicEoFrEntAnc.delete();
                        }

                        // Anc is cleared afterwards, so this cleanup runs once per replaced file;
                        // on the next run Anc is empty and the branch is skipped.
                        MainActivity.ecrValeurVariableFicConfig(strChemNomFicConfig, getResources().getString(R.string.ficConfig_nomVarNomFicDicEoFrAnc), "");
                    }
                }
            }

            // Gestion fic dic Fr->Eo
            String strNomFicDicFrEoNouvDansFicConfig = MainActivity.extValeurVariableFicConfig(strChemNomFicConfig, getResources().getString(R.string.ficConfig_nomVarNomFicDicFrEoNouv));
            // Si strUrlRepFicDic et strNomFicDicFrEoNouvDansFicConfig différents de "", ...
            if ((strUrlRepFicDic.compareTo("") != 0) && (strNomFicDicFrEoNouvDansFicConfig.compareTo("") != 0) && estDansRep(strChemRep, strNomFicDicFrEoNouvDansFicConfig)) {
                // Si fic dic pas déjà sur appareil alors le télécharger et le sauvegarder
                String strChemNomFicDicFrEoNouv = strChemRep + "/" + strNomFicDicFrEoNouvDansFicConfig;
                // Same steps as the Eo->Fr block above, using the FrEo config keys; both blocks
                // rely on the same strUrlRepFicDic read from the config.
                File fFicDicFrEo = new File(strChemNomFicDicFrEoNouv);
                if (!fFicDicFrEo.exists()) {
                    String strUrlGetFicDicFrEo = strUrlRepFicDic + "/" + strNomFicDicFrEoNouvDansFicConfig;

                    intNbFicATelecharger++;

                    // Affiche la "progress dialog box" pour indiquer à l'utilisateur
                    // qu'il doit patienter pendant le téléchargement
                    if (!dialog.isShowing()) {
                        // Ne s'active que si le dialog n'est pas déjà affiché
                        dialog.setMessage(getResources().getString(R.string.checkNewVersAct_fr_telecharg_en_cours) +
                                getResources().getString(R.string.checkNewVersAct_eo_telecharg_en_cours));
                        dialog.show();
                    }
                    DownloadFileTask downloadFileTaskFicDicFrEoNouv = new DownloadFileTask();
                    downloadFileTaskFicDicFrEoNouv.execute(strUrlGetFicDicFrEo, strChemNomFicDicFrEoNouv);
                } else {
                    // The FrEo current file is present, so its recorded previous file and that
                    // file's pte and ent siblings can go.
                    String strNomFicDicFrEoAncDansFicConfig = MainActivity.extValeurVariableFicConfig(strChemNomFicConfig, getResources().getString(R.string.ficConfig_nomVarNomFicDicFrEoAnc));
                    // Si strNomFicDicFrEoAncDansFicConfig n'est pas vide, alors supprimer le fic correspondant (fic précédent)
                    if ((strNomFicDicFrEoAncDansFicConfig.compareTo("") != 0) && estDansRep(strChemRep, strNomFicDicFrEoAncDansFicConfig)) {
                        String strChemNomFicDicFrEoAnc = strChemRep + "/" + strNomFicDicFrEoAncDansFicConfig;
                        File fFicDicFrEoAnc = new File(strChemNomFicDicFrEoAnc);
                        if (fFicDicFrEoAnc.exists()) {
                            fFicDicFrEoAnc.delete();
                        }

                        // Suppression de fic évent dic .pte et .ent
                        //  correspondant au fic dic fr->eo anc (précédent)

                        // Pour pouvoir mémor le chemin du fic à supprimer sans l'extension :
                        intPtFinNomFic = strChemNomFicDicFrEoAnc.length() - 1;
                        // Same search for the last '.' as in the Eo->Fr block, so the pte and ent
                        // names share the previous file's base path.
                        while (intPtFinNomFic >= 0) {
                            if (strChemNomFicDicFrEoAnc.charAt(intPtFinNomFic) == '.') {
                                break;
                            }
                            intPtFinNomFic--;
                        }

                        // Nom complet d'un fic dic .pte anc :
                        String strChemNomFicPte = strChemNomFicDicFrEoAnc.substring(0, intPtFinNomFic+1) + "pte";
                        // Nom complet d'un fic dic .ent anc :
                        String strChemNomFicEnt = strChemNomFicDicFrEoAnc.substring(0, intPtFinNomFic+1) + "ent";

                        // Si fic dic .pte anc existe, l'effacer
                        File fFicDicFrEoPteAnc = new File(strChemNomFicPte);
                        if (fFicDicFrEoPteAnc.exists()) {
                            fFicDicFrEoPteAnc.delete();
                        }
                        // Si fic dic .ent anc existe, l'effacer
                        File fFicDicFrEoEntAnc = new File(strChemNomFicEnt);
                        if (fFicDicFrEoEntAnc.exists()) {
                            fFicDicFrEoEntAnc.delete();
                        }

                        // Cleared so this FrEo cleanup is not repeated on the next run.
                        MainActivity.ecrValeurVariableFicConfig(strChemNomFicConfig, getResources().getString(R.string.ficConfig_nomVarNomFicDicFrEoAnc), "");
                    }
                }
            }

            // Init de url permettant de récupérer le nom, url, le n° de version de fic dic à télécharger
            String stringUrlGetInfos = getResources().getString(R.string.checkNewVersAct_myURLGetInfos);

            // The info request is always queued, even when no file is missing, so at least one
            // onPostExecute runs and decides whether to close the activity. On its own it does not
            // show the dialog.
            intNbFicATelecharger++;

            // Lancement DL (téléchargement) du serveur
            DownloadFileTask downloadFileTask = new DownloadFileTask();
            // An empty path tells downloadFile to return the body as text. onPostExecute passes
            // that text to traitementGetInfos unless it starts with '!'.
            downloadFileTask.execute(stringUrlGetInfos, "");

            strResultatGlobal += strResultat;
        }
        else {
            // Réseau indisponible
            // => envoi d'un msg au user

            strResultat += getResources().getString(R.string.checkNewVersAct_fr_pas_de_reseau) +
                    getResources().getString(R.string.checkNewVersAct_eo_pas_de_reseau);
            // Shown directly because no task was queued, so no onPostExecute will run and the
            // activity stays open with this message.
            textViewAffInfos.setText(strResultat);
        }
    }

    /**
     * Set up the {@link android.app.ActionBar}, if the API is available.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void setupActionBar() {
        // getActionBar is called only from Honeycomb on, where the action bar exists. The Up arrow
        // it enables is handled in onOptionsItemSelected.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            getActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true so the menu can be shown, but no items are added to it.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean rc;
        switch (item.getItemId()) {
            case android.R.id.home:
                // This ID represents the Home or Up button. In the case of this
                // activity, the Up button is shown. Use NavUtils to allow users
                // to navigate up one level in the application structure.
                NavUtils.navigateUpFromSameTask(this);
                rc = true;
                break;

            default:
                // Any other item goes to the default handling, and its result is returned.
                rc = super.onOptionsItemSelected(item);
        }
        return rc;
    }

    // Vérifie que le fic strNomFic reste dans le rep strChemRep
    private static boolean estDansRep(String strChemRep, String strNomFic) {
        try {
            // Both paths are made canonical, which resolves .. and symbolic links, before they are
            // compared. With strChemRep /d/sub: a.txt gives /d/sub/a.txt and true; ../a.txt gives
            // /d/a.txt and false; an empty name gives /d/sub itself, which lacks the trailing
            // separator and so also gives false.
            String strRep = new File(strChemRep).getCanonicalPath();
            String strFic = new File(strChemRep, strNomFic).getCanonicalPath();
            return strFic.startsWith(strRep + File.separator);
        } catch (IOException e) {
            // If either path cannot be resolved, the name is refused.
            return false;
        }
    }

    // Compare deux noms de version partie par partie (1.10 après 1.9) ; seuls les chiffres
    // au début de chaque partie comptent, une partie absente ou sans chiffre vaut 0
    private static int comparerVersions(String strVersion1, String strVersion2) {
        // Splits on a literal dot, so 1.10 gives [1, 10] and 1.9 gives [1, 9].
        String[] aStrParties1 = strVersion1.split("\\.");
        String[] aStrParties2 = strVersion2.split("\\.");
        // Runs to the end of the longer list. Parts past the end of the shorter list count as "",
        // so 1.2 and 1.2.0 compare equal, because 0 loses its leading zero and also becomes "".
        for (int i = 0; i < Math.max(aStrParties1.length, aStrParties2.length); i++) {
            String strPartie1 = chiffresDePartie(aStrParties1, i);
            String strPartie2 = chiffresDePartie(aStrParties2, i);
            // With leading zeros removed, a longer digit string is a larger number, so length
            // decides first and compareTo only breaks ties between equal lengths. For 10 against 9
            // this gives 2 - 1 = 1. Nothing is parsed to an int, so parts of any length are
            // handled.
            int intComp = (strPartie1.length() != strPartie2.length()) ? strPartie1.length() - strPartie2.length() : strPartie1.compareTo(strPartie2);
            if (intComp != 0) {
                // Only the sign has meaning: the value may be a length difference or a character
                // difference.
                return intComp;
            }
        }
        return 0;
    }

    // Les chiffres au début de la partie i, sans les zéros de tête ("" si elle manque)
    private static String chiffresDePartie(String[] aStrParties, int i) {
        // \D.* drops everything from the first non-digit on, then ^0+ drops leading zeros. So
        // 12rc3 becomes 12, 007 becomes 7, and both rc1 and 0 become empty.
        return (i < aStrParties.length) ? aStrParties[i].replaceFirst("\\D.*", "").replaceFirst("^0+", "") : "";
    }

    // Appel async de la fonction DL
    private class DownloadFileTask extends AsyncTask<String, Void, String> {
        /**
         * Runs off the UI thread, with urls[0] as the URL and urls[1] as the target path. Any
         * IOException from opening, reading or saving, including a malformed URL, becomes a
         * message that starts with '!' and ends with the URL, so onPostExecute treats it as an
         * error and not as info text.
         */
        @Override
        protected String doInBackground(String... urls) {

            // Appel la fonction de DL avec les paramètres d'entrée que sont l'url et le nom du fic
            // Le résultat est renvoyé à "result"
            String result = "";
            try {
                result = downloadFile(urls[0], urls[1]);
            }
            catch(IOException e) {
                result = "!" + getResources().getString(R.string.checkNewVersAct_fr_pas_de_reponse_du_serveur) + "\n" +
                        getResources().getString(R.string.checkNewVersAct_eo_pas_de_reponse_du_serveur) + "\n" +
                        urls[0] + "\n";
            }
            return result;
        }

        // Appel de la fonction DL
        // strChemNomFic : chemin du fic où sauvegarder ; si vide, le contenu est renvoyé comme texte
        private String downloadFile(String strUrlComplete, String strChemNomFic) throws IOException {

            int intPtStrUrlComplete;

            // Remplacement des espaces par "%20"
            String strUrlCompleteSansEsp = "";
            // Only spaces are encoded: a name a b.dic gives a URL ending in a%20b.dic. Every other
            // character is passed to URL unchanged.
            for (intPtStrUrlComplete=0; intPtStrUrlComplete<strUrlComplete.length(); intPtStrUrlComplete++) {
                if (strUrlComplete.charAt(intPtStrUrlComplete) == ' ') {
                    strUrlCompleteSansEsp += "%20";
                }
                else {
                    strUrlCompleteSansEsp += strUrlComplete.charAt(intPtStrUrlComplete);
                }
            }

            URL url = new URL(strUrlCompleteSansEsp);
            HttpURLConnection httpConn = (HttpURLConnection) url.openConnection();

            // Lecture du résultat
            InputStream inputStream;
            // getResponseCode sends the request and waits for the status line; it throws
            // IOException if the server cannot be reached, and doInBackground turns that into its
            // own message.
            int responseCode = httpConn.getResponseCode();
            String strInfos = "";
            int intPtBuffer;
            // Only status 200 counts as success. Any other status produces the '!' message below.
            if (responseCode == HttpURLConnection.HTTP_OK) {
                inputStream = httpConn.getInputStream();
                try {
                    // Sauvegarde du fichier.
                    byte[] buffer = new byte[32000];
                    int bytesRead;
                    if (strChemNomFic.compareTo("") != 0) {
                        // Le fic est écrit à part, et ne prend son nom qu'une fois reçu en entier
                        File fFicPartiel = new File(strChemNomFic + ".part");
                        // The byte count is kept in a long, so the total does not overflow for
                        // large files. getContentLength returns -1 when the server sends no
                        // length, and the size check below is then skipped.
                        long lngNbOctetsRecus = 0;
                        int intNbOctetsAttendus = httpConn.getContentLength();
                        // The body is written to name.part, so the real name never points to a
                        // half-written file. The exists check in onCreate therefore passes only
                        // for a download that completed.
                        FileOutputStream outputStream = new FileOutputStream(fFicPartiel);
                        try {
                            while ((bytesRead = inputStream.read(buffer)) != -1) {
                                outputStream.write(buffer,0,bytesRead);
                                lngNbOctetsRecus += bytesRead;
                            }
                            // Fermeture du fichier
                            outputStream.close();
                            // Fails if the received size differs from the announced one, or if
                            // renaming to the final name fails. The exception message is the
                            // target path, but doInBackground replaces it with its own text.
                            if (((intNbOctetsAttendus >= 0) && (lngNbOctetsRecus != intNbOctetsAttendus)) || !fFicPartiel.renameTo(new File(strChemNomFic))) {
                                throw new IOException(strChemNomFic);
                            }
                        } catch (IOException e) {
                            // Closes the output again in case the failure came from write, deletes
                            // the partial file, then rethrows, so the finally block still closes
                            // the input and disconnects.
                            outputStream.close();
                            fFicPartiel.delete();
                            throw e;
                        }
                    }
                    else {
                        // No path means the body is the info reply, which is returned as text.
                        while ((bytesRead = inputStream.read(buffer)) != -1) {
                            // A priori le fic est du string
                            for (intPtBuffer=0; intPtBuffer<bytesRead; intPtBuffer++) {
                                // Each byte is appended as one char, so the reply is built byte by
                                // byte without a charset decoder.
                                strInfos += (char)buffer[intPtBuffer];
                            }
                        }
                    }

                } finally {
                    // Runs both on success and on any IOException thrown above, so the stream and
                    // the connection are released in either case.
                    inputStream.close();
                    httpConn.disconnect();
                }
            }
            else {
                // Marquage du résultat que c'est un msg d'erreur car pas de résultat normal
                // avec le premier caractère "!" (si réponse normale, alors
                // la réponse est des infos).
                httpConn.disconnect();
                // The leading '!' marks this as an error for onPostExecute. The message gives the
                // encoded URL and the status code, once with the fr strings and once with the eo
                // strings.
                strInfos = "!" + getResources().getString(R.string.checkNewVersAct_fr_echec_telecharg_partie1) +
                        strUrlCompleteSansEsp + getResources().getString(R.string.checkNewVersAct_fr_echec_telecharg_partie2) +
                        responseCode + "\n" +
                        getResources().getString(R.string.checkNewVersAct_eo_echec_telecharg_partie1) +
                        strUrlCompleteSansEsp + getResources().getString(R.string.checkNewVersAct_eo_echec_telecharg_partie2) +
                        responseCode + "\n";
            }
            // Empty after a saved download, the body text after an info request, or a '!' message
            // after a status other than 200.
            return strInfos;
        }

        @Override
        protected void onPostExecute(String result) {
            // Test contenu result et traitement

            String strResultat = "";
            // Runs on the UI thread and handles three cases. A non-empty result not starting with
            // '!' is the info reply. A result starting with '!' is an error, shown as it is. An
            // empty result means a file was saved. An info reply must therefore never begin with
            // '!'.
            if (result.compareTo("") != 0) {
                // Réponse du serveur non vide
                // Si le 1° caractère != "!", alors traitement réponse du serveur (envoi d'un get url du site)
                if (result.charAt(0) != '!') {
                    // Traitement de la réponse du serveur (envoi d'un get url du site)
                    strResultat += traitementGetInfos(result);
                }
                else {
                    // C'est un msg d'erreur
                    strResultat += result;
                }
            }
            else {
                // Msg indiquant que le fic a été téléchargé
                strResultat += getResources().getString(R.string.checkNewVersAct_fr_fichier_telecharge) + " " +
                        getResources().getString(R.string.checkNewVersAct_eo_fichier_telecharge) + "\n";
            }
            strResultatGlobal += strResultat;

            // Lowered only after traitementGetInfos has counted any downloads it queued, so the
            // count cannot reach zero while those are still pending.
            intNbFicATelecharger--;
            // If this was the last pending task, the final text is shown. The "done" text is added
            // only if the dialog was showing, which means at least one file download was queued.
            if (intNbFicATelecharger <= 0) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                    strResultatGlobal += getResources().getString(R.string.checkNewVersAct_fr_telecharg_termine) +
                            getResources().getString(R.string.checkNewVersAct_eo_telecharg_termine);
                }
                textViewAffInfos.setText(strResultatGlobal);

                // S'il n'y a rien que le retour a la fenetre principale (pas de msg demandant de faire qqchose)
                if (strResultatGlobal.compareTo("") == 0) {
                    // Traitement de Back

                    // On prépare un éventuel résultat se type Intent :
                    Intent output = new Intent();

                    // On attache un booléen à cet Intent (résultat) :
                    output.putExtra(MainActivity.paramBoolAppStop, false);

                    // On associe le résultat à la constante RESULT_OK :
                    setResult(RESULT_OK, output);

                    // On termine l'activité :
                    finish();
                }
            }

            // Affichage réponse du serveur
            textViewAffInfos.setText(strResultatGlobal);
        }

        // Traitement réponse serveur après envoi d'un GetInfos
        protected String traitementGetInfos(String result) {
            // Looks up entries in the info reply through MainActivity.extValeurVariableDeString,
            // with '=' as separator and extra spaces removed, and acts on each entry it finds:
            // dictionary directory and names, trial limit, version name, e-mail, message and stop.
            // It runs on the UI thread from onPostExecute, so it can queue tasks and raise the
            // shared count directly. The returned text is what onPostExecute shows.
            String strResultat = "";
            if (result.compareTo("") == 0) {
                // Réponse vide
                strResultat += getResources().getString(R.string.checkNewVersAct_fr_reponse_getInfos_vide) + "\n" +
                        getResources().getString(R.string.checkNewVersAct_eo_reponse_getInfos_vide) + "\n";
            }
            else {
                // Init strings pour date de validité de la version de test
                String strAnneeLimite = "";
                String strMoisLimite = "";
                String strJourLimite = "";

                // Récup du chemin du rep des fic dic + config :
                // \Documents\<sous_rep_multidic>
                File path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS + "/" + getResources().getString(R.string.sous_rep_multidic));
                // Built the same way as in onCreate, so the config file and target paths match the
                // ones onCreate checked.
                String strChemRep = String.valueOf(path);

                // True indique qu'il faut supprimer les espaces inutiles.
                boolean supEspInutiles = true;

                String strUrlRepFicDic;

                // Chemin complet du fic de config :
                String strChemNomFicConfig = strChemRep + "/" + getResources().getString(R.string.nom_fic_config);

                // Recherche dans la réponse du serveur du paramètre url du répertoire des fic dic.
                strUrlRepFicDic = MainActivity.extValeurVariableDeString(result, getResources().getString(R.string.checkNewVersAct_repGetInfos_nomParamUrlRepFicDic), "=", supEspInutiles);
                // Only a non-empty directory URL replaces the stored one; the text the write
                // returns is added to the result.
                if (strUrlRepFicDic.compareTo("") != 0) {
                    // memor dans le fic de config le dernier rep des fic dic.
                    strResultat += MainActivity.ecrValeurVariableFicConfig(strChemNomFicConfig, getResources().getString(R.string.ficConfig_nomVarUrlRepFicDic), strUrlRepFicDic);
                }

                // Gestion fic dic Eo->Fr
                // Extraction dans la réponse du serveur du nom du dernier fic dic eo vers fr
                String strNomFicDicEoFrDansRepServeur = MainActivity.extValeurVariableDeString(result, getResources().getString(R.string.checkNewVersAct_repGetInfos_nomParamNomFicDicEoFr), "=", supEspInutiles);
                // Read before the write below, so the old current name is still at hand to be
                // saved as Anc.
                String strNomFicDicEoFrNouvDansFicConfig = MainActivity.extValeurVariableFicConfig(strChemNomFicConfig, getResources().getString(R.string.ficConfig_nomVarNomFicDicEoFrNouv));
                // Vérif contenu strNomFicDicEoFrDansRepServeur (doit être <> "" et <> du nom dernier fic dic memorisé)
                // Si c'est valide, alors il vaut la peine d'essayer d'actualiser ...
                if ((strNomFicDicEoFrDansRepServeur.compareTo("") != 0) && (strNomFicDicEoFrDansRepServeur.compareTo(strNomFicDicEoFrNouvDansFicConfig) != 0) && estDansRep(strChemRep, strNomFicDicEoFrDansRepServeur)) {
                    // memor dans le fic de config le dernier nom de fic dic eo vers fr
                    // et, si non vide, l'ancien nom comme fic dic précédent
                    MainActivity.ecrValeurVariableFicConfig(strChemNomFicConfig, getResources().getString(R.string.ficConfig_nomVarNomFicDicEoFrNouv), strNomFicDicEoFrDansRepServeur);
                    // The old current name becomes Anc only if one existed; on a first install Anc
                    // is left as it was. The previous file is not deleted here: onCreate removes
                    // it on a later run, once the new file exists.
                    if (strNomFicDicEoFrNouvDansFicConfig.compareTo("") != 0) {
                        strResultat += MainActivity.ecrValeurVariableFicConfig(strChemNomFicConfig, getResources().getString(R.string.ficConfig_nomVarNomFicDicEoFrAnc), strNomFicDicEoFrNouvDansFicConfig);
                    }

                    // Téléchargement du fic dic strNomFicDicEoFrDansRepServeur dans le rep des fic dic
                    String strUrlGetFicDicEoFr = strUrlRepFicDic + "/" + strNomFicDicEoFrDansRepServeur;
                    // Nom fic doit comprendre le chemin du rep et le nom court !!!

                    intNbFicATelecharger++;

                    // Affiche la "progress dialog box" pour indiquer à l'utilisateur
                    // qu'il doit patienter pendant le téléchargement
                    if (!dialog.isShowing()) {
                        // Ne s'active que si le dialog n'est pas déjà affiché
                        dialog.setMessage(getResources().getString(R.string.checkNewVersAct_fr_telecharg_en_cours) +
                                getResources().getString(R.string.checkNewVersAct_eo_telecharg_en_cours));
                        dialog.show();
                    }
                    DownloadFileTask downloadFileTaskFicDicEoFr = new DownloadFileTask();
                    // The URL uses the directory from this reply, and the target is the full path
                    // inside strChemRep that estDansRep already accepted. The new name was saved
                    // to the config before the download, so a failed download is retried by
                    // onCreate on the next run.
                    downloadFileTaskFicDicEoFr.execute(strUrlGetFicDicEoFr, strChemRep + "/" + strNomFicDicEoFrDansRepServeur);
                }

                // Gestion fic dic Fr->Eo
                String strNomFicDicFrEoNouvDansFicConfig = MainActivity.extValeurVariableFicConfig(strChemNomFicConfig, getResources().getString(R.string.ficConfig_nomVarNomFicDicFrEoNouv));
                // Same steps for the FrEo names. Here too the config value is read before anything
                // is written to its key.
                String strNomFicDicFrEoDansRepServeur = MainActivity.extValeurVariableDeString(result, getResources().getString(R.string.checkNewVersAct_repGetInfos_nomParamNomFicDicFrEo), "=", supEspInutiles);
                // Vérif contenu strNomFicDicFrEoDansRepServeur (doit être <> "" et <> du nom dernier fic dic memorisé)
                // Si c'est valide, alors il vaut la peine d'essayer d'actualiser ...
                if ((strNomFicDicFrEoDansRepServeur.compareTo("") != 0) && (strNomFicDicFrEoDansRepServeur.compareTo(strNomFicDicFrEoNouvDansFicConfig) != 0) && estDansRep(strChemRep, strNomFicDicFrEoDansRepServeur)) {
                    // memor dans le fic de config le dernier nom de fic dic fr vers eo
                    // et, si non vide, l'ancien nom comme fic dic précédent
                    MainActivity.ecrValeurVariableFicConfig(strChemNomFicConfig, getResources().getString(R.string.ficConfig_nomVarNomFicDicFrEoNouv), strNomFicDicFrEoDansRepServeur);
                    // As for Eo->Fr, the replaced current name is kept as Anc for onCreate to
                    // clean up later.
                    if (strNomFicDicFrEoNouvDansFicConfig.compareTo("") != 0) {
                        strResultat += MainActivity.ecrValeurVariableFicConfig(strChemNomFicConfig, getResources().getString(R.string.ficConfig_nomVarNomFicDicFrEoAnc), strNomFicDicFrEoNouvDansFicConfig);
                    }

                    // Téléchargement du fic dic strNomFicDicFrEoDansRepServeur dans le rep des fic dic
                    String strUrlGetFicDicFrEo = strUrlRepFicDic + "/" + strNomFicDicFrEoDansRepServeur;

                    intNbFicATelecharger++;

                    // Affiche la "progress dialog box" pour indiquer à l'utilisateur
                    // qu'il doit patienter pendant le téléchargement
                    if (!dialog.isShowing()) {
                        // Ne s'active que si le dialog n'est pas déjà affiché
                        dialog.setMessage(getResources().getString(R.string.checkNewVersAct_fr_telecharg_en_cours) +
                                getResources().getString(R.string.checkNewVersAct_eo_telecharg_en_cours));
                        dialog.show();
                    }
                    DownloadFileTask downloadFileTaskFicDicFrEo = new DownloadFileTask();
                    // This download is counted before onPostExecute lowers the count for the info
                    // request, so the dialog stays open until this file arrives.
                    downloadFileTaskFicDicFrEo.execute(strUrlGetFicDicFrEo, strChemRep + "/" + strNomFicDicFrEoDansRepServeur);
                }

                // Date limite : strAnneeLimite, strMoisLimite, strJourLimite
                Integer position = result.indexOf(getResources().getString(R.string.checkNewVersAct_repGetInfos_nomParamDateLimiteLoc), 0);
                if (position != -1) {
                    String strDateLimite = MainActivity.extValeurVariableDeString(result, getResources().getString(R.string.checkNewVersAct_repGetInfos_nomParamDateLimiteLoc), "=", supEspInutiles);
                    // Three loops split the value on '/': characters before the first slash form
                    // the year, those up to the second slash the month, and the rest the day. Each
                    // position++ between the loops steps over a slash. The value 7/3/9 gives year
                    // 7, month 3 and day 9.
                    for (position = 0; position < strDateLimite.length(); position++) {
                        // format = aaaa/mm/jj
                        if (strDateLimite.charAt(position) == '/') {
                            break;
                        }
                        strAnneeLimite += strDateLimite.substring(position, position + 1);
                    }
                    position++;
                    for ( ; position < strDateLimite.length(); position++) {
                        if (strDateLimite.charAt(position) == '/') {
                            break;
                        }
                        strMoisLimite += strDateLimite.substring(position, position + 1);
                    }
                    position++;
                    for ( ; position < strDateLimite.length(); position++) {
                        strJourLimite += strDateLimite.substring(position, position + 1);
                    }
                }


                // Nothing is decided when no year was found, so a reply without a date leaves the
                // stored flag unchanged.
                if (strAnneeLimite.compareTo("") != 0) {
                    // Seuls l'année et le mois limites sont pris en compte (jour fixé au 1)
                    Calendar calDateLimite = Calendar.getInstance();
                    Calendar calDateCour = Calendar.getInstance();
                    // Calendar months start at 0, so month 07 becomes 6. The limit is the first
                    // day of that month at midnight, and it counts as passed as soon as the
                    // current time is later than that.
                    calDateLimite.set(Integer.parseInt(strAnneeLimite), Integer.parseInt(strMoisLimite) -1, 1, 0, 0, 0);
                    SharedPreferences sharedPreferences = getSharedPreferences("mesPrefs", Activity.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    // Once the limit has passed, the trial flag is stored as true, and the
                    // end-of-trial text replaces everything gathered so far and is returned at
                    // once. The version, e-mail, message and stop entries are then not processed,
                    // and convReponseServeur is not applied.
                    if (calDateLimite.before(calDateCour)) {

                        strResultat = getResources().getString(R.string.checkNewVersAct_fr_mes_finEssai) + "\n";
                        strResultat += getResources().getString(R.string.checkNewVersAct_eo_mes_finEssai) + "\n" ;
                        editor.putBoolean("boolPeriodeEssaiTerminee", true);
                        editor.commit();
                        return strResultat;
                    }
                    else {
                        // Otherwise the flag is stored as false, so a reply with a later limit
                        // clears a trial end stored earlier.
                        editor.putBoolean("boolPeriodeEssaiTerminee", false);
                        editor.commit();
                    }
                }

                // The version text is compared with comparerVersions, not as a plain string, so a
                // server 1.10 counts as newer than a local 1.9.
                String serveurVersionName = MainActivity.extValeurVariableDeString(result, getResources().getString(R.string.checkNewVersAct_repGetInfos_nomParamVersionName), "=", supEspInutiles);
                if (serveurVersionName.compareTo("") != 0) {
                    // récupération du versionName local (dans le build apk)
                    Context context = getApplicationContext();
                    PackageManager packageManager = context.getPackageManager();
                    String packageName = context.getPackageName();
                    String myVersionName = ""; // Reste "" si pas trouvé
                    try {
                        // If the package is not found, the local version stays "". That compares
                        // as 0 in every part, so any server version with a non-zero part counts as
                        // newer.
                        myVersionName = packageManager.getPackageInfo(packageName, 0).versionName;
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }

                    // Comparaison de la version de l'appli locale avec la version du serveur
                    if (comparerVersions(serveurVersionName, myVersionName) > 0) {
                        strResultat += getResources().getString(R.string.checkNewVersAct_freo_version_instalee) + myVersionName + ". "  +
                                getResources().getString(R.string.checkNewVersAct_freo_nouvelle_version) + serveurVersionName + ". " +
                                getResources().getString(R.string.checkNewVersAct_fr_infos_du_site) +
                                getResources().getString(R.string.checkNewVersAct_eo_infos_du_site);
                    }
                }

                String strEmail = MainActivity.extValeurVariableDeString(result, getResources().getString(R.string.checkNewVersAct_repGetInfos_nomParamEmail), "=", supEspInutiles);
                if (strEmail.compareTo("") != 0) {
                    // memor sur le telephone de l'email du responsable
                    MainActivity.ecrValeurVariableFicConfig(strChemNomFicConfig, getResources().getString(R.string.ficConfig_nomVarEmail), strEmail);
                }

                String messageServeur = MainActivity.extValeurVariableDeString(result, getResources().getString(R.string.checkNewVersAct_repGetInfos_nomParamMessage), "=", supEspInutiles);
                // A server message is appended as it is, and its text makes the shown result
                // non-empty.
                if (messageServeur.compareTo("") != 0) {
                    // Affichage du message utilisateur du serveur
                    strResultat += messageServeur;
                }

                String messageStop = MainActivity.extValeurVariableDeString(result, getResources().getString(R.string.checkNewVersAct_repGetInfos_nomParamStop), "=", supEspInutiles);
                // A non-empty stop entry stores the trial flag as true and sets paramBoolAppStop
                // to true in the result for the caller. The activity is not finished here; the
                // stop text is appended to what is shown.
                if (messageStop.compareTo("") != 0) {
                    // Mise en pause du programme
                    SharedPreferences sharedPreferences = getSharedPreferences("mesPrefs", Activity.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putBoolean("boolPeriodeEssaiTerminee", true);
                    editor.commit();

                    // Traitement de Back

                    // On prépare un éventuel résultat se type Intent :
                    Intent output = new Intent();

                    // On attache un booléen à cet Intent (résultat) :
                    output.putExtra(MainActivity.paramBoolAppStop, true);

                    // On associe le résultat à la constante RESULT_OK :
                    setResult(RESULT_OK, output);
                    strResultat += messageStop + "\n";
                }

                // Conversion réponse du serveur pour que l'affichage soit correct
                strResultat = MainActivity.convReponseServeur(strResultat);
            }

            // When the reply is not empty, the text has gone through
            // MainActivity.convReponseServeur before it is returned; the early return after the
            // trial limit does not go through that step.
            return strResultat;
        }
    }

}
