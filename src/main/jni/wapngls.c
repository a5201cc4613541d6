/* libwapngls: 图层移动的本地方法 */
#include <jni.h>

static jclass layerClass;
static jfieldID heightField;
static jfieldID widthField;
static jfieldID speedField;
static jfieldID speedDeltaField;

/* myWallpaperService.Init: 取得Layer类及其字段，只取一次 */
JNIEXPORT void JNICALL Java_com_garsavia_wallpaper_myWallpaperService_Init(JNIEnv *env, jobject self)
{
	jclass layer;
	if (layerClass != NULL)
		return;
	layer = (*env)->FindClass(env, "com/garsavia/wallpaper/Layer");
	if (layer == NULL)
		return;
	layerClass = (*env)->NewGlobalRef(env, layer);
	heightField = (*env)->GetFieldID(env, layerClass, "height", "I");
	widthField = (*env)->GetFieldID(env, layerClass, "width", "I");
	speedField = (*env)->GetFieldID(env, layerClass, "speed", "I");
	speedDeltaField = (*env)->GetFieldID(env, layerClass, "speedDelta", "I");
}

/* 移动一步：纵向按speed乘以dy，横向加speedDelta */
static void move(JNIEnv *env, jobject layer, jint dy)
{
	jint speed = (*env)->GetIntField(env, layer, speedField);
	jint height = (*env)->GetIntField(env, layer, heightField);
	jint width = (*env)->GetIntField(env, layer, widthField);
	(*env)->SetIntField(env, layer, heightField, height + dy * speed);
	(*env)->SetIntField(env, layer, widthField, width + (*env)->GetIntField(env, layer, speedDeltaField));
}

/* Layer.piaoluoso: 飘落 */
JNIEXPORT void JNICALL Java_com_garsavia_wallpaper_Layer_piaoluoso(JNIEnv *env, jobject self)
{
	move(env, self, 1);
}

/* Layer.maopaoso: 冒泡 */
JNIEXPORT void JNICALL Java_com_garsavia_wallpaper_Layer_maopaoso(JNIEnv *env, jobject self)
{
	move(env, self, -1);
}
