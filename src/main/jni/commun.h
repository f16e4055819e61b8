/* Helpers shared by the five JNI libraries of DisplayMessageActivity: reading a file,
 * the bytes of a Java string, the path of the entries file and the phrase's decoding
 * (formats in ../shared/formats.md). */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

/* Reads a whole file into a malloc'ed buffer; NULL when it can't be read. */
static inline unsigned char *lireFichier(const char *chemin, long *taille)
{
	FILE *f = fopen(chemin, "rb");
	unsigned char *buf;
	if (f == NULL) return NULL;
	fseek(f, 0, SEEK_END);
	*taille = ftell(f);
	fseek(f, 0, SEEK_SET);
	buf = malloc(*taille + 1);
	if (buf != NULL && fread(buf, 1, *taille, f) != (size_t)*taille)
	{
		free(buf);
		buf = NULL;
	}
	fclose(f);
	return buf;
}

/* The chars of a Java string, each cut to its low byte, as the caller built them from bytes. */
static inline unsigned char *octetsDeChaine(JNIEnv *env, jstring s, int *lg)
{
	int i;
	const jchar *car = (*env)->GetStringChars(env, s, NULL);
	unsigned char *oct;
	*lg = (*env)->GetStringLength(env, s);
	oct = malloc(*lg + 1);
	for (i = 0; i < *lg; i++) oct[i] = (unsigned char)car[i];
	oct[*lg] = 0;
	(*env)->ReleaseStringChars(env, s, car);
	return oct;
}

/* The dictionary's path up to its last '.', plus "ent". */
static inline char *cheminFicEnt(const char *chemDic)
{
	const char *point = strrchr(chemDic, '.');
	size_t lg = point == NULL ? 0 : (size_t)(point - chemDic + 1);
	char *chem = malloc(lg + 4);
	memcpy(chem, chemDic, lg);
	strcpy(chem + lg, "ent");
	return chem;
}

/* Undoes the XOR with the phrase on every byte after the header (ptDeb bytes long). */
static inline void decoder(unsigned char *buf, long taille, long ptDeb, const unsigned char *phrase, int lgPhrase)
{
	long p;
	if (lgPhrase == 0) return;
	for (p = ptDeb; p < taille; p++) buf[p] ^= phrase[(p - ptDeb) % lgPhrase];
}
