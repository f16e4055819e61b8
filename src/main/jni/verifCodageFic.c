/* verifCodageFicJNI: reads a file's header and answers [status, offset, phrase..., 0]. */
#include "commun.h"

JNIEXPORT jbyteArray JNICALL Java_com_example_vorteo_DisplayMessageActivity_verifCodageFicJNI(JNIEnv *env, jobject obj, jstring jChemin)
{
	const char *chemin = (*env)->GetStringUTFChars(env, jChemin, NULL);
	unsigned char tete[127];
	jbyte res[130] = {'I', 0, 0};
	jsize lgRes = 3;
	size_t n = 0, i;
	jbyteArray tab;
	FILE *f = fopen(chemin, "rb");
	(*env)->ReleaseStringUTFChars(env, jChemin, chemin);
	if (f != NULL)
	{
		n = fread(tete, 1, sizeof tete, f);
		fclose(f);
	}
	if (n > 0 && tete[0] != '#')
	{
		res[0] = 'C';
	}
	else if (n > 0)
	{
		/* The header is the first line, '\n' included */
		for (i = 0; i < n && tete[i] != '\n'; i++);
		if (i < n)
		{
			res[1] = (jbyte)(i + 1);
			if (n > 1 && tete[1] == 'P')
			{
				res[0] = 'P';
				if (i > 2 && tete[i - 1] == '\r') i--;
				for (lgRes = 2; lgRes < (jsize)i; lgRes++) res[lgRes] = (jbyte)tete[lgRes];
				res[lgRes++] = 0;
			}
			else
			{
				res[0] = 'T';
			}
		}
	}
	tab = (*env)->NewByteArray(env, lgRes);
	(*env)->SetByteArrayRegion(env, tab, 0, lgRes, res);
	return tab;
}
