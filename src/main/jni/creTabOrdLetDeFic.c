/* creTabOrdLetDeFicJNI: the 256-byte letter-order table from the letter-order file. */
#include "commun.h"

JNIEXPORT jbyteArray JNICALL Java_com_example_vorteo_DisplayMessageActivity_creTabOrdLetDeFicJNI(JNIEnv *env, jobject obj, jstring jChemin)
{
	const char *chemin = (*env)->GetStringUTFChars(env, jChemin, NULL);
	long taille = 0, p;
	int premier = -1, i;
	unsigned char *buf = lireFichier(chemin, &taille);
	jbyte tab[256];
	jbyteArray res;
	(*env)->ReleaseStringUTFChars(env, jChemin, chemin);
	for (i = 0; i < 256; i++) tab[i] = (jbyte)i;
	/* Each byte of a line maps to the line's first byte */
	for (p = 0; buf != NULL && p < taille; p++)
	{
		if (buf[p] == '\n') premier = -1;
		else if (buf[p] != '\r')
		{
			if (premier < 0) premier = buf[p];
			tab[buf[p]] = (jbyte)premier;
		}
	}
	free(buf);
	res = (*env)->NewByteArray(env, 256);
	(*env)->SetByteArrayRegion(env, res, 0, 256, tab);
	return res;
}
