package com.example.vorteo;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

public class MainActivity extends Activity {
	public final static String EXTRA_MESSAGE = "com.example.vorteo.MESSAGE";
	public static String paramBoolAppStop = "paramBoolAppStop";
	private Boolean boolAppStop = false;
	int ACTIVITY_CREATE = 1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Lancer une activité de vérification ; le layout principal est affiché au retour de celle-ci
		Intent monIntent = new Intent(this, CheckNewVersionActivity.class);
    	startActivityForResult(monIntent, ACTIVITY_CREATE);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) { 
		// boolAppStop keeps its previous value when the check is cancelled or returns no data.
		if(requestCode == ACTIVITY_CREATE && resultCode == RESULT_OK && data!=null){
			boolAppStop = data.getBooleanExtra(paramBoolAppStop, false);
		}
		// finish() does not return from this method, so the layout is still set below.
		if(boolAppStop){
			finish();
		}
		setContentView(R.layout.activity_main);
	}
	
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}
	public void traduku(View view) {
        // Do something in response to button
        // définir et récupérer la zone de saisie
    	EditText editText = findViewById(R.id.mainLayout_editText_vorto_id);
    	// Vérifier si la période d'essai est terminée
    	SharedPreferences prefs = getSharedPreferences("mesPrefs",Activity.MODE_PRIVATE);
		String variable = "boolPeriodeEssaiTerminee";
		// A missing key counts as trial still running.
		boolean boolPeriodeEssaiTerminee = prefs.getBoolean(variable, false);
		if(boolPeriodeEssaiTerminee==false){
	    	// Lancer l'activité d'affichage du résultat
	    	Intent intent = new Intent(this, DisplayMessageActivity.class);
	    	// SENS "e" marks this button's direction. traduire sends "f" for the other one.
	    	intent.putExtra("SENS", "e");
	    	intent.putExtra("ENTREE", editText.getText().toString());
	    	startActivity(intent);
		}else{
			// Once the trial has ended, the input is cleared and no result is shown.
			editText.setText("");
		}
    }
	
	public void traduire(View view) {
        // Do something in response to button
        // définir et récupérer la zone de saisie
    	EditText editText = findViewById(R.id.mainLayout_editText_mot_id);
    	// Vérifier si la période d'essai est terminée
    	SharedPreferences prefs = getSharedPreferences("mesPrefs",Activity.MODE_PRIVATE);
		String variable = "boolPeriodeEssaiTerminee";
		boolean boolPeriodeEssaiTerminee = prefs.getBoolean(variable, false);
		if(boolPeriodeEssaiTerminee==false){
	    	// Lancer l'activité d'affichage du résultat
	    	Intent intent = new Intent(this, DisplayMessageActivity.class);
	    	intent.putExtra("SENS", "f");
	    	intent.putExtra("ENTREE", editText.getText().toString());
	        startActivity(intent);
		}else{
			editText.setText("");
		}    	
	}
	
	public void ecrire(View view) {
		String strObjet = "";
		String strMessage = "";
		// Lancer le logiciel de messagerie
	    //Déclarer le logiciel de messagerie
	    Intent email=new Intent(Intent.ACTION_SEND);
	    String strEmailDest=getResources().getString(R.string.mon_adresse_messagerie);
		File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS + "/"+ getResources().getString(R.string.sous_rep_multidic));
	    // lire le fichier de configuration du dictionnaire personnel
	    String strChemNomFicConfig=dir +"/"+ getResources().getString(R.string.nom_fic_config); 
	    String strEmailDansFicConfig=MainActivity.extValeurVariableFicConfig(strChemNomFicConfig, getResources().getString(R.string.ficConfig_nomVarEmail));
		// The address in the config file overrides the resource default only when it is non-empty.
		if(strEmailDansFicConfig.compareTo("")!=0){
			strEmailDest=strEmailDansFicConfig;
		}
		email.putExtra(Intent.EXTRA_EMAIL, new String[] { strEmailDest });
		email.putExtra(Intent.EXTRA_SUBJECT,strObjet);
		email.putExtra(Intent.EXTRA_TEXT,strMessage);
		// This MIME type restricts the chooser to mail apps. The subject and body are sent empty.
		email.setType("message/rfc822");
		startActivity(Intent.createChooser(email, getResources().getString(R.string.mainAct_freo_choisir_messagerie)));
	     
	}
	public void nettoyerFrEo(View view) {
		// Supprimer le fichier de dictionnaire personnel FR-EO et ses fichiers .pte et .ent
		// Lire le nom du fichier de dictionnaire dans le fichier de configuration du dictionnaire personnel
		File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS + "/"+ getResources().getString(R.string.sous_rep_multidic));
		// lire le fichier de configuration du dictionnaire personnel
		String strChemNomFicConfig=dir +"/"+ getResources().getString(R.string.nom_fic_config); 
		String strNomDicFrEoCourDansFicConfig=MainActivity.extValeurVariableFicConfig(strChemNomFicConfig, getResources().getString(R.string.ficConfig_nomVarNomFicDicFrEoNouv));
		// Both branches close the activity, whether or not anything was deleted.
		if(strNomDicFrEoCourDansFicConfig.compareTo("")==0){
			// Rien à faire, mais quitter
			finish();
		}else{
			File	ficDicFrEo = null;
		    String 	strChemNomFicDicFrEo = dir+"/"+strNomDicFrEoCourDansFicConfig;
		    String strChemNomFicPte="";
		    String strChemNomFicEnt="";
		    File	ficDicFrEoPte = null;
		    File	ficDicFrEoEnt = null;
			ficDicFrEo = new File(strChemNomFicDicFrEo);
			// The .pte and .ent companions are removed only when the dictionary file itself
			// existed.
			if(ficDicFrEo.exists()){
				ficDicFrEo.delete();
				int intPtFinNomFic=strChemNomFicDicFrEo.length()-1;
				while(intPtFinNomFic>=0&&strChemNomFicDicFrEo.charAt(intPtFinNomFic)!='.')intPtFinNomFic--;
				// Keeps everything up to and including the last '.' of the whole path. For
				// example, ".../dico.txt" gives ".../dico.pte" and ".../dico.ent".
				strChemNomFicPte=strChemNomFicDicFrEo.substring(0,intPtFinNomFic+1)+"pte";
				strChemNomFicEnt=strChemNomFicDicFrEo.substring(0,intPtFinNomFic+1)+"ent";
				ficDicFrEoPte = new File(strChemNomFicPte);
				if(ficDicFrEoPte.exists()){
					ficDicFrEoPte.delete();
				}
				ficDicFrEoEnt = new File(strChemNomFicEnt);
				if(ficDicFrEoEnt.exists()){
					ficDicFrEoEnt.delete();
				}
			}
			finish();
		}
	}	

	public void nettoyerEoFr(View view) {
		// Supprimer le fichier de dictionnaire personnel EO-FR et ses fichiers .pte et .ent
		// Lire le nom du fichier de dictionnaire dans le fichier de configuration du dictionnaire personnel
		File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS + "/"+ getResources().getString(R.string.sous_rep_multidic));
		// lire le fichier de configuration du dictionnaire personnel
		String strChemNomFicConfig=dir +"/"+ getResources().getString(R.string.nom_fic_config); 
		String strNomDicEoFrCourDansFicConfig=MainActivity.extValeurVariableFicConfig(strChemNomFicConfig, getResources().getString(R.string.ficConfig_nomVarNomFicDicEoFrNouv));
		if(strNomDicEoFrCourDansFicConfig.compareTo("")==0){
			// Rien à faire
			// mais quitter
			finish();
		}else{
			File	ficDicEoFr = null;
		    String 	strChemNomFicDicEoFr = dir+"/"+strNomDicEoFrCourDansFicConfig;
		    String strChemNomFicPte="";
		    String strChemNomFicEnt="";
		    File	ficDicEoFrPte = null;
		    File	ficDicEoFrEnt = null;
			ficDicEoFr = new File(strChemNomFicDicEoFr);
			// The .pte and .ent companions are removed only when the dictionary file itself
			// existed.
			if(ficDicEoFr.exists()){
				ficDicEoFr.delete();
				int intPtFinNomFic=strChemNomFicDicEoFr.length()-1;
				while(intPtFinNomFic>=0&&strChemNomFicDicEoFr.charAt(intPtFinNomFic)!='.')intPtFinNomFic--;
				// Keeps everything up to and including the last '.' of the whole path. For
				// example, ".../dico.txt" gives ".../dico.pte" and ".../dico.ent".
				strChemNomFicPte=strChemNomFicDicEoFr.substring(0,intPtFinNomFic+1)+"pte";
				strChemNomFicEnt=strChemNomFicDicEoFr.substring(0,intPtFinNomFic+1)+"ent";
				ficDicEoFrPte = new File(strChemNomFicPte);
				if(ficDicEoFrPte.exists()){
					ficDicEoFrPte.delete();
				}
				ficDicEoFrEnt = new File(strChemNomFicEnt);
				if(ficDicEoFrEnt.exists()){
					ficDicEoFrEnt.delete();
				}
			}
			finish();
		}
	}	

	/**
	 * Both strNomVariable and strCarApresNomVariable must be non-empty, because charAt(0) is read
	 * from each. Only the first occurrence of strNomVariable is used. Returns "" when the name,
	 * the separator or a value is not found.
	 */
	public static String extValeurVariableDeString(String strChaineVariables, String strNomVariable, String strCarApresNomVariable, Boolean boolSupESPInutiles){
		// strChaineVariables : chaîne comportant une ou plusieurs variables
		// strNomVariable     : nom de la variable recherchée
		// strCarApresNomVariable : après le nom de la variable doit se trouver cette chaîne (pas vérifiée par la fonction)
		// boolSupESPInutiles : booléen = vrai si il faut supprimer les espaces avant et après la valeur de la variable recherchée
		String strValeurVariable="";
		String strValeurChar="";
		Integer position=strChaineVariables.indexOf(strNomVariable);
		if(position != -1){
			//trouvé
			position=position+strNomVariable.length();
			//Chercher la virgule ou la parenthèse suivante
			while(position<strChaineVariables.length()&&strChaineVariables.charAt(position)!=strCarApresNomVariable.charAt(0))position++;
			if(position<strChaineVariables.length()){
				//trouvée
				position++;
				if (boolSupESPInutiles){
					while(position<strChaineVariables.length()&&strChaineVariables.charAt(position)==' ')position++;
				}
				if(position<strChaineVariables.length()){
					// récupérer la valeur
					while (position<strChaineVariables.length()&&strChaineVariables.charAt(position)!=strNomVariable.charAt(0)){
						strValeurChar=strChaineVariables.charAt(position)+"";
						strValeurVariable=strValeurVariable+strValeurChar;
						position++;
					}
					// Trailing spaces are trimmed only when such a stop char was found, not when
					// the value runs to the end.
					if(position<strChaineVariables.length()){
						//Supprimer les espaces à la fin de la chaîne récupérée si il faut
						if (boolSupESPInutiles){
							position=strValeurVariable.length()-1;
							while(position>=0&&strValeurVariable.charAt(position)==' ')position--;
							strValeurVariable=strValeurVariable.substring(0, position+1);
						}
					}
				}
			}
		}
		return strValeurVariable;
	}

	/**
	 * Returns "" when the file cannot be opened, the variable is absent, or its value is empty.
	 * Callers treat "" as "not set".
	 */
	public static String extValeurVariableFicConfig(String strNomFicConfig, String strNomVariable){
	// Retourne la valeur d'une variable dont le nom commence par $ et finit par =
	// strNomFicConfig est le chemin et nom du fichier de configuration
	// strNomVariable est le nom de la variable recherchée SANS LE $ au début et SANS LE = à la fin.
	//Rechercher la variable
		String strNomVariableRecherchee="$"+strNomVariable+"=";
		String 	strValeurVariable="";
		BufferedReader br = null;
		FileReader fr = null;
		try {
			fr = new FileReader(strNomFicConfig);
			br = new BufferedReader(fr);
			String sCurrentLine;
			int intPosVariable;
			while ((sCurrentLine = br.readLine()) != null) {
				//chercher le nom de variable en début de ligne
				intPosVariable=sCurrentLine.indexOf(strNomVariableRecherchee);
				// Only a line that begins with "$name=" matches. The first such line wins.
				if(intPosVariable!=0)continue;
				intPosVariable=intPosVariable+strNomVariableRecherchee.length();
				//chercher la valeur de la variable sur la même ligne
				//Chercher la fin de la chaîne
				while(intPosVariable<sCurrentLine.length()&&sCurrentLine.charAt(intPosVariable)!=0){
					strValeurVariable=strValeurVariable+sCurrentLine.charAt(intPosVariable);
					intPosVariable++;
				}
				break;
			}

		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (br != null)br.close();
				if (fr != null)fr.close();
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		}
	    return strValeurVariable;			
	}

	/**
	 * Rewrites the whole file with \r\n line endings. An empty value removes the variable's lines.
	 * A missing file is created, holding just this variable.
	 */
	public static String ecrValeurVariableFicConfig(String strNomFicConfig, String strNomVariable, String strValeurVariable){
	// Ecrire une variable et sa valeur dans le fichier de configuration
	// Fonction valeur retour : "" si tout bien passé, message d'erreur sinon
	//Lire le fichier de configuration
		String strNomVariableRecherchee="$"+strNomVariable+"=";
		BufferedReader br = null;
		FileReader fr = null;
		String strContenuFicConfig = "";
		boolean boolValeurVariableEcrite = false;
		File ficConfig = new File(strNomFicConfig);
		if(ficConfig.exists()){
			try {
				fr = new FileReader(strNomFicConfig);
				br = new BufferedReader(fr);
				String sCurrentLine;
				int intPosVariable;
				while ((sCurrentLine = br.readLine()) != null) {
					//chercher le nom de variable en début de ligne
					intPosVariable=sCurrentLine.indexOf(strNomVariableRecherchee);
					if(intPosVariable!=0){
						//compléter le contenu de la sauvegarde si ce n'est pas la ligne à registrer
						strContenuFicConfig=strContenuFicConfig+sCurrentLine+"\r\n";
					}else{
						//remplacer la ligne par la valeur à registrer
						if(strValeurVariable.compareTo("") != 0){
							strContenuFicConfig=strContenuFicConfig+strNomVariableRecherchee+strValeurVariable+"\r\n";							
						}
						boolValeurVariableEcrite=true;
					}
				}
			} catch (IOException e) {
				// A read error returns here, before the file is opened for writing, so the
				// existing content is kept.
				return "Erreur : "+e+"\n";
			} finally {
				try {
					if (br != null)br.close();
					if (fr != null)fr.close();
				} catch (IOException ex) {
					return "Erreur : "+ex+"\n";
				}
			}			
		}
		// Appends a new line only when no existing line matched. An empty value is never written.
		if(boolValeurVariableEcrite==false && strValeurVariable.compareTo("") != 0){
			//Ajouter une nouvelle ligne en fin de fichier
			strContenuFicConfig=strContenuFicConfig+strNomVariableRecherchee+strValeurVariable+"\r\n";
		}
		//Sauvegarder le fichier
	   	BufferedWriter bw = null;
		FileWriter fw = null;
		try {
			// FileWriter truncates the file, so strContenuFicConfig must already hold every line
			// to keep.
			fw=new FileWriter(strNomFicConfig);
			bw=new BufferedWriter(fw);
			bw.write(strContenuFicConfig);
		} catch (IOException e) {
			return "Erreur : "+e+"\n";
		}finally{
			try{
				if (bw!=null)bw.close();
				if (fw!=null)fw.close();
			} catch(IOException ex){
				return "Erreur : "+ex+"\n";
			}
		}
		return "";
	}

	public static String convReponseServeur(String strChaine){
		// Recompose les caractères UTF-8 multi-octets reçus sous forme d'octets étendus en signe (0xFFxx)
		String strResultat="";
		int intPtChaine=0;
		int intOctet;
		while(intPtChaine<strChaine.length()){
			intOctet=strChaine.charAt(intPtChaine);
			switch (intOctet) {
			case 0xFFC3 :
				// Premier octet UTF-8 0xC3
				intPtChaine++;
				// A continuation byte missing from this table is consumed along with the lead
				// byte, and nothing is appended for the pair.
				switch (strChaine.charAt(intPtChaine)) {
				case 0xFF80 :
					strResultat=strResultat+"\u00C0" ;
					break;
				case 0xFF82 :
					strResultat=strResultat+"\u00C2" ;
					break;
				case 0xFF86 :
					strResultat=strResultat+"\u00C6" ;
					break;
				case 0xFF88 :
					strResultat=strResultat+"\u00C8" ;
					break;
				case 0xFF89 :
					strResultat=strResultat+"\u00C9" ;
					break;
				case 0xFF8A :
					strResultat=strResultat+"\u00CA" ;
					break;
				case 0xFF8B :
					strResultat=strResultat+"\u00CB" ;
					break;
				case 0xFF8E :
					strResultat=strResultat+"\u00CE" ;
					break;
				case 0xFF8F :
					strResultat=strResultat+"\u00CF" ;
					break;
				case 0xFF94 :
					strResultat=strResultat+"\u00D4" ;
					break;
				case 0xFF99 :
					strResultat=strResultat+"\u00D9" ;
					break;
				case 0xFF9B :
					strResultat=strResultat+"\u00DB" ;
					break;
				case 0xFF9C :
					strResultat=strResultat+"\u00DC" ;
					break;
				case 0xFFA0 :
					strResultat=strResultat+"\u00E0" ;
					break;
				case 0xFFA2 :
					strResultat=strResultat+"\u00E2" ;
					break;
				case 0xFFA6 :
					strResultat=strResultat+"\u00E6" ;
					break;
				case 0xFFA7 :
					strResultat=strResultat+"\u00E7" ;
					break;
				case 0xFFA8 :
					strResultat=strResultat+"\u00E8" ;
					break;
				case 0xFFA9 :
					strResultat=strResultat+"\u00E9" ;
					break;
				case 0xFFAA :
					strResultat=strResultat+"\u00EA" ;
					break;
				case 0xFFAB :
					strResultat=strResultat+"\u00EB" ;
					break;
				case 0xFFAE :
					strResultat=strResultat+"\u00EE" ;
					break;
				case 0xFFAF :
					strResultat=strResultat+"\u00EF" ;
					break;
				case 0xFFB4 :
					strResultat=strResultat+"\u00F4" ;
					break;
				case 0xFFB9 :
					strResultat=strResultat+"\u00F9" ;
					break;
				case 0xFFBB :
					strResultat=strResultat+"\u00FB" ;
					break;
				case 0xFFBC :
					strResultat=strResultat+"\u00FC" ;
					break;
				case 0xFFBF :
					strResultat=strResultat+"\u00FF" ;
					break;
				}
				break;
				// This case and the two below belong to the outer switch, whatever their
				// indentation suggests.
				case 0xFFC4 :
					// Premier octet UTF-8 0xC4
					intPtChaine++;
					switch (strChaine.charAt(intPtChaine)) {
					case 0xFF88 :
						strResultat=strResultat+"\u0108" ;
						break;
					case 0xFF89 :
						strResultat=strResultat+"\u0109" ;
						break;
					case 0xFF9C :
						strResultat=strResultat+"\u011C" ;
						break;
					case 0xFF9D :
						strResultat=strResultat+"\u011D" ;
						break;
					case 0xFFA4 :
						strResultat=strResultat+"\u0124" ;
						break;
					case 0xFFA5 :
						strResultat=strResultat+"\u0125" ;
						break;
					case 0xFFB4 :
						strResultat=strResultat+"\u0134" ;
						break;
					case 0xFFB5 :
						strResultat=strResultat+"\u0135" ;
						break;
					}
					break;
					case 0xFFE2 :
						// Premier octet UTF-8 0xE2 (caractère sur trois octets)
						intPtChaine++;
						// If the second byte is not 0xFF82, the third byte is left unread and is
						// handled on the next pass as an ordinary char.
						switch (strChaine.charAt(intPtChaine)) {
						case 0xFF82 :
							intPtChaine++;
							switch (strChaine.charAt(intPtChaine)) {
							case 0xFFAC :
								strResultat=strResultat+"\u20AC" ;
								break;
							}
							break;
						}
						break;
						case 0xFFC5 :
							// Premier octet UTF-8 0xC5
							intPtChaine++;
							switch (strChaine.charAt(intPtChaine)) {
							case 0xFF92 :
								strResultat=strResultat+"\u0152" ;
								break;
							case 0xFF93 :
								strResultat=strResultat+"\u0153" ;
								break;
							case 0xFF9C :
								strResultat=strResultat+"\u015C" ;
								break;
							case 0xFF9D :
								strResultat=strResultat+"\u015D" ;
								break;
							case 0xFFAC :
								strResultat=strResultat+"\u016C" ;
								break;
							case 0xFFAD :
								strResultat=strResultat+"\u016D" ;
								break;
							}
							break;
			// Any other char, including an unpaired 0xFFxx, is copied unchanged.
			default:
				strResultat=strResultat+(char) intOctet;
			}
			// This also steps over the last byte consumed by a multi-byte case.
			intPtChaine ++;
		}
		return strResultat;
	}

}
