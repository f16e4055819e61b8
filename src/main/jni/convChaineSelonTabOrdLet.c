/* convChaineSelonTabOrdLetJNI: a string turned through the letter-order table. */
#include "commun.h"

JNIEXPORT jstring JNICALL Java_com_example_vorteo_DisplayMessageActivity_convChaineSelonTabOrdLetJNI(JNIEnv *env, jobject obj, jstring jEntree, jbyteArray jTab, jintArray jSortie)
{
	jsize lg = (*env)->GetStringLength(env, jEntree);
	jsize lgSortie = (*env)->GetArrayLength(env, jSortie);
	const jchar *entree = (*env)->GetStringChars(env, jEntree, NULL);
	jbyte *tab = (*env)->GetByteArrayElements(env, jTab, NULL);
	jint *sortie = (*env)->GetIntArrayElements(env, jSortie, NULL);
	jchar *conv = malloc((lg + 1) * sizeof(jchar));
	jsize i;
	jstring res;
	for (i = 0; i < lg && i < lgSortie - 1; i++)
	{
		sortie[i] = entree[i] < 256 ? tab[entree[i]] : entree[i];
		conv[i] = (jchar)(sortie[i] & (entree[i] < 256 ? 0xFF : 0xFFFF));
	}
	if (i < lgSortie) sortie[i] = 0;
	res = (*env)->NewString(env, conv, i);
	free(conv);
	(*env)->ReleaseIntArrayElements(env, jSortie, sortie, 0);
	(*env)->ReleaseByteArrayElements(env, jTab, tab, JNI_ABORT);
	(*env)->ReleaseStringChars(env, jEntree, entree);
	return res;
}
