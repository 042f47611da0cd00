/*
 * Runs a fixed, ordered list of ten AppInitializer classes against the application. The list is
 * built lazily on first use. initAll creates each class through its no-argument constructor and
 * calls initialize on it. A failure to construct or to initialize one class is swallowed and the
 * loop moves on to the next, so one broken initializer does not stop the rest.
 */
package com.miui.zeus.mimo.sdk;

import android.app.Application;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import mimo_1011.text.codec.StringDecoder;

public class ModuleInitializer {
    private static List<Class<? extends AppInitializer>> initializers;
    private static final String TAG = StringDecoder.decode(new byte[]{}, "");

    private static List<Class<? extends AppInitializer>> getInitializers() {
        if (initializers == null) {
            // The order of these additions is the order in which initAll runs them.
            initializers = new ArrayList<>();
            initializers.add(FirstInitializer.class);
            initializers.add(SecondInitializer.class);
            initializers.add(ThirdInitializer.class);
            initializers.add(FourthInitializer.class);
            initializers.add(FifthInitializer.class);
            initializers.add(SixthInitializer.class);
            initializers.add(SeventhInitializer.class);
            initializers.add(EighthInitializer.class);
            initializers.add(NinthInitializer.class);
            initializers.add(TenthInitializer.class);
        }
        return initializers;
    }

    public static void initAll(@NonNull Application application) {
        for (Class<? extends AppInitializer> cls : getInitializers()) {
            if (cls == null) {
                continue;
            }

            AppInitializer init = null;
            try {
                // Class.newInstance needs an accessible no-argument constructor; without one it
                // throws and that class is skipped.
                init = cls.newInstance();
            } catch (Exception e) {
            }

            if (init == null) {
                continue;
            }
            try {
                init.initialize(application);
            } catch (Exception e) {
            }

        }
    }
}
