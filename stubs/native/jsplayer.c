/*
 * Stand-in (stubs/) for the app's native player library "jsplayer", which is a renderer and
 * decoder and is not rebuilt here. It implements the native methods that the Java code declares,
 * handing the real work on to Debian's FFmpeg libraries; it draws and sounds nothing.
 */
#include <jni.h>
#include <pthread.h>
#include <stdio.h>
#include <time.h>
#include <unistd.h>
#include <libavformat/avformat.h>
#include <libavcodec/avcodec.h>
#include <libavutil/channel_layout.h>
#include <libavutil/pixdesc.h>
#include <libavutil/samplefmt.h>
#include <libswscale/swscale.h>

#define STREAM_INFO_SIGNATURE \
    "(IILjava/lang/String;DIILjava/lang/String;IILjava/lang/String;Ljava/lang/String;Ljava/lang/String;D)V"

static jstring new_string(JNIEnv *env, const char *s)
{
    return s ? (*env)->NewStringUTF(env, s) : NULL;
}

static const char *tag(AVDictionary *metadata, const char *key)
{
    AVDictionaryEntry *entry = av_dict_get(metadata, key, NULL, 0);
    return entry ? entry->value : NULL;
}

/* Opens a file and reads its stream information, or returns NULL. */
static AVFormatContext *open_file(JNIEnv *env, jstring jpath, AVDictionary **options)
{
    const char *path = (*env)->GetStringUTFChars(env, jpath, NULL);
    AVFormatContext *fmt = NULL;
    int ok = avformat_open_input(&fmt, path, NULL, options) >= 0;
    (*env)->ReleaseStringUTFChars(env, jpath, path);
    if (ok && avformat_find_stream_info(fmt, NULL) >= 0)
        return fmt;
    avformat_close_input(&fmt);
    return NULL;
}

static double stream_duration(AVFormatContext *fmt, AVStream *st)
{
    if (st->duration != AV_NOPTS_VALUE)
        return st->duration * av_q2d(st->time_base);
    return fmt->duration != AV_NOPTS_VALUE ? fmt->duration / (double) AV_TIME_BASE : 0.0;
}

/*
 * Calls back the named Java method once per stream of the file: media type (AVMEDIA_TYPE_*),
 * stream index, codec name, frame rate, width, height, a text (a video's pixel format, or an audio
 * stream's "channel count,channel layout,sample format"), bit rate, sample rate, language, title,
 * handler and the duration in seconds. Returns the number of streams, or -1 when the file can't be
 * opened.
 */
static jint probe_streams(JNIEnv *env, jobject thiz, jstring jpath, const char *callback)
{
    AVFormatContext *fmt = open_file(env, jpath, NULL);
    if (!fmt)
        return -1;
    jmethodID mid = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, thiz), callback, STREAM_INFO_SIGNATURE);
    int count = mid ? (int) fmt->nb_streams : -1;
    for (int i = 0; i < count && !(*env)->ExceptionCheck(env); i++) {
        AVStream *st = fmt->streams[i];
        AVCodecParameters *par = st->codecpar;
        char text[128] = "";
        if (par->codec_type == AVMEDIA_TYPE_VIDEO) {
            const char *pix_fmt = av_get_pix_fmt_name(par->format);
            snprintf(text, sizeof text, "%s", pix_fmt ? pix_fmt : "unknown");
        } else if (par->codec_type == AVMEDIA_TYPE_AUDIO) {
            char layout[64] = "unknown";
            const char *sample_fmt = av_get_sample_fmt_name(par->format);
            av_channel_layout_describe(&par->ch_layout, layout, sizeof layout);
            snprintf(text, sizeof text, "%d,%s,%s", par->ch_layout.nb_channels, layout,
                     sample_fmt ? sample_fmt : "unknown");
        }
        AVRational rate = st->avg_frame_rate.den ? st->avg_frame_rate : st->r_frame_rate;
        jstring codec = new_string(env, avcodec_get_name(par->codec_id));
        jstring jtext = new_string(env, text);
        jstring language = new_string(env, tag(st->metadata, "language"));
        jstring title = new_string(env, tag(st->metadata, "title"));
        jstring handler = new_string(env, tag(st->metadata, "handler_name"));
        (*env)->CallVoidMethod(env, thiz, mid, (jint) par->codec_type, (jint) i, codec,
                               rate.den ? av_q2d(rate) : 0.0, (jint) par->width, (jint) par->height, jtext,
                               (jint) par->bit_rate, (jint) par->sample_rate, language, title, handler,
                               stream_duration(fmt, st));
        (*env)->DeleteLocalRef(env, codec);
        (*env)->DeleteLocalRef(env, jtext);
        (*env)->DeleteLocalRef(env, language);
        (*env)->DeleteLocalRef(env, title);
        (*env)->DeleteLocalRef(env, handler);
    }
    avformat_close_input(&fmt);
    return count;
}

/*
 * Decodes the first video frame of the file into the caller's bitmap, scaled to its size, and
 * returns the frame's width / height; 0 when the file has no video frame.
 */
static jdouble thumbnail(JNIEnv *env, jstring jpath, jobject bitmap)
{
    AVFormatContext *fmt = open_file(env, jpath, NULL);
    if (!fmt)
        return 0.0;
    const AVCodec *decoder = NULL;
    AVCodecContext *ctx = NULL;
    AVPacket *pkt = av_packet_alloc();
    AVFrame *frame = av_frame_alloc();
    double ratio = 0.0;
    int got = 0;
    int vs = av_find_best_stream(fmt, AVMEDIA_TYPE_VIDEO, -1, -1, &decoder, 0);
    if (vs < 0 || !(ctx = avcodec_alloc_context3(decoder))
        || avcodec_parameters_to_context(ctx, fmt->streams[vs]->codecpar) < 0 || avcodec_open2(ctx, decoder, NULL) < 0)
        goto out;
    while (!got && av_read_frame(fmt, pkt) >= 0) {
        if (pkt->stream_index == vs && avcodec_send_packet(ctx, pkt) >= 0)
            got = avcodec_receive_frame(ctx, frame) >= 0;
        av_packet_unref(pkt);
    }
    if (!got && avcodec_send_packet(ctx, NULL) >= 0)
        got = avcodec_receive_frame(ctx, frame) >= 0;
    if (!got || frame->width <= 0 || frame->height <= 0)
        goto out;
    jclass cls = (*env)->GetObjectClass(env, bitmap);
    int width = (*env)->CallIntMethod(env, bitmap, (*env)->GetMethodID(env, cls, "getWidth", "()I"));
    int height = (*env)->CallIntMethod(env, bitmap, (*env)->GetMethodID(env, cls, "getHeight", "()I"));
    jintArray pixels = (*env)->NewIntArray(env, width * height);
    jint *argb = (*env)->GetIntArrayElements(env, pixels, NULL);
    /* AV_PIX_FMT_RGB32 is native-endian 0xAARRGGBB, the layout of Java's ARGB ints. */
    struct SwsContext *sws = sws_getContext(frame->width, frame->height, frame->format, width, height,
                                            AV_PIX_FMT_RGB32, SWS_BILINEAR, NULL, NULL, NULL);
    uint8_t *dst[4] = {(uint8_t *) argb};
    int dst_linesize[4] = {width * 4};
    sws_scale(sws, (const uint8_t *const *) frame->data, frame->linesize, 0, frame->height, dst, dst_linesize);
    sws_freeContext(sws);
    (*env)->ReleaseIntArrayElements(env, pixels, argb, 0);
    (*env)->CallVoidMethod(env, bitmap, (*env)->GetMethodID(env, cls, "setPixels", "([IIIIIII)V"),
                           pixels, 0, width, 0, 0, width, height);
    (*env)->DeleteLocalRef(env, pixels);
    if (!(*env)->ExceptionCheck(env))
        ratio = (double) frame->width / frame->height;
out:
    av_frame_free(&frame);
    av_packet_free(&pkt);
    avcodec_free_context(&ctx);
    avformat_close_input(&fmt);
    return ratio;
}

JNIEXPORT jint JNICALL Java_com_caldeto_jsplayer_MainActivity_naGetFileStreamInfos(JNIEnv *env, jobject thiz, jstring path)
{
    return probe_streams(env, thiz, path, "setFileEachStreamInfo");
}

JNIEXPORT jint JNICALL Java_com_caldeto_jsplayer_SubActivity_naGetFileStreamInfosSubActivity(JNIEnv *env, jobject thiz, jstring path)
{
    return probe_streams(env, thiz, path, "setFileEachStreamInfoSubActivity");
}

JNIEXPORT jdouble JNICALL Java_com_caldeto_jsplayer_MainActivity_naGetBitmapThumbnailNativeMainActivity(
    JNIEnv *env, jobject thiz, jstring path, jobject bitmap)
{
    return thumbnail(env, path, bitmap);
}

JNIEXPORT jdouble JNICALL Java_com_caldeto_jsplayer_SubActivity_getBitmapThumbnailNativeSubActivity(
    JNIEnv *env, jobject thiz, jstring path, jobject bitmap)
{
    return thumbnail(env, path, bitmap);
}

/*
 * Playback. The stand-in decodes and shows nothing: setDataSourceNative opens the file, reports
 * its streams and runs a clock from the requested start time, paced by wall time. The clock calls
 * onFFmpegUpdateTimeCalledAtNDK a few times a second (while paused, with the same time) and once
 * more past the duration, so that the Java side sees the end of the file. Pause, seek and stop act
 * on that clock, from FFmpegPlayer or from AudioPlaybackService.
 */
static JavaVM *vm;
static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static struct {
    int running, paused, stop;
    double position, duration, since; /* seconds; position is the time at wall time "since" */
    pthread_t thread;
    jobject player, audio_track;      /* global references */
    jmethodID update_time;
} clock_state;

static double now(void)
{
    struct timespec ts;
    clock_gettime(CLOCK_MONOTONIC, &ts);
    return ts.tv_sec + ts.tv_nsec / 1e9;
}

/* The clock's time; call with the lock held. */
static double position_locked(void)
{
    return clock_state.paused ? clock_state.position : clock_state.position + now() - clock_state.since;
}

static void *run_clock(void *arg)
{
    JNIEnv *env;
    JavaVMAttachArgs args = {JNI_VERSION_1_6, "jsplayer-clock", NULL};
    (*vm)->AttachCurrentThreadAsDaemon(vm, (void **) &env, &args);
    for (;;) {
        pthread_mutex_lock(&lock);
        int stop = clock_state.stop;
        double position = position_locked(), duration = clock_state.duration;
        pthread_mutex_unlock(&lock);
        if (stop)
            break;
        (*env)->CallVoidMethod(env, clock_state.player, clock_state.update_time, position, duration, 0.0);
        if ((*env)->ExceptionCheck(env)) {
            (*env)->ExceptionDescribe(env);
            (*env)->ExceptionClear(env);
        }
        if (position > duration)
            break; /* the end of the file was just reported */
        usleep(250 * 1000);
    }
    (*vm)->DetachCurrentThread(vm);
    return NULL;
}

static void stop_clock(JNIEnv *env)
{
    pthread_mutex_lock(&lock);
    int running = clock_state.running;
    clock_state.stop = 1;
    clock_state.running = 0;
    pthread_mutex_unlock(&lock);
    if (!running)
        return;
    if (!pthread_equal(pthread_self(), clock_state.thread))
        pthread_join(clock_state.thread, NULL);
    else
        pthread_detach(clock_state.thread);
    if (clock_state.audio_track) {
        jclass cls = (*env)->GetObjectClass(env, clock_state.audio_track);
        (*env)->CallVoidMethod(env, clock_state.audio_track, (*env)->GetMethodID(env, cls, "release", "()V"));
        (*env)->DeleteGlobalRef(env, clock_state.audio_track);
        clock_state.audio_track = NULL;
    }
    (*env)->DeleteGlobalRef(env, clock_state.player);
    clock_state.player = NULL;
}

static void pause_clock(int pause)
{
    pthread_mutex_lock(&lock);
    if (clock_state.running && pause != clock_state.paused) {
        clock_state.position = position_locked();
        clock_state.since = now();
        clock_state.paused = pause;
    }
    pthread_mutex_unlock(&lock);
}

static void seek_clock(double seconds)
{
    pthread_mutex_lock(&lock);
    if (clock_state.running) {
        clock_state.position = seconds;
        clock_state.since = now();
    }
    pthread_mutex_unlock(&lock);
}

/* Copies a java.util.Map<String, String> into an AVDictionary. */
static AVDictionary *to_dictionary(JNIEnv *env, jobject map)
{
    AVDictionary *dict = NULL;
    if (!map)
        return NULL;
    jobject entries = (*env)->CallObjectMethod(env, map, (*env)->GetMethodID(env, (*env)->GetObjectClass(env, map),
                                                                           "entrySet", "()Ljava/util/Set;"));
    jobjectArray array = (*env)->CallObjectMethod(env, entries, (*env)->GetMethodID(env,
                                                  (*env)->GetObjectClass(env, entries), "toArray", "()[Ljava/lang/Object;"));
    jclass entry_class = (*env)->FindClass(env, "java/util/Map$Entry");
    jmethodID get_key = (*env)->GetMethodID(env, entry_class, "getKey", "()Ljava/lang/Object;");
    jmethodID get_value = (*env)->GetMethodID(env, entry_class, "getValue", "()Ljava/lang/Object;");
    for (int i = 0; i < (*env)->GetArrayLength(env, array); i++) {
        jobject entry = (*env)->GetObjectArrayElement(env, array, i);
        jstring key = (*env)->CallObjectMethod(env, entry, get_key);
        jstring value = (*env)->CallObjectMethod(env, entry, get_value);
        if (key && value) {
            const char *k = (*env)->GetStringUTFChars(env, key, NULL), *v = (*env)->GetStringUTFChars(env, value, NULL);
            av_dict_set(&dict, k, v, 0);
            (*env)->ReleaseStringUTFChars(env, key, k);
            (*env)->ReleaseStringUTFChars(env, value, v);
        }
    }
    return dict;
}

JNIEXPORT jint JNICALL Java_com_caldeto_jsplayer_FFmpegPlayer_setDataSourceNative(
    JNIEnv *env, jobject thiz, jboolean is_hw_dec_mode_forced, jstring path, jobject options,
    jint video_stream, jint audio_stream, jint subtitle_stream, jstring external_sub_file_path,
    jdouble start_time, jdouble stream_duration, jint buffer_size, jint cores)
{
    stop_clock(env);
    AVDictionary *dict = to_dictionary(env, options);
    AVFormatContext *fmt = open_file(env, path, &dict);
    av_dict_free(&dict);
    if (!fmt)
        return AVERROR_INVALIDDATA;
    /* An external subtitle file is probed too, and its streams are reported after the file's own. */
    AVFormatContext *sub = NULL;
    if (external_sub_file_path && (*env)->GetStringUTFLength(env, external_sub_file_path) > 0)
        sub = open_file(env, external_sub_file_path, NULL);
    jclass player_class = (*env)->GetObjectClass(env, thiz);
    jclass info_class = (*env)->FindClass(env, "com/caldeto/jsplayer/FFmpegStreamInfo");
    jmethodID info_init = (*env)->GetMethodID(env, info_class, "<init>",
                                              "(IILjava/lang/String;Ljava/lang/String;Ljava/lang/String;)V");
    int count = fmt->nb_streams + (sub ? sub->nb_streams : 0);
    jobjectArray streams = (*env)->NewObjectArray(env, count, info_class, NULL);
    int audio = -1;
    for (int i = 0; i < count; i++) {
        int own = i < (int) fmt->nb_streams;
        AVStream *st = own ? fmt->streams[i] : sub->streams[i - fmt->nb_streams];
        AVCodecParameters *par = st->codecpar;
        if (own && par->codec_type == AVMEDIA_TYPE_AUDIO && (audio < 0 || i == audio_stream))
            audio = i;
        jstring codec = new_string(env, avcodec_get_name(par->codec_id));
        jstring language = new_string(env, tag(st->metadata, "language"));
        jobject info = (*env)->NewObject(env, info_class, info_init, (jint) par->codec_type, (jint) i, codec, language,
                                         own ? path : external_sub_file_path);
        (*env)->SetObjectArrayElement(env, streams, i, info);
    }
    avformat_close_input(&sub);
    (*env)->CallVoidMethod(env, thiz, (*env)->GetMethodID(env, player_class, "setStreamsInfo",
                                                          "([Lcom/caldeto/jsplayer/FFmpegStreamInfo;)V"), streams);
    jobject track = NULL;
    if (audio >= 0) {
        AVCodecParameters *par = fmt->streams[audio]->codecpar;
        track = (*env)->CallObjectMethod(env, thiz, (*env)->GetMethodID(env, player_class, "prepareAudioTrack",
                                         "(II)Landroid/media/AudioTrack;"), par->sample_rate, par->ch_layout.nb_channels);
    }
    double duration = fmt->duration != AV_NOPTS_VALUE ? fmt->duration / (double) AV_TIME_BASE : 0.0;
    avformat_close_input(&fmt);
    if ((*env)->ExceptionCheck(env))
        return AVERROR_EXTERNAL;

    pthread_mutex_lock(&lock);
    clock_state.player = (*env)->NewGlobalRef(env, thiz);
    clock_state.audio_track = track ? (*env)->NewGlobalRef(env, track) : NULL;
    clock_state.update_time = (*env)->GetMethodID(env, player_class, "onFFmpegUpdateTimeCalledAtNDK", "(DDD)V");
    clock_state.position = start_time;
    clock_state.duration = duration;
    clock_state.since = now();
    clock_state.paused = 0;
    clock_state.stop = 0;
    clock_state.running = 1;
    pthread_create(&clock_state.thread, NULL, run_clock, NULL);
    pthread_mutex_unlock(&lock);
    return 0;
}

JNIEXPORT void JNICALL Java_com_caldeto_jsplayer_FFmpegPlayer_pauseNative(JNIEnv *env, jobject thiz, jboolean pause)
{
    pause_clock(pause);
}

JNIEXPORT void JNICALL Java_com_caldeto_jsplayer_FFmpegPlayer_seekNative(JNIEnv *env, jobject thiz, jdouble seconds)
{
    seek_clock(seconds);
}

JNIEXPORT void JNICALL Java_com_caldeto_jsplayer_FFmpegPlayer_stopNative(JNIEnv *env, jobject thiz)
{
    stop_clock(env);
}

JNIEXPORT void JNICALL Java_com_caldeto_jsplayer_AudioPlaybackService_naStartServicePlayback(JNIEnv *env, jobject thiz)
{
    pause_clock(0);
}

JNIEXPORT void JNICALL Java_com_caldeto_jsplayer_AudioPlaybackService_naStopServicePlayback(JNIEnv *env, jobject thiz, jint eof)
{
    stop_clock(env);
}

JNIEXPORT void JNICALL Java_com_caldeto_jsplayer_AudioPlaybackService_naToggleAudioPlaybackPause(JNIEnv *env, jobject thiz, jint pause)
{
    pause_clock(pause != 0);
}

JNIEXPORT void JNICALL Java_com_caldeto_jsplayer_AudioPlaybackService_naStreamSeekInService(JNIEnv *env, jobject thiz, jint seconds)
{
    seek_clock(seconds);
}

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *java_vm, void *reserved)
{
    vm = java_vm;
    av_log_set_level(AV_LOG_QUIET);
    return JNI_VERSION_1_6;
}
