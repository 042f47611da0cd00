// Stand-in for APICloud (com.uzmap.pkg): the application. At start it reads what the app ships for
// APICloud, the module registry (assets/uzmap/module.json: script name, class, application delegate)
// and the features (assets/uzmap/config.xml: <feature name><param name value/></feature>), and runs
// every application delegate.
package com.uzmap.pkg;

import android.app.Application;
import android.content.Context;
import android.util.Xml;

import com.uzmap.pkg.uzcore.uzmodule.AppInfo;
import com.uzmap.pkg.uzcore.uzmodule.ApplicationDelegate;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class UZApplication extends Application {
    private static final Map<String, String> modules = new HashMap<>();
    private static final Map<String, String> features = new HashMap<>();
    private static String appId;

    @Override
    public void onCreate() {
        super.onCreate();
        try {
            for (String delegate : load(this)) {
                ((ApplicationDelegate) Class.forName(delegate).getDeclaredConstructor().newInstance())
                        .onApplicationCreate(this, new AppInfo(appId));
            }
        } catch (Exception e) {
            throw new IllegalStateException("APICloud could not start", e);
        }
    }

    /** Reads the registry and the features; returns the application delegates. */
    private static synchronized List<String> load(Context context) throws IOException, JSONException, XmlPullParserException {
        List<String> delegates = new ArrayList<>();
        JSONArray registry = new JSONArray(read(context, "uzmap/module.json"));
        for (int i = 0; i < registry.length(); i++) {
            JSONObject module = registry.getJSONObject(i);
            modules.put(module.getString("name"), module.getString("class"));
            if (module.has("delegate")) {
                delegates.add(module.getString("delegate"));
            }
        }
        XmlPullParser config = Xml.newPullParser();
        config.setInput(context.getAssets().open("uzmap/config.xml"), "UTF-8");
        String feature = null;
        for (int type = config.getEventType(); type != XmlPullParser.END_DOCUMENT; type = config.next()) {
            if (type != XmlPullParser.START_TAG) {
                continue;
            }
            if ("widget".equals(config.getName())) {
                appId = config.getAttributeValue(null, "id");
            } else if ("feature".equals(config.getName())) {
                feature = config.getAttributeValue(null, "name");
            } else if ("param".equals(config.getName())) {
                features.put(feature + "/" + config.getAttributeValue(null, "name"), config.getAttributeValue(null, "value"));
            }
        }
        return delegates;
    }

    private static String read(Context context, String asset) throws IOException {
        try (InputStream in = context.getAssets().open(asset)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        }
    }

    /** The class of the module that scripts call {@code name}, or null. */
    public static String moduleClass(String name) {
        return modules.get(name);
    }

    public static String featureValue(String feature, String key) {
        return features.get(feature + "/" + key);
    }
}
