/*
 * Stand-in for the vendor native image library libImageProcess, which
 * com.vivo.imageprocess.ImageProcessRenderEngine loads with System.loadLibrary("ImageProcess").
 * The real engine renders with its own GL context; this one computes on the CPU from the pixels,
 * which it reads and writes through Bitmap.getPixels / Bitmap.setPixels. It covers the natives the
 * engine's Java wrappers call: engine create/destroy and version; the render source from a bitmap,
 * an outside bitmap or a path (decoded by BitmapFactory; a path that does not decode calls the
 * notify object's notifyNativeDecodeImageFailed); notify-set-effects, the effect props (24576
 * LenBlurParam, 24578 MinimalismParam), the adjust options and image filters (FilterType's blur,
 * brightness, contrast, saturation, white balance, dark corner, lightness, highlight and minimalism,
 * a gray flag and a LUT) and a gray mask (where the blur applies); nativeRender, which draws the
 * effect at the surface size and calls notifyFirstRenderFinish once per engine; saving into a
 * bitmap and, given a path, to that file through Bitmap.compress (PNG for a name ending in ".png",
 * JPEG otherwise), a save that succeeded calling notifySaveEffectFinish; the histogram, dominant
 * colour and ABC analyses, and merging an alpha bitmap. There is no GL: the GL-side calls (surface
 * changed, render to texture, source by texture, pause, clear colour, zoom mode) and the settings
 * the CPU effect has no place for (analyze data, location params, the filters' other arguments)
 * are kept on the handle and return success; the auto-rotate angle (a vendor analysis) is always
 * 0. Parameters are read on the percent-like scale the app passes (fInsBright 24 = +24 %).
 *
 * Build: stubs/native/build.sh <output dir>  (plain gcc against the JDK's JNI headers).
 */
#include <jni.h>
#include <math.h>
#include <stdint.h>
#include <stdlib.h>
#include <string.h>

#define FILTER_TYPE_BLUR 24576
#define FILTER_TYPE_MINIMALISM 24578
/* The largest source side the stand-in keeps: decoded sources are sampled down to it. */
#define MAX_TEXTURE_SIZE 4096

typedef struct {
    int blurType, gray, newLut, gradType;
    float progress, vignette, bright, contrast, temperature, saturation, shadow, highlight, light;
    float blurCX, blurCY, blurInner, blurOuter;
    float gCX, gCY, gIW, gIH, gOW, gOH, gInnerLight, gOuterLight;
    jint *lut;
    int lutW;
} LenBlur;

typedef struct {
    jint *src;
    int srcW, srcH;
    int hasBlurParam;
    int minimalism;
    LenBlur lb;
    jint *mask; /* gray mask: white where the blur applies, black where the source stays sharp */
    int maskW, maskH;
    jint *frame; /* what nativeRender drew last, at the surface size */
    int surfW, surfH;
    int firstFrameDone;
    /* Kept as given: the GL-side state, and the settings the CPU effect has no place for. */
    float clearColor[4], texMatrix[16], location[16], filterFactor;
    int zoomContinuous, texId, texType, texDirection, texFlipY, texOffsetX;
    int targetTexId, targetFbId, targetW, targetH;
    int direction, offsetX, decodeW, decodeH, coordType;
    int adjustType, filterMode, filterSrcW, filterSrcH, maskMode, referCircleR;
    jint *analyze;
    int analyzeW, analyzeH;
} Engine;

/* Reads all pixels of a Bitmap (ARGB ints); returns NULL on failure. */
static jint *read_pixels(JNIEnv *env, jobject bmp, int *w, int *h) {
    if (bmp == NULL) return NULL;
    jclass cls = (*env)->GetObjectClass(env, bmp);
    jmethodID getW = (*env)->GetMethodID(env, cls, "getWidth", "()I");
    jmethodID getH = (*env)->GetMethodID(env, cls, "getHeight", "()I");
    jmethodID getPixels = (*env)->GetMethodID(env, cls, "getPixels", "([IIIIIII)V");
    if (getW == NULL || getH == NULL || getPixels == NULL) return NULL;
    *w = (*env)->CallIntMethod(env, bmp, getW);
    *h = (*env)->CallIntMethod(env, bmp, getH);
    if ((*env)->ExceptionCheck(env) || *w <= 0 || *h <= 0) return NULL;
    jsize n = (jsize) (*w) * (*h);
    jintArray arr = (*env)->NewIntArray(env, n);
    if (arr == NULL) return NULL;
    (*env)->CallVoidMethod(env, bmp, getPixels, arr, 0, *w, 0, 0, *w, *h);
    if ((*env)->ExceptionCheck(env)) return NULL;
    jint *out = malloc(sizeof(jint) * n);
    (*env)->GetIntArrayRegion(env, arr, 0, n, out);
    (*env)->DeleteLocalRef(env, arr);
    return out;
}

static int write_pixels(JNIEnv *env, jobject bmp, const jint *px, int w, int h) {
    jclass cls = (*env)->GetObjectClass(env, bmp);
    jmethodID setPixels = (*env)->GetMethodID(env, cls, "setPixels", "([IIIIIII)V");
    if (setPixels == NULL) return -1;
    jsize n = (jsize) w * h;
    jintArray arr = (*env)->NewIntArray(env, n);
    if (arr == NULL) return -1;
    (*env)->SetIntArrayRegion(env, arr, 0, n, px);
    (*env)->CallVoidMethod(env, bmp, setPixels, arr, 0, w, 0, 0, w, h);
    (*env)->DeleteLocalRef(env, arr);
    return (*env)->ExceptionCheck(env) ? -1 : 0;
}

static float get_f(JNIEnv *env, jobject o, jclass c, const char *name) {
    jfieldID id = (*env)->GetFieldID(env, c, name, "F");
    if (id == NULL) {
        (*env)->ExceptionClear(env);
        return 0;
    }
    return (*env)->GetFloatField(env, o, id);
}

static int get_i(JNIEnv *env, jobject o, jclass c, const char *name) {
    jfieldID id = (*env)->GetFieldID(env, c, name, "I");
    if (id == NULL) {
        (*env)->ExceptionClear(env);
        return 0;
    }
    return (*env)->GetIntField(env, o, id);
}

static int get_z(JNIEnv *env, jobject o, jclass c, const char *name) {
    jfieldID id = (*env)->GetFieldID(env, c, name, "Z");
    if (id == NULL) {
        (*env)->ExceptionClear(env);
        return 0;
    }
    return (*env)->GetBooleanField(env, o, id);
}

static float clampf(float v, float lo, float hi) {
    return v < lo ? lo : (v > hi ? hi : v);
}

static float luma(float r, float g, float b) {
    return 0.299f * r + 0.587f * g + 0.114f * b;
}

/* One horizontal or vertical box-blur pass over the RGB channels (running sum, clamped edges). */
static void box_pass(float *dst, const float *src, int w, int h, int r, int horizontal) {
    int len = horizontal ? w : h, lines = horizontal ? h : w;
    for (int line = 0; line < lines; line++) {
        for (int ch = 0; ch < 3; ch++) {
            float sum = 0.0f;
            for (int k = -r; k <= r; k++) {
                int i = k < 0 ? 0 : (k >= len ? len - 1 : k);
                int idx = horizontal ? line * w + i : i * w + line;
                sum += src[idx * 3 + ch];
            }
            for (int i = 0; i < len; i++) {
                int idx = horizontal ? line * w + i : i * w + line;
                dst[idx * 3 + ch] = sum / (2 * r + 1);
                int outI = i - r < 0 ? 0 : i - r;
                int inI = i + r + 1 >= len ? len - 1 : i + r + 1;
                int outIdx = horizontal ? line * w + outI : outI * w + line;
                int inIdx = horizontal ? line * w + inI : inI * w + line;
                sum += src[inIdx * 3 + ch] - src[outIdx * 3 + ch];
            }
        }
    }
}

/* Three box passes each way approximate a Gaussian blur. */
static void blur(float *rgb, int w, int h, int r) {
    float *tmp = malloc(sizeof(float) * 3 * w * h);
    for (int i = 0; i < 3; i++) {
        box_pass(tmp, rgb, w, h, r, 1);
        box_pass(rgb, tmp, w, h, r, 0);
    }
    free(tmp);
}

static void render(Engine *e, jint *out, int w, int h) {
    LenBlur *p = &e->lb;
    int n = w * h;
    float *rgb = malloc(sizeof(float) * 3 * n);
    for (int y = 0; y < h; y++) {
        for (int x = 0; x < w; x++) {
            jint c = e->src[(y * e->srcH / h) * e->srcW + (x * e->srcW / w)];
            int i = y * w + x;
            out[i] = c;
            rgb[i * 3] = ((c >> 16) & 0xff) / 255.0f;
            rgb[i * 3 + 1] = ((c >> 8) & 0xff) / 255.0f;
            rgb[i * 3 + 2] = (c & 0xff) / 255.0f;
        }
    }
    int radius = e->hasBlurParam ? (int) (p->progress / 5.0f) : 0;
    if (radius > 0) {
        float *sharp = p->blurType != 0 || e->mask != NULL ? malloc(sizeof(float) * 3 * n) : NULL;
        if (sharp != NULL) memcpy(sharp, rgb, sizeof(float) * 3 * n);
        blur(rgb, w, h, radius);
        if (sharp != NULL) {
            /* Lens blur: sharp inside the inner ring, fully blurred outside the outer ring; a gray
             * mask, when set, gives the blurred share instead. */
            float cx = p->blurCX == 0.0f && p->blurCY == 0.0f ? 0.5f : p->blurCX;
            float cy = p->blurCX == 0.0f && p->blurCY == 0.0f ? 0.5f : p->blurCY;
            float half = (w > h ? w : h) / 2.0f;
            float span = p->blurOuter - p->blurInner;
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    float d = hypotf(x - cx * w, y - cy * h) / half;
                    float m = span > 0.0f ? clampf((d - p->blurInner) / span, 0.0f, 1.0f) : 1.0f;
                    if (e->mask != NULL) {
                        jint mc = e->mask[(y * e->maskH / h) * e->maskW + (x * e->maskW / w)];
                        m = luma((mc >> 16) & 0xff, (mc >> 8) & 0xff, mc & 0xff) / 255.0f;
                    }
                    for (int ch = 0; ch < 3; ch++) {
                        int k = (y * w + x) * 3 + ch;
                        rgb[k] = sharp[k] + (rgb[k] - sharp[k]) * m;
                    }
                }
            }
            free(sharp);
        }
    }
    for (int y = 0; y < h; y++) {
        for (int x = 0; x < w; x++) {
            int i = y * w + x;
            float r = rgb[i * 3], g = rgb[i * 3 + 1], b = rgb[i * 3 + 2];
            if (e->hasBlurParam) {
                float v[3] = {r, g, b};
                float l0 = luma(r, g, b);
                for (int ch = 0; ch < 3; ch++) {
                    float c = v[ch] * (1.0f + p->light / 100.0f);
                    float bb = p->bright / 100.0f;
                    c = bb > 0.0f ? c + (1.0f - c) * bb : c * (1.0f + bb);
                    c = (c - 0.5f) * (1.0f + p->contrast / 100.0f) + 0.5f;
                    c += p->shadow / 100.0f * 0.5f * (1.0f - l0) * (1.0f - l0);
                    c += p->highlight / 100.0f * 0.5f * l0 * l0;
                    v[ch] = c;
                }
                float l = luma(v[0], v[1], v[2]);
                for (int ch = 0; ch < 3; ch++) {
                    v[ch] = l + (v[ch] - l) * (1.0f + p->saturation / 100.0f);
                }
                v[0] += p->temperature / 100.0f * 0.2f;
                v[2] -= p->temperature / 100.0f * 0.2f;
                r = v[0]; g = v[1]; b = v[2];
                if (p->gray) {
                    float lum = clampf(luma(r, g, b), 0.0f, 1.0f);
                    if (p->lut != NULL && p->lutW > 0) {
                        jint lc = p->lut[(int) (lum * (p->lutW - 1) + 0.5f)];
                        r = ((lc >> 16) & 0xff) / 255.0f;
                        g = ((lc >> 8) & 0xff) / 255.0f;
                        b = (lc & 0xff) / 255.0f;
                    } else {
                        r = g = b = lum;
                    }
                }
                float factor = 1.0f;
                if (p->vignette != 0.0f) {
                    float dx = (x - w / 2.0f) / (w / 2.0f), dy = (y - h / 2.0f) / (h / 2.0f);
                    factor *= 1.0f - p->vignette / 100.0f * 0.5f * (dx * dx + dy * dy) / 2.0f;
                }
                if (p->gradType == 1 || p->gradType == 2) {
                    /* Light gradient: innerLight inside the band/ellipse, outerLight outside. */
                    float m;
                    if (p->gradType == 1) {
                        float d = fabsf((float) y / h - p->gCY);
                        float in = p->gIH / 2.0f, outer = p->gOH / 2.0f;
                        m = outer > in ? clampf((d - in) / (outer - in), 0.0f, 1.0f) : (d > in);
                    } else {
                        float nx = p->gIW > 0.0f ? ((float) x / w - p->gCX) / (p->gIW / 2.0f) : 0.0f;
                        float ny = p->gIH > 0.0f ? ((float) y / h - p->gCY) / (p->gIH / 2.0f) : 0.0f;
                        float ratio = p->gIW > 0.0f ? p->gOW / p->gIW : 1.0f;
                        float d = sqrtf(nx * nx + ny * ny);
                        m = ratio > 1.0f ? clampf((d - 1.0f) / (ratio - 1.0f), 0.0f, 1.0f) : (d > 1.0f);
                    }
                    factor *= 1.0f + (p->gInnerLight * (1.0f - m) + p->gOuterLight * m) / 100.0f;
                }
                r *= factor; g *= factor; b *= factor;
            }
            if (e->minimalism) {
                /* Simple colour: each channel reduced to four levels. */
                r = roundf(clampf(r, 0.0f, 1.0f) * 3.0f) / 3.0f;
                g = roundf(clampf(g, 0.0f, 1.0f) * 3.0f) / 3.0f;
                b = roundf(clampf(b, 0.0f, 1.0f) * 3.0f) / 3.0f;
            }
            jint a = out[i] & 0xff000000;
            out[i] = a | ((jint) (clampf(r, 0.0f, 1.0f) * 255.0f + 0.5f) << 16)
                    | ((jint) (clampf(g, 0.0f, 1.0f) * 255.0f + 0.5f) << 8)
                    | (jint) (clampf(b, 0.0f, 1.0f) * 255.0f + 0.5f);
        }
    }
    free(rgb);
}

JNIEXPORT jlong JNICALL Java_com_vivo_imageprocess_ImageProcessRenderEngine_nativeCreateEngine(
        JNIEnv *env, jobject thiz, jboolean useDouble, jstring hardware) {
    return (jlong) (intptr_t) calloc(1, sizeof(Engine));
}

static void clear_effects(Engine *e) {
    free(e->lb.lut);
    free(e->mask);
    e->mask = NULL;
    memset(&e->lb, 0, sizeof(LenBlur));
    e->hasBlurParam = 0;
    e->minimalism = 0;
}

JNIEXPORT void JNICALL Java_com_vivo_imageprocess_ImageProcessRenderEngine_nativeDestroyEngine(
        JNIEnv *env, jobject thiz, jlong handle) {
    Engine *e = (Engine *) (intptr_t) handle;
    if (e == NULL) return;
    clear_effects(e);
    free(e->src);
    free(e->frame);
    free(e->analyze);
    free(e);
}

JNIEXPORT void JNICALL Java_com_vivo_imageprocess_ImageProcessRenderEngine_nativeSetContinuousMode(
        JNIEnv *env, jobject thiz, jlong handle, jboolean continuous) {
}

JNIEXPORT jlong JNICALL Java_com_vivo_imageprocess_ImageProcessRenderEngine_nativeSetRenderSource(
        JNIEnv *env, jobject thiz, jlong handle, jobject bitmap, jint a, jint b, jint c, jint d) {
    Engine *e = (Engine *) (intptr_t) handle;
    if (e == NULL) return -1;
    free(e->src);
    e->src = read_pixels(env, bitmap, &e->srcW, &e->srcH);
    return e->src == NULL ? -1 : 0;
}

JNIEXPORT jlong JNICALL Java_com_vivo_imageprocess_ImageProcessRenderEngine_nativeNotifySetEffects(
        JNIEnv *env, jobject thiz, jlong handle) {
    Engine *e = (Engine *) (intptr_t) handle;
    if (e == NULL) return -1;
    clear_effects(e);
    return 0;
}

JNIEXPORT jlong JNICALL Java_com_vivo_imageprocess_ImageProcessRenderEngine_nativeSetEffectProp(
        JNIEnv *env, jobject thiz, jlong handle, jint type, jobject param) {
    Engine *e = (Engine *) (intptr_t) handle;
    if (e == NULL || param == NULL) return -1;
    jclass c = (*env)->GetObjectClass(env, param);
    if (type == FILTER_TYPE_MINIMALISM) {
        e->minimalism = 1;
        return 0;
    }
    if (type != FILTER_TYPE_BLUR) return -1;
    LenBlur *p = &e->lb;
    free(p->lut);
    memset(p, 0, sizeof(LenBlur));
    p->blurType = get_i(env, param, c, "blurType");
    p->gray = get_z(env, param, c, "bIsRenderGray");
    p->progress = get_f(env, param, c, "progress");
    p->newLut = get_z(env, param, c, "bIsNewLut");
    p->vignette = get_f(env, param, c, "fInsVignette");
    p->bright = get_f(env, param, c, "fInsBright");
    p->contrast = get_f(env, param, c, "fInsContrast");
    p->temperature = get_f(env, param, c, "fInsTemperature");
    p->saturation = get_f(env, param, c, "fInsSaturation");
    p->shadow = get_f(env, param, c, "fInsShadow");
    p->highlight = get_f(env, param, c, "fInsHighlight");
    p->light = get_f(env, param, c, "fInsLight");
    p->blurCX = get_f(env, param, c, "fBlurCenterXRatio");
    p->blurCY = get_f(env, param, c, "fBlurCenterYRatio");
    p->blurInner = get_f(env, param, c, "fBlurInnerDRatio");
    p->blurOuter = get_f(env, param, c, "fBlurOuterDRatio");
    p->gradType = get_i(env, param, c, "lightGradientType");
    p->gCX = get_f(env, param, c, "fLightGradientCenterXRatio");
    p->gCY = get_f(env, param, c, "fLightGradientCenterYRatio");
    p->gIW = get_f(env, param, c, "fLightGradientInnerWRatio");
    p->gIH = get_f(env, param, c, "fLightGradientInnerHRatio");
    p->gOW = get_f(env, param, c, "fLightGradientOuterWRatio");
    p->gOH = get_f(env, param, c, "fLightGradientOuterHRatio");
    p->gInnerLight = get_f(env, param, c, "fLightGradientInnerDLight");
    p->gOuterLight = get_f(env, param, c, "fLightGradientOuterDLight");
    if (p->newLut) {
        jfieldID id = (*env)->GetFieldID(env, c, "lutBitmap", "Landroid/graphics/Bitmap;");
        jobject lutBmp = id == NULL ? NULL : (*env)->GetObjectField(env, param, id);
        int lh = 0;
        p->lut = read_pixels(env, lutBmp, &p->lutW, &lh); /* row 0 is the 256-entry LUT */
    }
    e->hasBlurParam = 1;
    return 0;
}

/*
 * The colour of the most frequent hue (twelve 30-degree bins over pixels with saturation and value
 * of at least 0.2), averaged over that bin, with the bin's share of all pixels as alpha. 0 when
 * fewer than 5 % of the pixels are coloured (a gray image has no dominant colour).
 */
JNIEXPORT jint JNICALL Java_com_vivo_imageprocess_ImageProcessRenderEngine_nativeGetDominantColor(
        JNIEnv *env, jclass clazz, jobject bitmap) {
    int w, h;
    jint *px = read_pixels(env, bitmap, &w, &h);
    if (px == NULL) return 0;
    long count[12] = {0}, sum[12][3] = {{0}};
    long colored = 0, n = (long) w * h;
    for (long i = 0; i < n; i++) {
        int r = (px[i] >> 16) & 0xff, g = (px[i] >> 8) & 0xff, b = px[i] & 0xff;
        int max = r > g ? (r > b ? r : b) : (g > b ? g : b);
        int min = r < g ? (r < b ? r : b) : (g < b ? g : b);
        if (max < 51 || (max - min) * 5 < max) continue;
        float hue;
        float d = (float) (max - min);
        if (max == r) hue = fmodf((g - b) / d + 6.0f, 6.0f);
        else if (max == g) hue = (b - r) / d + 2.0f;
        else hue = (r - g) / d + 4.0f;
        int bin = (int) (hue * 2.0f) % 12;
        count[bin]++;
        sum[bin][0] += r; sum[bin][1] += g; sum[bin][2] += b;
        colored++;
    }
    free(px);
    if (colored * 20 < n) return 0;
    int best = 0;
    for (int i = 1; i < 12; i++) if (count[i] > count[best]) best = i;
    int a = (int) (count[best] * 255 / n);
    return (jint) (((unsigned) a << 24) | ((sum[best][0] / count[best]) << 16)
            | ((sum[best][1] / count[best]) << 8) | (sum[best][2] / count[best]));
}

/*
 * The app passes (220, 40, 200, 1): A = share of pixels with luma >= 220, B = share with luma
 * <= 40, C = share with luma >= 200, sampling every 1st pixel; Mean = mean luma (0-255).
 * Returns 0 when the param was filled.
 */
JNIEXPORT jlong JNICALL Java_com_vivo_imageprocess_ImageProcessRenderEngine_nativeAnalyzeImageABCPercentage(
        JNIEnv *env, jclass clazz, jobject bitmap, jint highA, jint lowB, jint highC, jint step,
        jobject param) {
    int w, h;
    if (param == NULL) return -1;
    jint *px = read_pixels(env, bitmap, &w, &h);
    if (px == NULL) return -1;
    if (step < 1) step = 1;
    double total = 0;
    long a = 0, b = 0, c = 0, n = 0;
    for (long i = 0; i < (long) w * h; i += step) {
        float l = luma((px[i] >> 16) & 0xff, (px[i] >> 8) & 0xff, px[i] & 0xff);
        total += l;
        if (l >= highA) a++;
        if (l <= lowB) b++;
        if (l >= highC) c++;
        n++;
    }
    free(px);
    jclass cls = (*env)->GetObjectClass(env, param);
    (*env)->SetFloatField(env, param, (*env)->GetFieldID(env, cls, "A", "F"), (float) a / n);
    (*env)->SetFloatField(env, param, (*env)->GetFieldID(env, cls, "B", "F"), (float) b / n);
    (*env)->SetFloatField(env, param, (*env)->GetFieldID(env, cls, "C", "F"), (float) c / n);
    (*env)->SetFloatField(env, param, (*env)->GetFieldID(env, cls, "Mean", "F"), (float) (total / n));
    return 0;
}

/* Calls one ImageProcessNotify method on the engine's notify object, when one is set. */
static void notify(JNIEnv *env, jobject engine, const char *name) {
    jclass c = (*env)->GetObjectClass(env, engine);
    jfieldID id = (*env)->GetFieldID(env, c, "mImageProcessNotify",
            "Lcom/vivo/imageprocess/ImageProcessRenderEngine$ImageProcessNotify;");
    jobject target = id == NULL ? NULL : (*env)->GetObjectField(env, engine, id);
    if (target == NULL) return;
    jmethodID m = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, target), name, "()V");
    if (m != NULL) (*env)->CallVoidMethod(env, target, m);
}

/* Replaces the pixels kept in *px (w x h) with the bitmap's; -1, keeping the old, when it can't be read. */
static jlong keep_pixels(JNIEnv *env, jobject bitmap, jint **px, int *w, int *h) {
    int bw, bh;
    jint *read = read_pixels(env, bitmap, &bw, &bh);
    if (read == NULL) return -1;
    free(*px);
    *px = read;
    *w = bw;
    *h = bh;
    return 0;
}

static jlong set_source(JNIEnv *env, Engine *e, jobject bitmap) {
    return e == NULL ? -1 : keep_pixels(env, bitmap, &e->src, &e->srcW, &e->srcH);
}

/*
 * Decodes the file through BitmapFactory into the source, sampled down by powers of two while it
 * stays at least reqW x reqH (0: no request) and until it fits MAX_TEXTURE_SIZE. A path that
 * doesn't decode calls notifyNativeDecodeImageFailed and returns -1.
 */
static jlong decode_source(JNIEnv *env, jobject engine, Engine *e, jstring path, int reqW, int reqH) {
    jclass bf = (*env)->FindClass(env, "android/graphics/BitmapFactory");
    jclass oc = (*env)->FindClass(env, "android/graphics/BitmapFactory$Options");
    jmethodID decode = (*env)->GetStaticMethodID(env, bf, "decodeFile",
            "(Ljava/lang/String;Landroid/graphics/BitmapFactory$Options;)Landroid/graphics/Bitmap;");
    jfieldID bounds = (*env)->GetFieldID(env, oc, "inJustDecodeBounds", "Z");
    jfieldID sample = (*env)->GetFieldID(env, oc, "inSampleSize", "I");
    jobject opts = (*env)->NewObject(env, oc, (*env)->GetMethodID(env, oc, "<init>", "()V"));
    (*env)->SetBooleanField(env, opts, bounds, JNI_TRUE);
    (*env)->CallStaticObjectMethod(env, bf, decode, path, opts);
    int w = get_i(env, opts, oc, "outWidth"), h = get_i(env, opts, oc, "outHeight");
    jobject bitmap = NULL;
    if (e != NULL && path != NULL && w > 0 && h > 0) {
        int s = 1;
        while ((reqW > 0 && reqH > 0 && w / (s * 2) >= reqW && h / (s * 2) >= reqH)
                || w / s > MAX_TEXTURE_SIZE || h / s > MAX_TEXTURE_SIZE) {
            s *= 2;
        }
        (*env)->SetBooleanField(env, opts, bounds, JNI_FALSE);
        (*env)->SetIntField(env, opts, sample, s);
        bitmap = (*env)->CallStaticObjectMethod(env, bf, decode, path, opts);
    }
    if (bitmap == NULL || set_source(env, e, bitmap) != 0) {
        notify(env, engine, "notifyNativeDecodeImageFailed");
        return -1;
    }
    return 0;
}

/* Feeds one FilterType adjustment into the CPU effect; other types are only kept. */
/* Writes the bitmap to the path through Bitmap.compress: PNG for a name ending in ".png", JPEG otherwise. */
static jlong write_file(JNIEnv *env, jobject bitmap, jstring path) {
    const char *name = (*env)->GetStringUTFChars(env, path, NULL);
    size_t n = strlen(name);
    const char *format = n >= 4 && strcmp(name + n - 4, ".png") == 0 ? "PNG" : "JPEG";
    (*env)->ReleaseStringUTFChars(env, path, name);
    jclass fc = (*env)->FindClass(env, "android/graphics/Bitmap$CompressFormat");
    jobject fmt = (*env)->GetStaticObjectField(env, fc,
            (*env)->GetStaticFieldID(env, fc, format, "Landroid/graphics/Bitmap$CompressFormat;"));
    jclass os = (*env)->FindClass(env, "java/io/FileOutputStream");
    jobject out = (*env)->NewObject(env, os, (*env)->GetMethodID(env, os, "<init>", "(Ljava/lang/String;)V"), path);
    if ((*env)->ExceptionCheck(env)) {
        (*env)->ExceptionClear(env); /* the file can't be opened */
        return -1;
    }
    jboolean ok = (*env)->CallBooleanMethod(env, bitmap, (*env)->GetMethodID(env, (*env)->GetObjectClass(env, bitmap),
            "compress", "(Landroid/graphics/Bitmap$CompressFormat;ILjava/io/OutputStream;)Z"), fmt, 100, out);
    (*env)->CallVoidMethod(env, out, (*env)->GetMethodID(env, os, "close", "()V"));
    if ((*env)->ExceptionCheck(env)) {
        (*env)->ExceptionClear(env);
        return -1;
    }
    return ok ? 0 : -1;
}

/*
 * Draws the effect on the source into lowMultiBmp (hightMultiBmp when that is null; with a path and
 * neither, a new bitmap at the source's size), then writes it to the path when one is given. A save
 * that succeeded calls notifySaveEffectFinish.
 */
JNIEXPORT jlong JNICALL Java_com_vivo_imageprocess_ImageProcessRenderEngine_nativeNotifySaveImage(
        JNIEnv *env, jobject thiz, jlong handle, jstring path, jobject lowBmp, jobject highBmp,
        jfloat u, jfloat v, jfloat sx, jfloat sy) {
    Engine *e = (Engine *) (intptr_t) handle;
    jobject outBmp = lowBmp != NULL ? lowBmp : highBmp;
    if (e == NULL || e->src == NULL || (outBmp == NULL && path == NULL)) return -1;
    if (outBmp == NULL) {
        jclass bc = (*env)->FindClass(env, "android/graphics/Bitmap");
        jclass cc = (*env)->FindClass(env, "android/graphics/Bitmap$Config");
        jobject argb = (*env)->GetStaticObjectField(env, cc,
                (*env)->GetStaticFieldID(env, cc, "ARGB_8888", "Landroid/graphics/Bitmap$Config;"));
        outBmp = (*env)->CallStaticObjectMethod(env, bc, (*env)->GetStaticMethodID(env, bc, "createBitmap",
                "(IILandroid/graphics/Bitmap$Config;)Landroid/graphics/Bitmap;"), e->srcW, e->srcH, argb);
    }
    int w, h;
    jint *out = read_pixels(env, outBmp, &w, &h);
    if (out == NULL) return -1;
    render(e, out, w, h);
    jlong ret = write_pixels(env, outBmp, out, w, h);
    free(out);
    if (ret == 0 && path != NULL) ret = write_file(env, outBmp, path);
    if (ret == 0) notify(env, thiz, "notifySaveEffectFinish");
    return ret;
}

static void set_adjust(Engine *e, int type, int gray, float value) {
    LenBlur *p = &e->lb;
    e->hasBlurParam = 1;
    p->gray = gray;
    switch (type) {
        case FILTER_TYPE_BLUR: p->progress = value; break;
        case FILTER_TYPE_MINIMALISM: e->minimalism = 1; break;
        case 12291: p->temperature = value; break; /* white balance */
        case 12293: p->vignette = value; break; /* dark corner */
        case 12294: p->bright = value; break;
        case 12295: p->contrast = value; break;
        case 12296: p->saturation = value; break;
        case 12304: p->light = value; break;
        case 12308: p->highlight = value; break;
        default: break;
    }
}

JNIEXPORT jstring JNICALL Java_com_vivo_imageprocess_ImageProcessRenderEngine_nativeGetEngineVersionNumber(
        JNIEnv *env, jobject thiz) {
    return (*env)->NewStringUTF(env, "ImageProcess CPU stand-in 1.0");
}

JNIEXPORT jlong JNICALL Java_com_vivo_imageprocess_ImageProcessRenderEngine_nativeSurfaceChanged(
        JNIEnv *env, jobject thiz, jlong handle, jint width, jint height) {
    Engine *e = (Engine *) (intptr_t) handle;
    if (e == NULL) return -1;
    e->surfW = width;
    e->surfH = height;
    return 0;
}

JNIEXPORT jlong JNICALL Java_com_vivo_imageprocess_ImageProcessRenderEngine_nativeDecodeImage(
        JNIEnv *env, jobject thiz, jlong handle, jstring path, jint width, jint height) {
    Engine *e = (Engine *) (intptr_t) handle;
    if (e != NULL) {
        e->decodeW = width;
        e->decodeH = height;
    }
    return decode_source(env, thiz, e, path, width, height);
}

JNIEXPORT jlong JNICALL Java_com_vivo_imageprocess_ImageProcessRenderEngine_nativeSetRenderSourceByPath(
        JNIEnv *env, jobject thiz, jlong handle, jstring path, jint coordType) {
    Engine *e = (Engine *) (intptr_t) handle;
    if (e != NULL) e->coordType = coordType;
    return decode_source(env, thiz, e, path, 0, 0);
}

JNIEXPORT jlong JNICALL Java_com_vivo_imageprocess_ImageProcessRenderEngine_nativeSetRenderSourceFromOutside(
        JNIEnv *env, jobject thiz, jlong handle, jobject bitmap, jint direction, jint offsetX) {
    Engine *e = (Engine *) (intptr_t) handle;
    if (e == NULL) return -1;
    e->direction = direction;
    e->offsetX = offsetX;
    return set_source(env, e, bitmap);
}

JNIEXPORT jlong JNICALL Java_com_vivo_imageprocess_ImageProcessRenderEngine_nativeSetOrgDecodeImageSourceFromOutside(
        JNIEnv *env, jobject thiz, jlong handle, jobject bitmap, jint width, jint height) {
    Engine *e = (Engine *) (intptr_t) handle;
    if (e == NULL) return -1;
    e->decodeW = width;
    e->decodeH = height;
    return set_source(env, e, bitmap);
}

JNIEXPORT jlong JNICALL Java_com_vivo_imageprocess_ImageProcessRenderEngine_nativeSetRenderSourceByTexture(
        JNIEnv *env, jobject thiz, jlong handle, jint textureId, jint textureType, jint direction,
        jboolean flipY, jfloatArray matrix, jint offsetX) {
    Engine *e = (Engine *) (intptr_t) handle;
    if (e == NULL) return -1;
    e->texId = textureId;
    e->texType = textureType;
    e->texDirection = direction;
    e->texFlipY = flipY;
    e->texOffsetX = offsetX;
    if (matrix != NULL && (*env)->GetArrayLength(env, matrix) >= 16) {
        (*env)->GetFloatArrayRegion(env, matrix, 0, 16, e->texMatrix);
    }
    return 0;
}

JNIEXPORT jlong JNICALL Java_com_vivo_imageprocess_ImageProcessRenderEngine_nativeSetClearColor(
        JNIEnv *env, jobject thiz, jlong handle, jfloat c1, jfloat c2, jfloat c3, jfloat c4) {
    Engine *e = (Engine *) (intptr_t) handle;
    if (e == NULL) return -1;
    e->clearColor[0] = c1;
    e->clearColor[1] = c2;
    e->clearColor[2] = c3;
    e->clearColor[3] = c4;
    return 0;
}

JNIEXPORT jlong JNICALL Java_com_vivo_imageprocess_ImageProcessRenderEngine_nativeSetZoomMode(
        JNIEnv *env, jobject thiz, jlong handle, jboolean continuous) {
    Engine *e = (Engine *) (intptr_t) handle;
    if (e == NULL) return -1;
    e->zoomContinuous = continuous;
    return 0;
}

JNIEXPORT jlong JNICALL Java_com_vivo_imageprocess_ImageProcessRenderEngine_nativeSetAnalyzeData(
        JNIEnv *env, jobject thiz, jlong handle, jobject bitmap) {
    Engine *e = (Engine *) (intptr_t) handle;
    return e == NULL ? -1 : keep_pixels(env, bitmap, &e->analyze, &e->analyzeW, &e->analyzeH);
}

/* Draws the effect on the current source at the surface size (the source's size before a surface
 * change), as the GL engine draws its frame. */
JNIEXPORT jlong JNICALL Java_com_vivo_imageprocess_ImageProcessRenderEngine_nativeRender(
        JNIEnv *env, jobject thiz, jlong handle) {
    Engine *e = (Engine *) (intptr_t) handle;
    if (e == NULL || e->src == NULL) return -1;
    int w = e->surfW > 0 ? e->surfW : e->srcW, h = e->surfH > 0 ? e->surfH : e->srcH;
    free(e->frame);
    e->frame = malloc(sizeof(jint) * w * h);
    render(e, e->frame, w, h);
    if (!e->firstFrameDone) {
        e->firstFrameDone = 1;
        notify(env, thiz, "notifyFirstRenderFinish");
    }
    return 0;
}

JNIEXPORT jlong JNICALL Java_com_vivo_imageprocess_ImageProcessRenderEngine_nativeRenderToTexture(
        JNIEnv *env, jobject thiz, jlong handle, jint textureId, jint framebufferId, jint width, jint height) {
    Engine *e = (Engine *) (intptr_t) handle;
    if (e == NULL) return -1;
    e->targetTexId = textureId;
    e->targetFbId = framebufferId;
    e->targetW = width;
    e->targetH = height;
    return 0;
}

JNIEXPORT jint JNICALL Java_com_vivo_imageprocess_ImageProcessRenderEngine_nativeGetMaxTextureSize(
        JNIEnv *env, jobject thiz, jlong handle) {
    return MAX_TEXTURE_SIZE;
}

JNIEXPORT jlong JNICALL Java_com_vivo_imageprocess_ImageProcessRenderEngine_nativeSetAdjustOption(
        JNIEnv *env, jobject thiz, jlong handle, jint type, jboolean gray, jfloat progress) {
    Engine *e = (Engine *) (intptr_t) handle;
    if (e == NULL) return -1;
    e->adjustType = type;
    set_adjust(e, type, gray, progress);
    return 0;
}

/* The real engine releases its GL resources here; the stand-in holds none. */
JNIEXPORT void JNICALL Java_com_vivo_imageprocess_ImageProcessRenderEngine_nativePause(
        JNIEnv *env, jobject thiz, jlong handle) {
}

JNIEXPORT jlong JNICALL Java_com_vivo_imageprocess_ImageProcessRenderEngine_nativeSetGrayMask(
        JNIEnv *env, jobject thiz, jlong handle, jobject maskBitmap) {
    Engine *e = (Engine *) (intptr_t) handle;
    return e == NULL ? -1 : keep_pixels(env, maskBitmap, &e->mask, &e->maskW, &e->maskH);
}

/* Luma histogram of the bitmap: histogram.length bins over 0-255. */
JNIEXPORT void JNICALL Java_com_vivo_imageprocess_ImageProcessRenderEngine_nativeGetHistogram(
        JNIEnv *env, jclass clazz, jobject bitmap, jintArray histogram) {
    int w, h;
    jsize bins = histogram == NULL ? 0 : (*env)->GetArrayLength(env, histogram);
    jint *px = bins == 0 ? NULL : read_pixels(env, bitmap, &w, &h);
    if (px == NULL) return;
    jint *count = calloc(bins, sizeof(jint));
    for (long i = 0; i < (long) w * h; i++) {
        int l = (int) (luma((px[i] >> 16) & 0xff, (px[i] >> 8) & 0xff, px[i] & 0xff) + 0.5f);
        count[(l > 255 ? 255 : l) * bins / 256]++;
    }
    (*env)->SetIntArrayRegion(env, histogram, 0, bins, count);
    free(count);
    free(px);
}

/* Sets the bitmap's alpha from the alpha bitmap's alpha channel, scaled to the bitmap. */
JNIEXPORT jlong JNICALL Java_com_vivo_imageprocess_ImageProcessRenderEngine_nativeMergeAlpha2Bitmap(
        JNIEnv *env, jclass clazz, jobject bitmap, jobject alpha) {
    int w, h, aw, ah;
    jint *px = read_pixels(env, bitmap, &w, &h);
    jint *ap = px == NULL ? NULL : read_pixels(env, alpha, &aw, &ah);
    jlong ret = -1;
    if (ap != NULL) {
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                jint a = ap[(y * ah / h) * aw + (x * aw / w)];
                px[y * w + x] = (a & 0xff000000) | (px[y * w + x] & 0xffffff);
            }
        }
        ret = write_pixels(env, bitmap, px, w, h);
    }
    free(ap);
    free(px);
    return ret;
}

JNIEXPORT jlong JNICALL Java_com_vivo_imageprocess_ImageProcessRenderEngine_nativeSetImageLocationParams(
        JNIEnv *env, jobject thiz, jlong handle, jfloat p0, jfloat p1, jfloat p2, jfloat p3, jfloat p4,
        jfloat p5, jfloat p6, jfloat p7, jfloat p8, jfloat p9, jfloat p10, jfloat p11, jfloat p12,
        jfloat p13, jfloat p14, jfloat p15) {
    Engine *e = (Engine *) (intptr_t) handle;
    if (e == NULL) return -1;
    float v[16] = {p0, p1, p2, p3, p4, p5, p6, p7, p8, p9, p10, p11, p12, p13, p14, p15};
    memcpy(e->location, v, sizeof(v));
    return 0;
}

JNIEXPORT jfloat JNICALL Java_com_vivo_imageprocess_ImageProcessRenderEngine_nativeGetAutoRotateAngle(
        JNIEnv *env, jclass clazz, jobject bitmap, jint type, jboolean matchScreenRatio) {
    return 0.0f;
}

/* The filter mode, gray flag and factor go to the CPU effect as an adjust option; the LUT (its
 * row 0) and the mask take their places; the other arguments are kept. */
JNIEXPORT jlong JNICALL Java_com_vivo_imageprocess_ImageProcessRenderEngine_nativeSetImageFilter(
        JNIEnv *env, jobject thiz, jlong handle, jint filterMode, jboolean grayWallpaper, jobject lut,
        jint srcW, jint srcH, jobject mask, jint maskMode, jint referCircleR, jfloat factor) {
    Engine *e = (Engine *) (intptr_t) handle;
    if (e == NULL) return -1;
    e->filterMode = filterMode;
    e->filterSrcW = srcW;
    e->filterSrcH = srcH;
    e->maskMode = maskMode;
    e->referCircleR = referCircleR;
    e->filterFactor = factor;
    set_adjust(e, filterMode, grayWallpaper, factor);
    if (lut != NULL) {
        int lh;
        free(e->lb.lut);
        e->lb.lut = read_pixels(env, lut, &e->lb.lutW, &lh);
    }
    return mask == NULL ? 0 : keep_pixels(env, mask, &e->mask, &e->maskW, &e->maskH);
}
