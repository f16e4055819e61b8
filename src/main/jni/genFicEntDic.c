/* genFicEntDicJNI: writes the entries file (.ent) of a dictionary, one line an entry:
 * <offset after the entry mark>\t<length>\t<key>\n. */
#include "commun.h"

static int estDans(unsigned char octet, const jint *marques, jsize nb)
{
	jsize i;
	for (i = 0; i < nb; i++) if ((unsigned char)marques[i] == octet) return 1;
	return 0;
}

JNIEXPORT jstring JNICALL Java_com_example_vorteo_DisplayMessageActivity_genFicEntDicJNI(JNIEnv *env, jobject obj, jstring jChemDic, jstring jPhrase, jint ptDeb, jbyteArray jTab, jintArray jMarqAvEnt, jintArray jMarqFinEnt, jintArray jMarqAutres)
{
	const char *chemDic = (*env)->GetStringUTFChars(env, jChemDic, NULL);
	char *chemEnt = cheminFicEnt(chemDic);
	char message[4200] = "";
	int lgPhrase;
	unsigned char *phrase = octetsDeChaine(env, jPhrase, &lgPhrase);
	long taille = 0, p, q, deb, fin, k;
	unsigned char *buf = lireFichier(chemDic, &taille);
	jbyte *tab = (*env)->GetByteArrayElements(env, jTab, NULL);
	jsize nbAv = (*env)->GetArrayLength(env, jMarqAvEnt);
	jsize nbFin = (*env)->GetArrayLength(env, jMarqFinEnt);
	jsize nbAutres = (*env)->GetArrayLength(env, jMarqAutres);
	jint *marqAv = (*env)->GetIntArrayElements(env, jMarqAvEnt, NULL);
	jint *marqFin = (*env)->GetIntArrayElements(env, jMarqFinEnt, NULL);
	jint *marqAutres = (*env)->GetIntArrayElements(env, jMarqAutres, NULL);
	FILE *f = NULL;

	if (buf == NULL) snprintf(message, sizeof message, "Fichier illisible : %s\n", chemDic);
	else if ((f = fopen(chemEnt, "wb")) == NULL) snprintf(message, sizeof message, "Fichier non inscriptible : %s\n", chemEnt);
	else
	{
		decoder(buf, taille, ptDeb, phrase, lgPhrase);
		for (p = ptDeb; p < taille; p = q)
		{
			if (!estDans(buf[p], marqAv, nbAv))
			{
				q = p + 1;
				continue;
			}
			/* The entry runs to the next entry mark; its headword to the first end mark */
			for (q = p + 1; q < taille && !estDans(buf[q], marqAv, nbAv); q++);
			for (fin = p + 1; fin < q && !estDans(buf[fin], marqFin, nbFin) && buf[fin] != '\n' && buf[fin] != '\r'; fin++);
			for (deb = p + 1; deb < fin && buf[deb] == ' '; deb++);
			while (fin > deb && buf[fin - 1] == ' ') fin--;
			fprintf(f, "%ld\t%ld\t", p + 1, q - p - 1);
			for (k = deb; k < fin; k++) if (!estDans(buf[k], marqAutres, nbAutres)) fputc((unsigned char)tab[buf[k]], f);
			fputc('\n', f);
		}
		if (fclose(f) != 0) snprintf(message, sizeof message, "Fichier non inscriptible : %s\n", chemEnt);
	}
	(*env)->ReleaseIntArrayElements(env, jMarqAutres, marqAutres, JNI_ABORT);
	(*env)->ReleaseIntArrayElements(env, jMarqFinEnt, marqFin, JNI_ABORT);
	(*env)->ReleaseIntArrayElements(env, jMarqAvEnt, marqAv, JNI_ABORT);
	(*env)->ReleaseByteArrayElements(env, jTab, tab, JNI_ABORT);
	(*env)->ReleaseStringUTFChars(env, jChemDic, chemDic);
	free(buf);
	free(phrase);
	free(chemEnt);
	return (*env)->NewStringUTF(env, message);
}
