package com.jalrevik.flutter_common;

import android.content.Context;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * The app's provider of APKs to install, declared in the manifest under the authority
 * "&lt;package&gt;.installFileProvider" with the paths of R.xml.provider_install_paths.
 */
public class InstallFileProvider extends FileProvider {

    public static Uri getUriForFile(Context context, File file) {
        return getUriForFile(context, context.getPackageName() + ".installFileProvider", file);
    }
}
