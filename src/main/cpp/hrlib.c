/*
 * hrlib: the app's native cipher for com.brarotia.util.CUtils.
 * SM4 (GB/T 32907-2016) in ECB mode with PKCS#7 padding under one fixed key, Base64 without line
 * breaks on the wire.
 */
#include <jni.h>
#include <stdint.h>
#include <stdlib.h>
#include <string.h>

static const uint8_t KEY[16] = {
    0x48, 0x72, 0x4c, 0x69, 0x62, 0x53, 0x6d, 0x34, 0x4b, 0x65, 0x79, 0x2d, 0x30, 0x31, 0x30, 0x34
};

static const uint8_t SBOX[256] = {
    0xd6, 0x90, 0xe9, 0xfe, 0xcc, 0xe1, 0x3d, 0xb7, 0x16, 0xb6, 0x14, 0xc2, 0x28, 0xfb, 0x2c, 0x05,
    0x2b, 0x67, 0x9a, 0x76, 0x2a, 0xbe, 0x04, 0xc3, 0xaa, 0x44, 0x13, 0x26, 0x49, 0x86, 0x06, 0x99,
    0x9c, 0x42, 0x50, 0xf4, 0x91, 0xef, 0x98, 0x7a, 0x33, 0x54, 0x0b, 0x43, 0xed, 0xcf, 0xac, 0x62,
    0xe4, 0xb3, 0x1c, 0xa9, 0xc9, 0x08, 0xe8, 0x95, 0x80, 0xdf, 0x94, 0xfa, 0x75, 0x8f, 0x3f, 0xa6,
    0x47, 0x07, 0xa7, 0xfc, 0xf3, 0x73, 0x17, 0xba, 0x83, 0x59, 0x3c, 0x19, 0xe6, 0x85, 0x4f, 0xa8,
    0x68, 0x6b, 0x81, 0xb2, 0x71, 0x64, 0xda, 0x8b, 0xf8, 0xeb, 0x0f, 0x4b, 0x70, 0x56, 0x9d, 0x35,
    0x1e, 0x24, 0x0e, 0x5e, 0x63, 0x58, 0xd1, 0xa2, 0x25, 0x22, 0x7c, 0x3b, 0x01, 0x21, 0x78, 0x87,
    0xd4, 0x00, 0x46, 0x57, 0x9f, 0xd3, 0x27, 0x52, 0x4c, 0x36, 0x02, 0xe7, 0xa0, 0xc4, 0xc8, 0x9e,
    0xea, 0xbf, 0x8a, 0xd2, 0x40, 0xc7, 0x38, 0xb5, 0xa3, 0xf7, 0xf2, 0xce, 0xf9, 0x61, 0x15, 0xa1,
    0xe0, 0xae, 0x5d, 0xa4, 0x9b, 0x34, 0x1a, 0x55, 0xad, 0x93, 0x32, 0x30, 0xf5, 0x8c, 0xb1, 0xe3,
    0x1d, 0xf6, 0xe2, 0x2e, 0x82, 0x66, 0xca, 0x60, 0xc0, 0x29, 0x23, 0xab, 0x0d, 0x53, 0x4e, 0x6f,
    0xd5, 0xdb, 0x37, 0x45, 0xde, 0xfd, 0x8e, 0x2f, 0x03, 0xff, 0x6a, 0x72, 0x6d, 0x6c, 0x5b, 0x51,
    0x8d, 0x1b, 0xaf, 0x92, 0xbb, 0xdd, 0xbc, 0x7f, 0x11, 0xd9, 0x5c, 0x41, 0x1f, 0x10, 0x5a, 0xd8,
    0x0a, 0xc1, 0x31, 0x88, 0xa5, 0xcd, 0x7b, 0xbd, 0x2d, 0x74, 0xd0, 0x12, 0xb8, 0xe5, 0xb4, 0xb0,
    0x89, 0x69, 0x97, 0x4a, 0x0c, 0x96, 0x77, 0x7e, 0x65, 0xb9, 0xf1, 0x09, 0xc5, 0x6e, 0xc6, 0x84,
    0x18, 0xf0, 0x7d, 0xec, 0x3a, 0xdc, 0x4d, 0x20, 0x79, 0xee, 0x5f, 0x3e, 0xd7, 0xcb, 0x39, 0x48
};

static const uint32_t FK[4] = { 0xa3b1bac6, 0x56aa3350, 0x677d9197, 0xb27022dc };

static const char B64[] = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";

static uint32_t rk[32];

#define ROTL(x, n) (((x) << (n)) | ((x) >> (32 - (n))))

static uint32_t load32(const uint8_t *p) {
    return ((uint32_t) p[0] << 24) | ((uint32_t) p[1] << 16) | ((uint32_t) p[2] << 8) | p[3];
}

static void store32(uint8_t *p, uint32_t v) {
    p[0] = v >> 24; p[1] = v >> 16; p[2] = v >> 8; p[3] = v;
}

/* the non-linear transform tau: the S-box on each byte */
static uint32_t tau(uint32_t a) {
    return ((uint32_t) SBOX[a >> 24] << 24) | ((uint32_t) SBOX[(a >> 16) & 0xff] << 16)
            | ((uint32_t) SBOX[(a >> 8) & 0xff] << 8) | SBOX[a & 0xff];
}

static void key_schedule(void) {
    uint32_t k[4];
    int i;
    for (i = 0; i < 4; i++) {
        k[i] = load32(KEY + 4 * i) ^ FK[i];
    }
    for (i = 0; i < 32; i++) {
        /* CK: byte j of ck_i is (4i + j) * 7 mod 256 */
        uint32_t ck = ((uint32_t) ((28 * i) & 0xff) << 24) | ((uint32_t) ((28 * i + 7) & 0xff) << 16)
                | ((uint32_t) ((28 * i + 14) & 0xff) << 8) | ((28 * i + 21) & 0xff);
        uint32_t b = tau(k[1] ^ k[2] ^ k[3] ^ ck);
        rk[i] = k[0] ^ b ^ ROTL(b, 13) ^ ROTL(b, 23);
        k[0] = k[1]; k[1] = k[2]; k[2] = k[3]; k[3] = rk[i];
    }
}

/* one block; decrypt uses the round keys in reverse order */
static void crypt_block(const uint8_t *in, uint8_t *out, int decrypt) {
    uint32_t x[4];
    int i;
    for (i = 0; i < 4; i++) {
        x[i] = load32(in + 4 * i);
    }
    for (i = 0; i < 32; i++) {
        uint32_t b = tau(x[1] ^ x[2] ^ x[3] ^ rk[decrypt ? 31 - i : i]);
        uint32_t t = x[0] ^ b ^ ROTL(b, 2) ^ ROTL(b, 10) ^ ROTL(b, 18) ^ ROTL(b, 24);
        x[0] = x[1]; x[1] = x[2]; x[2] = x[3]; x[3] = t;
    }
    for (i = 0; i < 4; i++) {
        store32(out + 4 * i, x[3 - i]);
    }
}

static int b64_value(char c) {
    const char *p = c ? strchr(B64, c) : NULL;
    return p ? (int) (p - B64) : -1;
}

/* a Java String of the given bytes, decoded as UTF-8 */
static jstring utf8_string(JNIEnv *env, const uint8_t *bytes, jsize len) {
    jclass cls = (*env)->FindClass(env, "java/lang/String");
    jmethodID init = (*env)->GetMethodID(env, cls, "<init>", "([BLjava/lang/String;)V");
    jbyteArray array = (*env)->NewByteArray(env, len);
    (*env)->SetByteArrayRegion(env, array, 0, len, (const jbyte *) bytes);
    return (jstring) (*env)->NewObject(env, cls, init, array, (*env)->NewStringUTF(env, "UTF-8"));
}

JNIEXPORT jint JNICALL Java_com_brarotia_util_CUtils_initHrSdk(JNIEnv *env, jclass clazz, jobject context) {
    key_schedule();
    return 0;
}

JNIEXPORT jstring JNICALL Java_com_brarotia_util_CUtils_setEncryptSm4(JNIEnv *env, jclass clazz, jstring str) {
    jclass cls = (*env)->FindClass(env, "java/lang/String");
    jmethodID getBytes = (*env)->GetMethodID(env, cls, "getBytes", "(Ljava/lang/String;)[B");
    jbyteArray array;
    jsize len, padded, i, o = 0;
    uint8_t *buf;
    char *text;
    jstring result;
    if (str == NULL) {
        return (*env)->NewStringUTF(env, "");
    }
    array = (jbyteArray) (*env)->CallObjectMethod(env, str, getBytes, (*env)->NewStringUTF(env, "UTF-8"));
    len = (*env)->GetArrayLength(env, array);
    padded = (len / 16 + 1) * 16;
    buf = malloc(padded);
    (*env)->GetByteArrayRegion(env, array, 0, len, (jbyte *) buf);
    memset(buf + len, padded - len, padded - len);
    for (i = 0; i < padded; i += 16) {
        crypt_block(buf + i, buf + i, 0);
    }
    text = malloc(padded / 3 * 4 + 5);
    for (i = 0; i < padded; i += 3) {
        uint32_t v = (uint32_t) buf[i] << 16 | (i + 1 < padded ? buf[i + 1] << 8 : 0) | (i + 2 < padded ? buf[i + 2] : 0);
        text[o++] = B64[v >> 18];
        text[o++] = B64[(v >> 12) & 63];
        text[o++] = i + 1 < padded ? B64[(v >> 6) & 63] : '=';
        text[o++] = i + 2 < padded ? B64[v & 63] : '=';
    }
    text[o] = 0;
    result = (*env)->NewStringUTF(env, text);
    free(text);
    free(buf);
    return result;
}

JNIEXPORT jstring JNICALL Java_com_brarotia_util_CUtils_setEncryptSm4Decode(JNIEnv *env, jclass clazz, jstring str) {
    const char *text;
    size_t len, i;
    jsize n = 0, pad;
    uint8_t *buf;
    jstring result = NULL;
    if (str == NULL) {
        return (*env)->NewStringUTF(env, "");
    }
    text = (*env)->GetStringUTFChars(env, str, NULL);
    len = strlen(text);
    buf = malloc(len / 4 * 3 + 1);
    /* strict Base64: whole quads, '=' only at the end */
    for (i = 0; len % 4 == 0 && i < len; i += 4) {
        int a = b64_value(text[i]), b = b64_value(text[i + 1]);
        int c = b64_value(text[i + 2]), d = b64_value(text[i + 3]);
        int last = i + 4 == len;
        if (a < 0 || b < 0 || (c < 0 && !(last && text[i + 2] == '=' && text[i + 3] == '='))
                || (d < 0 && !(last && text[i + 3] == '='))) {
            break;
        }
        buf[n++] = (uint8_t) (a << 2 | b >> 4);
        if (c >= 0) {
            buf[n++] = (uint8_t) (b << 4 | c >> 2);
        }
        if (d >= 0) {
            buf[n++] = (uint8_t) (c << 6 | d);
        }
    }
    if (len > 0 && i == len && n % 16 == 0) {
        for (i = 0; i < (size_t) n; i += 16) {
            crypt_block(buf + i, buf + i, 1);
        }
        pad = buf[n - 1];
        if (pad >= 1 && pad <= 16) {
            for (i = 1; i <= (size_t) pad && buf[n - i] == pad; i++) {
            }
            if (i > (size_t) pad) {
                result = utf8_string(env, buf, n - pad);
            }
        }
    }
    (*env)->ReleaseStringUTFChars(env, str, text);
    free(buf);
    return result != NULL ? result : (*env)->NewStringUTF(env, "");
}
