package app.editor.base.common.util;

/**
 * Which flavour of the app this build is, told by its package name: com.camera.&lt;words of its DCIM folder&gt;.
 */
public class AppUtils {
    public static boolean isOneS20Camera(String packageName) {
        return isFlavour(packageName, "one s20 camera");
    }

    public static boolean isOs13Camera(String packageName) {
        return isFlavour(packageName, "os13 camera");
    }

    public static boolean isCoolMiCamera(String packageName) {
        return isFlavour(packageName, "cool mi camera");
    }

    public static boolean isOneS10Camera(String packageName) {
        return isFlavour(packageName, "one s10 camera");
    }

    public static boolean isS20Camera(String packageName) {
        return isFlavour(packageName, "s20 camera");
    }

    public static boolean isSCamera2(String packageName) {
        return isFlavour(packageName, "s camera 2");
    }

    public static boolean isMixCamera(String packageName) {
        return isFlavour(packageName, "mix camera");
    }

    public static boolean isOneHwCamera(String packageName) {
        return isFlavour(packageName, "one hw camera");
    }

    public static boolean isOs14Camera(String packageName) {
        return isFlavour(packageName, "os14 camera");
    }

    private static boolean isFlavour(String packageName, String folder) {
        return ("com.camera." + folder.replace(' ', '.')).equals(packageName);
    }
}
