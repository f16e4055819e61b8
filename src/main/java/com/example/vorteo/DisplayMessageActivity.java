/*
 * Looks up a word in one of two dictionary files and shows the extracted translation, with all
 * file parsing done by native library methods. onCreate reads the direction and the word from the
 * intent extras and loads a letter-order table from a file in a Documents subfolder. It then
 * converts the word into that table's codes, finds the dictionary file through the configuration
 * file, and checks the dictionary's encoding. If the entries file is missing it builds it first,
 * then asks the native extractor for the matching entry. Each failure stops the search and leaves
 * either a fatal message, shown in red, or text in the result, shown normally. The menu changes
 * the result text size by one and saves it in preferences, which onCreate reads back on the next
 * start.
 */
package com.example.vorteo;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.NavUtils;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import java.io.File;

// Chargement des bibliothèques natives utilisées par cette activité
public class DisplayMessageActivity extends Activity
{
	/**
	 * Runs once when the class is initialized, so every native method below is linked before
	 * onCreate can call it; if a library cannot be found, the class fails to load with an
	 * UnsatisfiedLinkError.
	 */
	static
	{
    	System.loadLibrary("verifCodageFic");
    	System.loadLibrary("creTabOrdLetDeFic");
    	System.loadLibrary("genFicEntDic");
    	System.loadLibrary("convChaineSelonTabOrdLet");
    	System.loadLibrary("extEntreeTradDeDic");
	}
	// Chaque fonction de la bibliothèque de fonction avec laquelle on veut travailler doit être sous la forme
	// d'une méthode native, comme l'on fait dans la déclaration suivante
    public native byte[] 	verifCodageFicJNI( 		String strNomFic);
    /**
     * Returns the letter-order table, indexed by character code; onCreate rejects any typed
     * character whose code is not below the table's length, so every later table lookup stays in
     * range.
     */
    public native byte[] 	creTabOrdLetDeFicJNI( 	String strChemNomFic);
    /**
     * Builds the entries file next to the dictionary from the path, passphrase, start offset,
     * letter table and three marker lists; onCreate treats any non-empty returned string as error
     * text and stops the search.
     */
    public native String 	genFicEntDicJNI( 		String strChemNomFicDic,
                                             		String strPhraseSecrete,
                                             		int intPtDebUtilFicTrad,
                                             		byte[] byteArrayTabOrdLet,
                                             		int aIntArrayMarqAvEnt[],
                                             		int aIntArrayListeMarqFinEnt[],
                                             		int aIntArrayMarqAutres[]);
    public native String	convChaineSelonTabOrdLetJNI(	String strEntree,
														byte[] byteTabOrdLet,
														int   intArrayEntARechConvSelonOrdLet[]);

    /**
     * Takes the converted search key, which must end with a 0 entry, and returns the translation
     * text; onCreate appends it to the result only when it is not null.
     */
    public native char[] 	extEntreeTradDeDicJNI( 	String strChemNomFicDic,
                                             		String strPhraseSecrete,
                                             		int intPtDebUtilFicTrad,
                                             		int intArrayEntARechConvSelonOrdLet[]);
    /**
     * Set in onCreate and used only for the dictionary heading.
     */
    private TextView textViewTitreDic;
    /**
     * Shows the label for the searched word followed by the word as typed.
     */
    private TextView textViewEntree;
    /**
     * Holds the result or the fatal message; its size is the one the menu items change and save.
     */
    private TextView textViewExtraitDic;
 	private static final String DEBUG_TAG = "HttpExample";

    @Override
    // Chaque activité doit nécessairement redéfinir la fonction suivantes
    @SuppressLint("NewApi")
    protected void onCreate(Bundle savedInstanceState)
    {
    	// Appel à la méthode de la classe d'où cette classe hérite
    	super.onCreate(savedInstanceState);
		// Mise en place du layout initial
        setContentView(R.layout.activity_display_message);
        // Lecture de la taille de caractères à utiliser
        SharedPreferences sharedPreferences = getSharedPreferences( "mesPrefs", Context.MODE_PRIVATE);
    	// With no saved value, the default is the pixel size of min_haut_car as a float;
    	// setTextSize below reads it as scaled pixels, while a saved value is the size computed by
    	// the menu handlers.
    	float Textsize = sharedPreferences.getFloat("tailleCar", getResources().getDimensionPixelSize(R.dimen.min_haut_car));
    	// Extraction de la ligne de commande définie à l'appel de cette activité et de ses arguments
    	final Bundle bundle = getIntent().getExtras();
    	// Only "e" selects Esperanto to French; any other value, including "f", takes the French
    	// to Esperanto path. A missing extra gives null here, and compareTo then throws.
    	String strSens 	 = bundle.getString("SENS");
    	// Must not be null: compareTo below is called on it directly.
    	String strEntree = bundle.getString("ENTREE");
    	String strMessageErreurFatale = "";
    	// Accrochage des textes de l'activité aux objets de la classe
    	textViewTitreDic	= findViewById(R.id.dispMesLayout_titre_dic);
    	textViewEntree		= findViewById(R.id.dispMesLayout_entree);
    	textViewExtraitDic 	= findViewById(R.id.dispMesLayout_extrait_dic);
        textViewExtraitDic.setTextSize(Textsize);
        String strResultat = "";
        // Recherche dans le dictionnaire
        File 	filPhysicalPath =
        Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DOCUMENTS+"/"+getResources().getString(R.string.sous_rep_multidic)
        );
        // String.valueOf on a File gives its path string, which is the folder for the config,
        // letter-order and dictionary files.
        String strChemRep = String.valueOf(filPhysicalPath);
        byte 	aByteResultat[];
        String	strPhraseSecrete = "";
        int		indPtDebUtilFicDic = 0;
        int i;
        String 	strEntRechConvertieSelonOrdLet = "";
        // Every "break blocRecherche" below jumps straight to the display code after this block,
        // skipping any remaining lookup steps.
        blocRecherche:
        {
        // An empty word is reported as a fatal error in French and in Esperanto, chosen by the
        // direction, and no file is opened.
        if (strEntree.compareTo("") == 0)
        {
        	if (strSens.compareTo("e") == 0)
        	{
        		strMessageErreurFatale = strMessageErreurFatale + getResources().getString(R.string.dispMesAct_fr_err_tajpi_eo_vorton  );
        		strMessageErreurFatale = strMessageErreurFatale + getResources().getString(R.string.dispMesAct_eo_err_tajpi_eo_vorton  );
        	}
        	else
        	{
        		strMessageErreurFatale = strMessageErreurFatale + getResources().getString(R.string.dispMesAct_fr_err_taper_mot_fr      );
        		strMessageErreurFatale = strMessageErreurFatale + getResources().getString(R.string.dispMesAct_eo_err_taper_mot_fr      );
        	}
        }
        else
        {
        	// Read later by MainActivity.extValeurVariableFicConfig to find the dictionary file
        	// names.
        	String strChemNomFicConfig = strChemRep + "/" + getResources().getString(R.string.nom_fic_config);
    		String strNomFicOrdLet = getResources().getString(R.string.nomFicOrdLetEoMinSansAcc         );
        	String strChemNomFic = strChemRep + "/" + strNomFicOrdLet;
        	File 	fileObjFicChoisi = new File(strChemNomFic);
        	// Without the letter-order file, no conversion can be done, so the search ends here
        	// with a fatal message.
        	if (!fileObjFicChoisi.exists())
        	{
        		strMessageErreurFatale =
        			strMessageErreurFatale + "Relancer Multidic pour t\u00e9l\u00e9charger un fichier qui manque\n";
        	}
        	else
        	{
        		// The first byte of the result is a status code; 'I' is handled as a missing or
        		// unreadable letter-order file, and any other code lets the table be built.
        		aByteResultat = verifCodageFicJNI(strChemNomFic);
        		if (aByteResultat != null)
        		{
        			// Both the French and Esperanto texts are appended, each prefixed with the
        			// file name.
        			if (aByteResultat[0] == 'I')
        			{
        				strMessageErreurFatale = strMessageErreurFatale +
        												strNomFicOrdLet + " : " +
        												getResources().getString(R.string.dispMesAct_fr_FicOrdLetEoMinSansAccInexistant)+ "\n";
        				strMessageErreurFatale = strMessageErreurFatale +
        												strNomFicOrdLet + " : " +
        												getResources().getString(R.string.dispMesAct_eo_FicOrdLetEoMinSansAccInexistant)+ "\n";
        			}
        			else
        			{
        				// Kreado de la Tabelo de Ordo de Literojn
        				byte byteTabOrdLet[] = creTabOrdLetDeFicJNI(strChemNomFic);
        				int		intPtEntARechConvSelonOrdLet = 0;
        				String 	strEntRechIso = "";
        				// Lowercased once here; both direction branches index the table with
        				// characters of this lowercased form.
        				String 	strEntARech = strEntree.toLowerCase();
        				String	strChemNomFicDic;
        				for (i = 0; i < strEntARech.length(); i++)
        				{
        					// Checks every character before any conversion, so a character outside
        					// the table stops the whole search rather than failing midway.
        					if (strEntARech.charAt(i) >= byteTabOrdLet.length)
        					{
        						strMessageErreurFatale =
        							strMessageErreurFatale + "Caract\u00e8re non reconnu : " + strEntARech.charAt(i) + "\n";
        						break blocRecherche;
        					}
        				}
        				// Each input character yields at most one code and one slot is kept for
        				// the 0 terminator, so length + 1 is enough; 256 is the minimum size.
        				int[] intArrayEntARechConvSelonOrdLet = new int[Math.max(256, strEntARech.length() + 1)];
        				if (strSens.compareTo("e") == 0)	// Esperanto-Franca
        				{
                			textViewTitreDic.setText(getResources().getString(R.string.dispMesAct_eo_dict_eo_fr));
                			// Mesaĝo Traduko Serĉenda
                			String	strMesSerch = getResources().getString(R.string.dispMesAct_eo_mot_recherche      ) +
                              					" " +
                              					strEntree;
                			textViewEntree.setText(strMesSerch);
                			// Les lettres suivies d'un 'x' sont remplacées par la lettre accentuée correspondante
                			i = 0;
                			// A recognised letter followed by 'x' becomes one substituted
                			// character and one code, and the 'x' is consumed. For "cxu": at i=0
                			// the next char is 'x', case 'c' stores table[240] and sets i to 1,
                			// then the loop end makes it 2; 'u' is last, so the else branch stores
                			// table['u']. The array becomes [table[240], table['u'], 0].
                			while(i < strEntARech.length())
                			{
            					// The last character has no follower, so it goes to the plain
            					// branch further down.
            					if (i+1 < strEntARech.length())
            					{
            						if (strEntARech.charAt(i+1) == 'x')
            						{
										switch (strEntARech.charAt(i))
										{
										case 'c' :
										case 'C' :
										    strEntRechIso = strEntRechIso + "\u00f0";
										    intArrayEntARechConvSelonOrdLet[intPtEntARechConvSelonOrdLet] = byteTabOrdLet[240];
	                        				strEntRechConvertieSelonOrdLet = strEntRechConvertieSelonOrdLet + (char)byteTabOrdLet[240];
										    intPtEntARechConvSelonOrdLet = intPtEntARechConvSelonOrdLet + 1;
										    // Skips the 'x'; together with the increment at the
										    // loop end, i moves past both characters.
										    i = i + 1;
											break;
										case 'g' :
										case 'G' :
										    strEntRechIso = strEntRechIso + "\u00fe";
										    intArrayEntARechConvSelonOrdLet[intPtEntARechConvSelonOrdLet] = byteTabOrdLet[222];
	                        				strEntRechConvertieSelonOrdLet = strEntRechConvertieSelonOrdLet + (char)byteTabOrdLet[222];
										    intPtEntARechConvSelonOrdLet = intPtEntARechConvSelonOrdLet + 1;
										    i = i + 1;
											break;
										case 'h' :
										case 'H' :
										    strEntRechIso = strEntRechIso + "\u00ed";
										    intArrayEntARechConvSelonOrdLet[intPtEntARechConvSelonOrdLet] = byteTabOrdLet[237];
	                        				strEntRechConvertieSelonOrdLet = strEntRechConvertieSelonOrdLet + (char)byteTabOrdLet[237];
										    intPtEntARechConvSelonOrdLet = intPtEntARechConvSelonOrdLet + 1;
										    i = i + 1;
											break;
										case 'j' :
										case 'J' :
										    strEntRechIso = strEntRechIso + "\u00fd";
										    intArrayEntARechConvSelonOrdLet[intPtEntARechConvSelonOrdLet] = byteTabOrdLet[253];
	                        				strEntRechConvertieSelonOrdLet = strEntRechConvertieSelonOrdLet + (char)byteTabOrdLet[253];
										    intPtEntARechConvSelonOrdLet = intPtEntARechConvSelonOrdLet + 1;
										    i = i + 1;
											break;
										case 's' :
										case 'S' :
										    strEntRechIso = strEntRechIso + "\u00ec";
										    intArrayEntARechConvSelonOrdLet[intPtEntARechConvSelonOrdLet] = byteTabOrdLet[236];
	                        				strEntRechConvertieSelonOrdLet = strEntRechConvertieSelonOrdLet + (char)byteTabOrdLet[236];
										    intPtEntARechConvSelonOrdLet = intPtEntARechConvSelonOrdLet + 1;
										    i = i + 1;
											break;
										case 'u' :
										case 'U' :
										    strEntRechIso = strEntRechIso + "\u00a4";
										    intArrayEntARechConvSelonOrdLet[intPtEntARechConvSelonOrdLet] = byteTabOrdLet[164];
	                        				strEntRechConvertieSelonOrdLet = strEntRechConvertieSelonOrdLet + (char)byteTabOrdLet[164];
										    intPtEntARechConvSelonOrdLet = intPtEntARechConvSelonOrdLet + 1;
										    i = i + 1;
											break;
										// A letter outside the six handled ones keeps its own
										// code, and i is not advanced twice, so the following 'x'
										// is converted as an ordinary letter on the next pass.
										default:
											strEntRechIso = strEntRechIso + strEntree.charAt(i);
										    intArrayEntARechConvSelonOrdLet[intPtEntARechConvSelonOrdLet] = byteTabOrdLet[strEntARech.charAt(i)];
											strEntRechConvertieSelonOrdLet = strEntRechConvertieSelonOrdLet + (char)byteTabOrdLet[strEntARech.charAt(i)];
										    intPtEntARechConvSelonOrdLet = intPtEntARechConvSelonOrdLet + 1;
											break;
										}
            						}
            						else
            						{
                						strEntRechIso = strEntRechIso + strEntARech.charAt(i);
									    intArrayEntARechConvSelonOrdLet[intPtEntARechConvSelonOrdLet] = byteTabOrdLet[strEntARech.charAt(i)];
                						strEntRechConvertieSelonOrdLet = strEntRechConvertieSelonOrdLet + (char)byteTabOrdLet[strEntARech.charAt(i)];
									    intPtEntARechConvSelonOrdLet = intPtEntARechConvSelonOrdLet + 1;
            						}
            					}
            					else
            					{
            						strEntRechIso = strEntRechIso + strEntARech.charAt(i);
								    intArrayEntARechConvSelonOrdLet[intPtEntARechConvSelonOrdLet] = byteTabOrdLet[strEntARech.charAt(i)];
            						strEntRechConvertieSelonOrdLet = strEntRechConvertieSelonOrdLet + (char)byteTabOrdLet[strEntARech.charAt(i)];
								    intPtEntARechConvSelonOrdLet = intPtEntARechConvSelonOrdLet + 1;
            					}
            					// Shared step for all branches; the cases above add one more step
            					// only when an 'x' was consumed.
            					i = i + 1;
            				}
                			// The index now equals the number of codes written, so this 0 marks
                			// the end of the key for the native extractor.
                			intArrayEntARechConvSelonOrdLet[intPtEntARechConvSelonOrdLet] = 0;
                			// Lecture du nom du dictionnaire dans le fichier de configuration
                        	String strNomDicEoFrCourDansFicConfig = MainActivity.extValeurVariableFicConfig(strChemNomFicConfig, getResources().getString(R.string.ficConfig_nomVarNomFicDicEoFrNouv));
                            // An empty value means the key is not in the config file, and the
                            // search stops.
                            if (strNomDicEoFrCourDansFicConfig.compareTo("") == 0)
                            {
                            	// Missing-dictionary messages go into strResultat, not the fatal
                            	// message, so they are shown in the normal colour.
                            	strResultat = strResultat + getResources().getString(R.string.dispMesAct_fr_dictEF_inexistant);
                            	strResultat = strResultat + getResources().getString(R.string.dispMesAct_eo_dictEF_inexistant);
                            	break blocRecherche;
                            }
                        	String strChemNomFicDicEoFr = strChemRep + "/" + strNomDicEoFrCourDansFicConfig;
                        	if ( ! new File(strChemNomFicDicEoFr).exists() )
                        	{
                            	// Fallback to the second config entry; it must name an existing
                            	// file or the search stops.
                            	String strNomDictEoFrAncDansFicConfig = MainActivity.extValeurVariableFicConfig(strChemNomFicConfig, getResources().getString(R.string.ficConfig_nomVarNomFicDicEoFrAnc ));
                            	if (strNomDictEoFrAncDansFicConfig.compareTo("") == 0)
                            	{
                                	strResultat = strResultat + getResources().getString(R.string.dispMesAct_fr_dictEF_inexistant);
                                	strResultat = strResultat + getResources().getString(R.string.dispMesAct_eo_dictEF_inexistant);
                                	break blocRecherche;
                            	}
                        		strChemNomFicDicEoFr = strChemRep + "/" + strNomDictEoFrAncDansFicConfig;
                        		if ( ! new File(strChemNomFicDicEoFr).exists() )
                        		{
                                	strResultat = strResultat + getResources().getString(R.string.dispMesAct_fr_dictEF_inexistant);
                                	strResultat = strResultat + getResources().getString(R.string.dispMesAct_eo_dictEF_inexistant);
                                	break blocRecherche;
                        		}
                        		strChemNomFicDic = strChemNomFicDicEoFr;
                        	}
                        	else
                        	{
                        		strChemNomFicDic =  strChemNomFicDicEoFr;
                        	}
        				}
        				else	// Franca-Esperanta Elektoj
        				{
	                        textViewTitreDic.setText(getResources().getString(R.string.dispMesAct_fr_dict_fr_eo));
        					// Mesaĝo Traduko Serĉenda
	                      	String	strMesSerch = getResources().getString(R.string.dispMesAct_fr_mot_recherche      ) +
	                                  					" " +
	                                  					strEntree;
	                       	textViewEntree.setText(strMesSerch);
	                       	// No 'x' substitution here: each lowercased character maps to one code
	                       	// at the same index.
	                       	strEntRechIso = strEntree.toLowerCase();
	                       	strEntRechConvertieSelonOrdLet = "";
	                       	for (i = 0; i < strEntRechIso.length(); i++)
	                       	{
	                       		intArrayEntARechConvSelonOrdLet[i] = byteTabOrdLet[strEntRechIso.charAt(i)];
	                       		strEntRechConvertieSelonOrdLet = strEntRechConvertieSelonOrdLet + (char)byteTabOrdLet[strEntRechIso.charAt(i)];
	                       	}
	                       	// After the loop i equals the word length, so this writes the
	                       	// terminator just after the last code.
	                       	intArrayEntARechConvSelonOrdLet[i] = 0;
	                       	// Lecture du nom du dictionnaire dans le fichier de configuration
	                       	String strNomDicFrEoCourDansFicConfig = MainActivity.extValeurVariableFicConfig(strChemNomFicConfig, getResources().getString(R.string.ficConfig_nomVarNomFicDicFrEoNouv));
	                       	if (strNomDicFrEoCourDansFicConfig.compareTo("") == 0)
	                       	{
	                       		strResultat = strResultat + getResources().getString(R.string.dispMesAct_fr_dictFE_inexistant);
	                       		strResultat = strResultat + getResources().getString(R.string.dispMesAct_eo_dictFE_inexistant);
	                       		break blocRecherche;
	                       	}
                        	String strChemNomFicDicFrEo = strChemRep + "/" + strNomDicFrEoCourDansFicConfig;
                        	// Reversed test compared with the other branch, with the same result:
                        	// the first name is used only if its file exists.
                        	if ( new File(strChemNomFicDicFrEo).exists() )
                        	{
                        		strChemNomFicDic = strChemNomFicDicFrEo;
                        	}
                        	else
                        	{
                            	String strNomDictFrEoAncDansFicConfig = MainActivity.extValeurVariableFicConfig(strChemNomFicConfig, getResources().getString(R.string.ficConfig_nomVarNomFicDicFrEoAnc ));
                            	if (strNomDictFrEoAncDansFicConfig.compareTo("") == 0)
                            	{
                            		strResultat = strResultat + getResources().getString(R.string.dispMesAct_fr_dictFE_inexistant);
                            		strResultat = strResultat + getResources().getString(R.string.dispMesAct_eo_dictFE_inexistant);
                            		break blocRecherche;
                            	}
                        		strChemNomFicDicFrEo = strChemRep + "/" + strNomDictFrEoAncDansFicConfig;
                        		if ( ! new File(strChemNomFicDicFrEo).exists() )
                        		{
                               		strResultat = strResultat + getResources().getString(R.string.dispMesAct_fr_dictFE_inexistant);
                                   	strResultat = strResultat + getResources().getString(R.string.dispMesAct_eo_dictFE_inexistant);
                                   	break blocRecherche;
                        		}
                        		strChemNomFicDic = strChemNomFicDicFrEo;
                        	}
        				}
        				// Vérification du codage du dictionnaire
        				aByteResultat = verifCodageFicJNI(strChemNomFicDic);
        				if (aByteResultat != null)
        				{
            				switch (aByteResultat[0])
            				{
            					case 'P' :
    				              // The start offset is a single Java byte, so it lies between
    				              // -128 and 127.
    				              indPtDebUtilFicDic = aByteResultat[1];
    				              // La phrase secrète suit jusqu'au premier octet nul
    				              i = 2;
    				              // Reads bytes from index 2 up to the first zero byte; the loop
    				              // depends on the native result containing one.
    				              while (  aByteResultat[i] != 0x0)
    				              {
    				            		  strPhraseSecrete  = strPhraseSecrete + (char)aByteResultat[i];
    				            		  i = i + 1;
            				      }
    				              break;
            					case 'T' :
    				              indPtDebUtilFicDic = aByteResultat[1];
    				              break;
            					case 'C' :
            						// Code 'C' sets no passphrase and a start offset of zero.
            						indPtDebUtilFicDic = 0;
            						break;
            					// Only "f" selects the French-Esperanto message here; every other
            					// value gets the Esperanto-French one. The search stops there.
            					case 'I' : switch (strSens)
            					   {
            					   	case "f" :
                						strResultat = strResultat + getResources().getString(R.string.dispMesAct_fr_dictFE_inexistant);
                						strResultat = strResultat + getResources().getString(R.string.dispMesAct_eo_dictFE_inexistant);
            							break;
            					   	default :
                						strResultat = strResultat + getResources().getString(R.string.dispMesAct_fr_dictEF_inexistant);
                						strResultat = strResultat + getResources().getString(R.string.dispMesAct_eo_dictEF_inexistant);
            							break;
            					   }
        					   break blocRecherche;
            					// Any other code leaves the offset at 0 and the passphrase empty
            					// and goes on with the search.
            					default :
            					   break;
            				}

            				if (strMessageErreurFatale.compareTo("") == 0)
            				{
            					// Le fichier des entrées porte le nom du dictionnaire avec l'extension "ent"
                                String strChemNomFicEnt = strChemNomFicDic;
                        		// Scans from the end for the last '.'; if there is none, i ends at
                        		// -1 and the new name below is just "ent".
                        		for (i=strChemNomFicEnt.length()-1;i>=0;i--)
                        		{
                        			if (strChemNomFicEnt.charAt(i) == '.')
                        			{
                        				break;
                        			}
                        		}
                        		// Keeps everything up to and including the dot, so "/x/eofr.dic"
                        		// becomes "/x/eofr.ent".
                        		strChemNomFicEnt =
                        			strChemNomFicEnt.substring(0, i + 1)	+ "ent";
                        		// The entries file is generated only when absent and reused on
                        		// later searches.
                        		if (!new File(strChemNomFicEnt).exists())
                        		{
                        			// Création du fichier des entrées du dictionnaire
                        			int[] aIntArrayMarqAvEnt = {36};
                        			int[] aIntArrayListeMarqFinEnt = {247, 61, 64};
                        			String strRetour = genFicEntDicJNI(	strChemNomFicDic,
                        												strPhraseSecrete,
                        												indPtDebUtilFicDic,
                        												byteTabOrdLet,
                        												aIntArrayMarqAvEnt,
                        												aIntArrayListeMarqFinEnt,
                        												new int[]{46, 45});
                        			// A non-empty return is native error text; it is shown as the
                        			// result and the extraction is skipped.
                        			if (strRetour.compareTo("") != 0)
                        			{
                        				strResultat = strResultat + strRetour;
                        				break blocRecherche;
                        			}
                        		}
                            	// Mesaĝo Traduko Serĉenda
                            	if (strSens.compareTo("e") == 0)
                            	{
                                	// Sets the same label text as the direction branch set
                                	// earlier.
                                	textViewEntree.setText(getResources().getString(R.string.dispMesAct_eo_mot_recherche      ) + " " + strEntree);
                            	}
                            	else
                            	{
                                	textViewEntree.setText(getResources().getString(R.string.dispMesAct_fr_mot_recherche      ) + " " + strEntree);
                            	}
                    			char 	aCharArrayResultat[];
                    			// EXtraction de la traduction
                    			aCharArrayResultat =
                    				extEntreeTradDeDicJNI( 	strChemNomFicDic,
                    										strPhraseSecrete,
                    										indPtDebUtilFicDic,
                    										intArrayEntARechConvSelonOrdLet);
                        		// A null return adds nothing, so the result area may end up empty
                        		// without any error.
                        		if (aCharArrayResultat != null)
                        		{
        	           				strResultat	= strResultat + String.valueOf(aCharArrayResultat);
        	        			}
            				}
        				}
        				else
        				{
        					strMessageErreurFatale =
        						strMessageErreurFatale + "Probl\u00e8me avec verifCodageFic\n";
        				}
        			}
        		}
        		else
        		{
        			strMessageErreurFatale =
        					 strMessageErreurFatale + "Retour anormal de 'verifCodageFicJNI'\n";
        		}
        	}	// Else de "if (!fileObjFicChoisi.exists())"
        }
        }

        // Affichage du résultat ou des erreurs
        // A fatal message replaces the result entirely and is shown in red. strResultat is not
        // shown in that case.
        if (strMessageErreurFatale.compareTo("") != 0)
        {
        	textViewExtraitDic.setText(strMessageErreurFatale);
        	textViewExtraitDic.setTextColor(getResources().getColor(R.color.rouge_erreur));
        }
        else
        {
            textViewExtraitDic.setText(strResultat);
        }
    }

    // Mise en place de la barre d'action (sans effet)
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void setupActionBar()
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
        {
        }
    }

    // Mise en place du menu de l'activité
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Avec "menu.display_message" le menu de l'activité ne sera que celui saisi dans le fichier
    	// menu.display_message
    	getMenuInflater().inflate(R.menu.display_message, menu);
        // Returning true makes Android show the inflated menu.
        return true;
    }

    // On traite chaque souscription à un item du menu de la manière qui suit
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {

    	// Set by every branch of the switch below and returned.
    	boolean retour;
		// Pour accrocher le fichier des sauvegardes
		// de paramètres de l'application
    	SharedPreferences sharedPreferences = getSharedPreferences("mesPrefs",
				Context.MODE_PRIVATE);
		// Pour écrire les sauvegardes de paramètres de l'application
    	SharedPreferences.Editor editor = sharedPreferences.edit();

		// Réaction à chaque appui sur un élément du menu
	    switch (item.getItemId())
	    {
	    	case android.R.id.home :
	                            // Goes back to the parent activity declared for this one in the
	                            // manifest.
	                            NavUtils.navigateUpFromSameTask(this);
	                            retour = true;
	                            break;
	    	case R.id.dic_menu_item1_id :
        		// Ni augmentas la grandecon de la karaktroj je 1
                DisplayMetrics metrics = getApplicationContext().getResources().getDisplayMetrics();
            	// getTextSize returns pixels; dividing by density gives the unit setTextSize
            	// expects. With density 2.0 and 36 px, the size goes from 18 to 19.
            	float TextsizeAvant = textViewExtraitDic.getTextSize() / metrics.density;
               	float TextsizeApres = TextsizeAvant + 1;
                textViewExtraitDic.setTextSize(TextsizeApres);
                editor.putFloat("tailleCar", TextsizeApres);
                // commit writes synchronously, so the next onCreate reads the new "tailleCar"
                // value.
                editor.commit();
               	retour = true;
               	break;
	    	case R.id.dic_menu_item2_id :
        		// Ni malgrandigas la grandecon de la karaktroj je 1
               	metrics = getApplicationContext().getResources().getDisplayMetrics();
            	// This follows the same conversion as the increase, here lowering the size by 1,
            	// down to 1 at the least.
            	TextsizeAvant = textViewExtraitDic.getTextSize() / metrics.density;
               	// Keeps the size at 1 or more, so repeated presses can never reach zero or a
               	// negative size.
               	TextsizeApres = Math.max(TextsizeAvant - 1, 1);
                textViewExtraitDic.setTextSize(TextsizeApres);
                editor.putFloat("tailleCar", TextsizeApres);
                editor.commit();
               	retour = true;
               	break;
               default:
	                            // Any other item is left to the default Activity handling.
	                            retour = super.onOptionsItemSelected(item);
	                            break;
      }
	  return retour;
    }

}
