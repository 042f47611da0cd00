/*
 * Adds one file to a ClassLoader by reading and rewriting internal fields through reflection,
 * picking a strategy by API level. install returns quietly, with a debug log, if the file is null
 * or missing. On API 26 and newer, or an API 25 preview build, it tries DexElementsInjector and
 * falls back to DexListInjector. On API 23 to 25 it tries DexListInjector and falls back to
 * DexFileArrayInjector, and below 23 it uses DexFileArrayInjector alone. A failure in a fallback
 * propagates out of install as a Throwable. Field and method names come from StringDecoder at run
 * time, and the static synchronized install locks the class so two installs do not rewrite the
 * same fields at once.
 */
package com.miui.zeus.mimo.sdk;

import android.annotation.TargetApi;
import android.os.Build;

import com.xiaomi.gamecenter.sdk.robust.ChangeQuickRedirect;
import com.xiaomi.gamecenter.sdk.robust.PatchProxy;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import mimo_1011.strings.decoder.StringDecoder;

public class DexInjector {
    /**
     * Tag used for every Logger call in this class.
     */
    private static final String logTag;
    public static ChangeQuickRedirect changeQuickRedirect;

    static {
        byte[] encoded = new byte[]{};
        logTag = StringDecoder.decode(encoded, "");
    }

    public static synchronized void install(ClassLoader classLoader, File file) throws Throwable {
        ChangeQuickRedirect changeQuickRedirect = DexInjector.changeQuickRedirect;
        if (PatchProxy.proxy(new Object[]{classLoader, file}, null, changeQuickRedirect, true, 2655, new Class[]{ClassLoader.class, File.class}, Void.TYPE).isSupported) {
            return;
        }
        // A null file short-circuits here, so file.exists() is never called on null and the method
        // falls through to the debug log.
        if (file != null && file.exists()) {
            int sdkInt = Build.VERSION.SDK_INT;
            // API 26 and newer, or an API 25 preview build
            if (sdkInt == Build.VERSION_CODES.N_MR1 && DexInjector.getPreviewSdkInt() != 0 || sdkInt > Build.VERSION_CODES.N_MR1) {
                try {
                    DexElementsInjector.install(classLoader, file);
                }
                catch (Throwable throwable) {
                    // The first strategy's failure is logged as a warning with the API level and
                    // message, then the fallback runs. If the fallback also throws, that exception
                    // leaves install.
                    StringBuilder message = new StringBuilder();
                    message.append(StringDecoder.decode(new byte[]{}, ""));
                    message.append(Build.VERSION.SDK_INT);
                    message.append(StringDecoder.decode(new byte[]{}, ""));
                    message.append(throwable.getMessage());
                    message.append(StringDecoder.decode(new byte[]{}, ""));
                    Logger.warn(logTag, message.toString());
                    DexListInjector.install(classLoader, file);
                }
            } else if (sdkInt >= Build.VERSION_CODES.M) {
                try {
                    DexListInjector.install(classLoader, file);
                }
                catch (Throwable throwable) {
                    StringBuilder message = new StringBuilder();
                    message.append(StringDecoder.decode(new byte[]{}, ""));
                    message.append(Build.VERSION.SDK_INT);
                    message.append(StringDecoder.decode(new byte[]{}, ""));
                    message.append(throwable.getMessage());
                    message.append(StringDecoder.decode(new byte[]{}, ""));
                    // This fallback failure is logged as an error rather than a warning before the
                    // array-based strategy runs.
                    Logger.error(logTag, message.toString());
                    DexFileArrayInjector.install(classLoader, file);
                }
            } else {
                // Below API 23 there is no first attempt to fall back from, so any failure here
                // goes straight to the caller.
                DexFileArrayInjector.install(classLoader, file);
            }
            return;
        }
        StringBuilder message = new StringBuilder();
        message.append(StringDecoder.decode(new byte[]{}, ""));
        message.append(file);
        message.append(StringDecoder.decode(new byte[]{}, ""));
        Logger.debug(logTag, message.toString());
    }

    @TargetApi(value=Build.VERSION_CODES.M)
    private static int getPreviewSdkInt() {
        try {
            return Build.VERSION.PREVIEW_SDK_INT;
        }
        catch (Throwable throwable) {
            return 1;
        }
    }

    /**
     * Strategy that rebuilds an element array from a combined file list through a one-argument
     * List method on an inner object of the class loader.
     */
    public static final class DexElementsInjector {
        public static ChangeQuickRedirect changeQuickRedirect;

        private DexElementsInjector() {
        }

        public static void install(ClassLoader classLoader, File file) throws Throwable {
            ChangeQuickRedirect changeQuickRedirect = DexElementsInjector.changeQuickRedirect;
            if (PatchProxy.proxy(new Object[]{classLoader, file}, null, changeQuickRedirect, true, 2661, new Class[]{ClassLoader.class, File.class}, Void.TYPE).isSupported) {
                return;
            }
            DexElementsInjector.injectDexFile(classLoader, file);
        }

        private static void injectDexFile(ClassLoader classLoader, File file) throws Throwable {
            ChangeQuickRedirect changeQuickRedirect = DexElementsInjector.changeQuickRedirect;
            if (PatchProxy.proxy(new Object[]{classLoader, file}, null, changeQuickRedirect, true, 2660, new Class[]{ClassLoader.class, File.class}, Void.TYPE).isSupported) {
                return;
            }
            // pathList is read from the class loader, then dexFiles from pathList. Because
            // field.get returns the live list, add(0, file) changes the object's own list in
            // place. If that list is unmodifiable, add throws and install moves to its fallback.
            Object pathList = ReflectUtils.findField(classLoader, StringDecoder.decode(new byte[]{}, "")).get(classLoader);
            List dexFiles = (List) ReflectUtils.findField(pathList, StringDecoder.decode(new byte[]{}, "")).get(pathList);
            dexFiles.add(0, file);
            List otherFiles = (List) ReflectUtils.findField(pathList, StringDecoder.decode(new byte[]{}, "")).get(pathList);
            Class[] parameterTypes = {List.class};
            Method method = ReflectUtils.findMethod(pathList, StringDecoder.decode(new byte[]{}, ""), parameterTypes);
            // The list passed on is the new file, then the original dexFiles entries, then
            // otherFiles. For example, dexFiles [a] and otherFiles [x] give [file, a, x].
            dexFiles.addAll(otherFiles);
            Object[] elements = (Object[]) method.invoke(pathList, dexFiles);
            Field field = ReflectUtils.findField(pathList, StringDecoder.decode(new byte[]{}, ""));
            // setAccessible lets the array be written back even when the field is not public; the
            // new array replaces the old one in a single assignment.
            field.setAccessible(true);
            field.set(pathList, elements);
        }
    }

    /**
     * Strategy for the oldest API levels: wraps the file in a one-element array and has
     * ReflectUtils.expandFieldArray merge it into an array field of the class loader's inner
     * object.
     */
    public static final class DexFileArrayInjector {
        public static ChangeQuickRedirect changeQuickRedirect;

        private DexFileArrayInjector() {
        }

        public static void install(ClassLoader classLoader, File file) throws Throwable {
            ChangeQuickRedirect changeQuickRedirect = DexFileArrayInjector.changeQuickRedirect;
            if (PatchProxy.proxy(new Object[]{classLoader, file}, null, changeQuickRedirect, true, 2657, new Class[]{ClassLoader.class, File.class}, Void.TYPE).isSupported) {
                return;
            }
            DexFileArrayInjector.injectDexFileArray(classLoader, file);
        }

        private static void injectDexFileArray(ClassLoader classLoader, File file) throws Throwable {
            ChangeQuickRedirect changeQuickRedirect = DexFileArrayInjector.changeQuickRedirect;
            if (PatchProxy.proxy(new Object[]{classLoader, file}, null, changeQuickRedirect, true, 2656, new Class[]{ClassLoader.class, File.class}, Void.TYPE).isSupported) {
                return;
            }
            Object pathList = ReflectUtils.findField(classLoader, StringDecoder.decode(new byte[]{}, "")).get(classLoader);
            File[] files = {file};
            ReflectUtils.expandFieldArray(pathList, StringDecoder.decode(new byte[]{}, ""), files);
        }
    }

    /**
     * Same flow as DexElementsInjector, but the rebuild method takes three parameters: the file
     * list, a File passed as null, and a list that receives suppressed exceptions.
     */
    public static final class DexListInjector {
        public static ChangeQuickRedirect changeQuickRedirect;

        private DexListInjector() {
        }

        public static void install(ClassLoader classLoader, File file) throws Throwable {
            ChangeQuickRedirect changeQuickRedirect = DexListInjector.changeQuickRedirect;
            if (PatchProxy.proxy(new Object[]{classLoader, file}, null, changeQuickRedirect, true, 2659, new Class[]{ClassLoader.class, File.class}, Void.TYPE).isSupported) {
                return;
            }
            DexListInjector.injectDexFileLegacy(classLoader, file);
        }

        private static void injectDexFileLegacy(ClassLoader classLoader, File file) throws Throwable {
            ChangeQuickRedirect changeQuickRedirect = DexListInjector.changeQuickRedirect;
            if (PatchProxy.proxy(new Object[]{classLoader, file}, null, changeQuickRedirect, true, 2658, new Class[]{ClassLoader.class, File.class}, Void.TYPE).isSupported) {
                return;
            }
            Object pathList = ReflectUtils.findField(classLoader, StringDecoder.decode(new byte[]{}, "")).get(classLoader);
            List dexFiles = (List) ReflectUtils.findField(pathList, StringDecoder.decode(new byte[]{}, "")).get(pathList);
            dexFiles.add(0, file);
            List otherFiles = (List) ReflectUtils.findField(pathList, StringDecoder.decode(new byte[]{}, "")).get(pathList);
            Class[] parameterTypes = {List.class, File.class, List.class};
            Method method = ReflectUtils.findMethod(pathList, StringDecoder.decode(new byte[]{}, ""), parameterTypes);
            // Collects exceptions that the rebuild method reports through its third parameter
            // instead of throwing.
            ArrayList suppressedExceptions = new ArrayList<>();
            dexFiles.addAll(otherFiles);
            // The argument order must match the parameterTypes array above, or findMethod or
            // invoke fails and install falls back.
            Object[] elements = (Object[]) method.invoke(pathList, dexFiles, null, suppressedExceptions);
            Field field = ReflectUtils.findField(pathList, StringDecoder.decode(new byte[]{}, ""));
            field.setAccessible(true);
            field.set(pathList, elements);
        }
    }

}
