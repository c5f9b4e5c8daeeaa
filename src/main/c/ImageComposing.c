/*
 * ImageComposing_V1_1: the native image layout of com.nornefen.utils.ImageProviderData.
 *
 * parseImageComposing lays a show's images out in rows inside a frame screenW wide, in their order.
 * A row takes images until their aspect ratios (ImageL / ImageH) add up to at least `middle`; a last
 * row that falls short joins the row before it. All images of a row get the row's height, so each
 * keeps its proportions and the row fills the frame's width; a single image fills the width.
 * Neighbouring images are iScale pixels apart. At most iImageNum images are laid out (0: all of them);
 * the other tuning values (left, right, column) are not used.
 * The result goes into outcomp: ViewL x ViewH is the frame, pImageResult holds one OutImageResult
 * (the class of outimage) per image with its ImageNo, size (ImageL, ImageH) and top-left (ImageX, ImageY).
 * erroCode is 0 on success and -1 when a size or the width is not positive (OutComposing2 lists the codes).
 */
#include <jni.h>
#include <stdlib.h>

static int round_px(double v) {
	return (int) (v + 0.5);
}

JNIEXPORT jobject JNICALL Java_com_nornefen_utils_ImageProviderData_parseImageComposing(JNIEnv *env,
		jobject thiz, jobjectArray list, jint rowCount, jint screenW, jint iScale, jdouble left, jdouble middle,
		jint right, jdouble column, jint iImageNum, jobject outcomp, jobject outimage) {
	jclass outClass = (*env)->GetObjectClass(env, outcomp);
	jclass resClass = (*env)->GetObjectClass(env, outimage);
	jmethodID resInit = (*env)->GetMethodID(env, resClass, "<init>", "()V");
	jfieldID resL = (*env)->GetFieldID(env, resClass, "ImageL", "I");
	jfieldID resH = (*env)->GetFieldID(env, resClass, "ImageH", "I");
	jfieldID resNo = (*env)->GetFieldID(env, resClass, "ImageNo", "I");
	jfieldID resX = (*env)->GetFieldID(env, resClass, "ImageX", "I");
	jfieldID resY = (*env)->GetFieldID(env, resClass, "ImageY", "I");
	int n = rowCount;
	int gap = iScale;
	int i, start, y = 0, error = 0;
	int *w, *h, *no;
	double *ratio;
	jobjectArray results;

	if (iImageNum > 0 && iImageNum < n) {
		n = iImageNum;
	}
	if (n < 0) {
		n = 0;
	}
	w = (int *) malloc(sizeof(int) * (n + 1));
	h = (int *) malloc(sizeof(int) * (n + 1));
	no = (int *) malloc(sizeof(int) * (n + 1));
	ratio = (double *) malloc(sizeof(double) * (n + 1));
	for (i = 0; i < n; i++) {
		jobject in = (*env)->GetObjectArrayElement(env, list, i);
		jclass inClass = (*env)->GetObjectClass(env, in);
		w[i] = (*env)->GetIntField(env, in, (*env)->GetFieldID(env, inClass, "ImageL", "I"));
		h[i] = (*env)->GetIntField(env, in, (*env)->GetFieldID(env, inClass, "ImageH", "I"));
		no[i] = (*env)->GetIntField(env, in, (*env)->GetFieldID(env, inClass, "ImageNo", "I"));
		if (w[i] <= 0 || h[i] <= 0) {
			error = 1;
		} else {
			ratio[i] = (double) w[i] / h[i];
		}
		(*env)->DeleteLocalRef(env, inClass);
		(*env)->DeleteLocalRef(env, in);
	}
	if (screenW <= 0 || n == 0) {
		error = 1;
	}
	if (error) {
		n = 0;
	}

	results = (*env)->NewObjectArray(env, n, resClass, NULL);
	for (start = 0; start < n;) {
		int end = start, x = 0, rowH;
		double sum = 0, exactH;
		/* Takes images while the row's ratio is short of middle; a short rest joins this row. */
		while (end < n && sum < middle) {
			sum += ratio[end++];
		}
		if (end < n) {
			double rest = 0;
			for (i = end; i < n; i++) {
				rest += ratio[i];
			}
			if (rest < middle) {
				sum += rest;
				end = n;
			}
		}
		exactH = (screenW - gap * (end - start - 1)) / sum;
		rowH = round_px(exactH);
		for (i = start; i < end; i++) {
			/* The last image of a row takes what is left, so the row ends at the frame's edge. */
			int cellW = i == end - 1 ? screenW - x : round_px(exactH * ratio[i]);
			jobject res = (*env)->NewObject(env, resClass, resInit);
			(*env)->SetIntField(env, res, resL, cellW);
			(*env)->SetIntField(env, res, resH, rowH);
			(*env)->SetIntField(env, res, resNo, no[i]);
			(*env)->SetIntField(env, res, resX, x);
			(*env)->SetIntField(env, res, resY, y);
			(*env)->SetObjectArrayElement(env, results, i, res);
			(*env)->DeleteLocalRef(env, res);
			x += cellW + gap;
		}
		y += rowH + gap;
		start = end;
	}
	free(w);
	free(h);
	free(no);
	free(ratio);

	(*env)->SetIntField(env, outcomp, (*env)->GetFieldID(env, outClass, "ViewL", "I"), error ? 0 : screenW);
	(*env)->SetIntField(env, outcomp, (*env)->GetFieldID(env, outClass, "ViewH", "I"), n > 0 ? y - gap : 0);
	(*env)->SetIntField(env, outcomp, (*env)->GetFieldID(env, outClass, "OutCount", "I"), n);
	(*env)->SetIntField(env, outcomp, (*env)->GetFieldID(env, outClass, "erroCode", "I"), error ? -1 : 0);
	(*env)->SetObjectField(env, outcomp, (*env)->GetFieldID(env, outClass, "pImageResult", "[Ljava/lang/Object;"),
			results);
	return outcomp;
}
