/*
 * libmidi: the JNI side of com.nw.fourtracks.midi.NativeMidiReader over the Sonivox EAS
 * synthesizer. One synthesizer per process; each loaded MIDI file is a stream with a handle
 * number. String results are NULL on success and the EAS error otherwise.
 */
#define DLS_SYNTHESIZER
#include <jni.h>
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <eas.h>

#define MAX_STREAMS 16

typedef struct {
    EAS_HANDLE stream;
    EAS_FILE locator;
    FILE *file;
    EAS_I32 length;
} Stream;

static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static const S_EAS_LIB_CONFIG *config;
static EAS_DATA_HANDLE eas;
static Stream streams[MAX_STREAMS];
static EAS_PCM *mix;       /* one rendered mix buffer */
static int mixBytes;       /* its size in bytes */
static int mixPos;         /* bytes of it already handed out */

static int readAt(void *handle, void *buf, int offset, int size) {
    FILE *f = (FILE *) handle;
    if (fseek(f, offset, SEEK_SET) != 0) return 0;
    return (int) fread(buf, 1, size, f);
}

static int fileSize(void *handle) {
    FILE *f = (FILE *) handle;
    long here = ftell(f);
    fseek(f, 0, SEEK_END);
    long size = ftell(f);
    fseek(f, here, SEEK_SET);
    return (int) size;
}

static jstring result(JNIEnv *env, EAS_RESULT r) {
    char text[32];
    if (r == EAS_SUCCESS) return NULL;
    snprintf(text, sizeof text, "EAS error %ld", (long) r);
    return (*env)->NewStringUTF(env, text);
}

static Stream *streamOf(jint handle) {
    if (handle < 0 || handle >= MAX_STREAMS || streams[handle].file == NULL) return NULL;
    return &streams[handle];
}

#define JNI(type, name) JNIEXPORT type JNICALL Java_com_nw_fourtracks_midi_NativeMidiReader_##name

JNI(jint, nativeConfig)(JNIEnv *env, jobject self) {
    config = EAS_Config();
    return config == NULL ? -1 : (jint) config->mixBufferSize;
}

JNI(jint, nativeInit)(JNIEnv *env, jobject self, jstring dls) {
    EAS_RESULT r = EAS_SUCCESS;
    pthread_mutex_lock(&lock);
    if (config == NULL) config = EAS_Config();
    if (eas == NULL) {
        r = EAS_Init(&eas);
        mixBytes = config->mixBufferSize * config->numChannels * (int) sizeof(EAS_PCM);
        mix = (EAS_PCM *) calloc(1, mixBytes);
        mixPos = mixBytes;
    }
    if (r == EAS_SUCCESS && dls != NULL) {
        const char *path = (*env)->GetStringUTFChars(env, dls, NULL);
        FILE *f = fopen(path, "rb");
        (*env)->ReleaseStringUTFChars(env, dls, path);
        /* an unreadable sound bank leaves the built-in sounds */
        if (f != NULL) {
            EAS_FILE locator = { f, readAt, fileSize };
            r = EAS_LoadDLSCollection(eas, NULL, &locator);
            fclose(f);
        }
    }
    pthread_mutex_unlock(&lock);
    return (jint) r;
}

JNI(jint, nativeGetSampleRate)(JNIEnv *env, jobject self) {
    return config == NULL ? 0 : (jint) config->sampleRate;
}

JNI(jint, nativeLoad)(JNIEnv *env, jobject self, jstring midi) {
    int handle = -1;
    pthread_mutex_lock(&lock);
    for (int i = 0; i < MAX_STREAMS && eas != NULL; i++) {
        if (streams[i].file == NULL) {
            handle = i;
            break;
        }
    }
    if (handle >= 0) {
        Stream *s = &streams[handle];
        const char *path = (*env)->GetStringUTFChars(env, midi, NULL);
        s->file = fopen(path, "rb");
        (*env)->ReleaseStringUTFChars(env, midi, path);
        if (s->file != NULL) {
            s->locator.handle = s->file;
            s->locator.readAt = readAt;
            s->locator.size = fileSize;
            s->length = 0;
            if (EAS_OpenFile(eas, &s->locator, &s->stream) == EAS_SUCCESS) {
                EAS_ParseMetaData(eas, s->stream, &s->length);
                if (EAS_Prepare(eas, s->stream) == EAS_SUCCESS) {
                    mixPos = mixBytes;
                    pthread_mutex_unlock(&lock);
                    return handle;
                }
                EAS_CloseFile(eas, s->stream);
            }
            fclose(s->file);
            s->file = NULL;
        }
        handle = -1;
    }
    pthread_mutex_unlock(&lock);
    return handle;
}

JNI(jstring, nativeReadAudio)(JNIEnv *env, jobject self, jbyteArray buf, jint size) {
    EAS_RESULT r = EAS_SUCCESS;
    jint length = (*env)->GetArrayLength(env, buf);
    if (size > length) size = length;
    jbyte *out = (*env)->GetByteArrayElements(env, buf, NULL);
    pthread_mutex_lock(&lock);
    int done = 0;
    while (done < size && eas != NULL) {
        if (mixPos >= mixBytes) {
            EAS_I32 generated = 0;
            r = EAS_Render(eas, mix, config->mixBufferSize, &generated);
            if (r != EAS_SUCCESS) break;
            mixPos = 0;
        }
        int n = mixBytes - mixPos;
        if (n > size - done) n = size - done;
        memcpy(out + done, ((char *) mix) + mixPos, n);
        mixPos += n;
        done += n;
    }
    pthread_mutex_unlock(&lock);
    (*env)->ReleaseByteArrayElements(env, buf, out, 0);
    return result(env, r);
}

JNI(jstring, nativeLocate)(JNIEnv *env, jobject self, jint handle, jint millis) {
    EAS_RESULT r = EAS_ERROR_INVALID_HANDLE;
    pthread_mutex_lock(&lock);
    Stream *s = streamOf(handle);
    if (s != NULL) {
        r = EAS_Locate(eas, s->stream, millis, EAS_FALSE);
        mixPos = mixBytes;
    }
    pthread_mutex_unlock(&lock);
    return result(env, r);
}

JNI(jint, nativeGetLocation)(JNIEnv *env, jobject self, jint handle) {
    EAS_I32 time = 0;
    pthread_mutex_lock(&lock);
    Stream *s = streamOf(handle);
    if (s != NULL) EAS_GetLocation(eas, s->stream, &time);
    pthread_mutex_unlock(&lock);
    return (jint) time;
}

JNI(jint, nativeGetLength)(JNIEnv *env, jobject self, jint handle) {
    Stream *s = streamOf(handle);
    return s == NULL ? 0 : (jint) s->length;
}

JNI(jint, nativeGetState)(JNIEnv *env, jobject self, jint handle) {
    EAS_STATE state = EAS_STATE_ERROR;
    pthread_mutex_lock(&lock);
    Stream *s = streamOf(handle);
    if (s != NULL) EAS_State(eas, s->stream, &state);
    pthread_mutex_unlock(&lock);
    return (jint) state;
}

JNI(jstring, nativeClose)(JNIEnv *env, jobject self, jint handle) {
    EAS_RESULT r = EAS_ERROR_INVALID_HANDLE;
    pthread_mutex_lock(&lock);
    Stream *s = streamOf(handle);
    if (s != NULL) {
        r = EAS_CloseFile(eas, s->stream);
        fclose(s->file);
        s->file = NULL;
    }
    pthread_mutex_unlock(&lock);
    return result(env, r);
}

JNI(jint, nativeSetVolume)(JNIEnv *env, jobject self, jint volume) {
    return eas == NULL ? -1 : (jint) EAS_SetVolume(eas, NULL, volume);
}

JNI(jint, nativeGetVolume)(JNIEnv *env, jobject self) {
    return eas == NULL ? 0 : (jint) EAS_GetVolume(eas, NULL);
}

JNI(jint, nativeSetParameter)(JNIEnv *env, jobject self, jint module, jint param, jint value) {
    return eas == NULL ? -1 : (jint) EAS_SetParameter(eas, module, param, value);
}

JNI(jint, nativeGetParameter)(JNIEnv *env, jobject self, jint module, jint param) {
    EAS_I32 value = 0;
    if (eas != NULL) EAS_GetParameter(eas, module, param, &value);
    return (jint) value;
}

JNI(jint, nativeSetRepeat)(JNIEnv *env, jobject self, jint handle, jboolean repeat) {
    EAS_RESULT r = EAS_ERROR_INVALID_HANDLE;
    pthread_mutex_lock(&lock);
    Stream *s = streamOf(handle);
    if (s != NULL) r = EAS_SetRepeat(eas, s->stream, repeat ? -1 : 0);
    pthread_mutex_unlock(&lock);
    return (jint) r;
}
