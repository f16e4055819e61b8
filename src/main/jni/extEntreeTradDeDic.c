/* extEntreeTradDeDicJNI: the texts of the entries whose key, in the entries file, is the given one,
 * as Unicode chars; NULL when none matches or a file can't be read. */
#include "commun.h"

/* ISO-8859-1, but for the bytes that hold the Esperanto letters */
static jchar unicodeDe(unsigned char octet)
{
	switch (octet)
	{
		case 0xF0: return 0x0109;
		case 0xD0: return 0x0108;
		case 0xFE: return 0x011D;
		case 0xDE: return 0x011C;
		case 0xED: return 0x0125;
		case 0xCD: return 0x0124;
		case 0xFD: return 0x0135;
		case 0xDD: return 0x0134;
		case 0xEC: return 0x015D;
		case 0xCC: return 0x015C;
		case 0xA4: return 0x016D;
		case 0xA6: return 0x016C;
		default: return octet;
	}
}

JNIEXPORT jcharArray JNICALL Java_com_example_vorteo_DisplayMessageActivity_extEntreeTradDeDicJNI(JNIEnv *env, jobject obj, jstring jChemDic, jstring jPhrase, jint ptDeb, jintArray jCle)
{
	const char *chemDic = (*env)->GetStringUTFChars(env, jChemDic, NULL);
	char *chemEnt = cheminFicEnt(chemDic);
	int lgPhrase;
	unsigned char *phrase = octetsDeChaine(env, jPhrase, &lgPhrase);
	long tailleDic = 0, tailleEnt = 0, p, debut, lg, nbRes = 0;
	unsigned char *dic = lireFichier(chemDic, &tailleDic);
	unsigned char *ent = lireFichier(chemEnt, &tailleEnt);
	jsize lgCle = (*env)->GetArrayLength(env, jCle);
	jint *cleInt = (*env)->GetIntArrayElements(env, jCle, NULL);
	unsigned char *cle = malloc(lgCle + 1);
	jchar *res = NULL;
	jcharArray tabRes = NULL;
	char *ligne, *finLigne;
	jsize nbCle;

	for (nbCle = 0; nbCle < lgCle && cleInt[nbCle] != 0; nbCle++) cle[nbCle] = (unsigned char)cleInt[nbCle];
	(*env)->ReleaseIntArrayElements(env, jCle, cleInt, JNI_ABORT);
	(*env)->ReleaseStringUTFChars(env, jChemDic, chemDic);
	if (dic != NULL && ent != NULL)
	{
		decoder(dic, tailleDic, ptDeb, phrase, lgPhrase);
		res = malloc((tailleDic + 1) * sizeof(jchar));
		ent[tailleEnt] = '\n';
		for (ligne = (char *)ent; ligne < (char *)ent + tailleEnt; ligne = finLigne + 1)
		{
			finLigne = memchr(ligne, '\n', (char *)ent + tailleEnt + 1 - ligne);
			debut = strtol(ligne, &ligne, 10);
			lg = strtol(ligne + 1, &ligne, 10);
			ligne++;
			if (finLigne - ligne != nbCle || memcmp(ligne, cle, nbCle) != 0) continue;
			for (p = debut; p < debut + lg && p < tailleDic && nbRes < tailleDic; p++) res[nbRes++] = unicodeDe(dic[p]);
		}
	}
	if (nbRes > 0)
	{
		tabRes = (*env)->NewCharArray(env, nbRes);
		(*env)->SetCharArrayRegion(env, tabRes, 0, nbRes, res);
	}
	free(res);
	free(cle);
	free(dic);
	free(ent);
	free(phrase);
	free(chemEnt);
	return tabRes;
}
