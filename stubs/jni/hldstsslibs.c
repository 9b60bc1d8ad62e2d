/*
 * Stand-in for the thermal sensor's native library libhldstsslibs (loaded by com.obbelix.tss.CTssLibs).
 * Built by the Maven build with the machine's gcc into target/native. Only the natives that the app
 * calls are here: jnigetTemperature and jniSetCalibTemperature.
 *
 * jnigetTemperature(grid[32][32] in Celsius, timeFilter, sensorType, roi {left, top, right, bottom})
 * returns the JSON that FsdkV2 reads, computed from the grid cells inside the region:
 *   Temp       hottest cell + calibration
 *   TempRBody  mean of the cells within 0.5 C of the hottest + calibration
 *   UpperTemp  mean of the region's upper rows + calibration
 *   DownTemp   mean of the region's lower rows + calibration
 *   MaskStat   1 when the lower rows are more than 1 C cooler than the upper rows (mouth covered), else 0
 * With timeFilter set, Temp and TempRBody are averaged over the last 4 such calls. An empty region
 * gives zeros. The sensor type is not used.
 */
#include <jni.h>
#include <stdio.h>

#define N 32
#define FILTER 4

static double calib = 0.0;
static double histT[FILTER], histB[FILTER];
static int histCount = 0, histNext = 0;

/* two decimals with a '.', whatever the process locale */
static char *num(char *out, double v)
{
    long h = (long) (v * 100 + (v < 0 ? -0.5 : 0.5));
    snprintf(out, 24, "%s%ld.%02ld", h < 0 ? "-" : "", (h < 0 ? -h : h) / 100, (h < 0 ? -h : h) % 100);
    return out;
}

JNIEXPORT void JNICALL Java_com_obbelix_tss_CTssLibs_jniSetCalibTemperature(JNIEnv *env, jobject self, jdouble shift)
{
    calib = shift;
}

JNIEXPORT jstring JNICALL Java_com_obbelix_tss_CTssLibs_jnigetTemperature(JNIEnv *env, jobject self,
        jobjectArray pix, jboolean timeFilter, jint sensorType, jdoubleArray rect)
{
    double g[N][N], roi[4];
    int rows = (*env)->GetArrayLength(env, pix);
    for (int r = 0; r < N; r++) {
        for (int c = 0; c < N; c++) g[r][c] = 0;
        if (r >= rows) continue;
        jdoubleArray row = (jdoubleArray) (*env)->GetObjectArrayElement(env, pix, r);
        if (row == NULL) continue;
        int n = (*env)->GetArrayLength(env, row);
        (*env)->GetDoubleArrayRegion(env, row, 0, n < N ? n : N, g[r]);
        (*env)->DeleteLocalRef(env, row);
    }
    (*env)->GetDoubleArrayRegion(env, rect, 0, 4, roi);

    double max = -1e9, upSum = 0, downSum = 0, mid = (roi[1] + roi[3]) / 2;
    int count = 0, upCount = 0, downCount = 0;
    for (int r = 0; r < N; r++)
        for (int c = 0; c < N; c++) {
            if (c < roi[0] || c > roi[2] || r < roi[1] || r > roi[3]) continue;
            count++;
            if (g[r][c] > max) max = g[r][c];
            if (r < mid) { upSum += g[r][c]; upCount++; } else { downSum += g[r][c]; downCount++; }
        }

    double temp = 0, body = 0, upper = 0, down = 0;
    int mask = 0;
    if (count > 0) {
        double hotSum = 0;
        int hotCount = 0;
        for (int r = 0; r < N; r++)
            for (int c = 0; c < N; c++) {
                if (c < roi[0] || c > roi[2] || r < roi[1] || r > roi[3]) continue;
                if (g[r][c] >= max - 0.5) { hotSum += g[r][c]; hotCount++; }
            }
        temp = max + calib;
        body = hotSum / hotCount + calib;
        upper = (upCount ? upSum / upCount : max) + calib;
        down = (downCount ? downSum / downCount : max) + calib;
        mask = upCount && downCount && down < upper - 1.0;
    }
    if (timeFilter && count > 0) {
        histT[histNext] = temp;
        histB[histNext] = body;
        histNext = (histNext + 1) % FILTER;
        if (histCount < FILTER) histCount++;
        temp = body = 0;
        for (int i = 0; i < histCount; i++) { temp += histT[i]; body += histB[i]; }
        temp /= histCount;
        body /= histCount;
    }

    char json[256], t[24], b[24], u[24], d[24];
    snprintf(json, sizeof json, "{\"Temp\":%s,\"TempRBody\":%s,\"MaskStat\":%d,\"UpperTemp\":%s,\"DownTemp\":%s}",
             num(t, temp), num(b, body), mask, num(u, upper), num(d, down));
    return (*env)->NewStringUTF(env, json);
}
