/*
 * A Volley StringRequest whose form body carries the app's package name and version code; the
 * given listener receives the reply text and the error listener any failure. One constructor takes
 * the settings fragment and uses its activity, the other any context.
 */
package com.britetro.apxtv.fragment;

import android.content.Context;
import android.content.pm.PackageManager;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

/** The update check of the settings and of the start: posts the app's package name and version code to the update server. */
public class UpdateRequest extends StringRequest {
    private final Context context;

    UpdateRequest(UserSettingsFragment f, int method, String url, Response.Listener<String> listener,
                  Response.ErrorListener errorListener) {
        // The fragment must be attached here, since its activity supplies the context.
        this(f.getActivity(), method, url, listener, errorListener);
    }

    public UpdateRequest(Context context, int method, String url, Response.Listener<String> listener,
                         Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
        // Only the application context is kept, so the request holds no activity after its screen
        // closes.
        this.context = context.getApplicationContext();
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("package_name", context.getPackageName());
        try {
            // The integer version code goes out as text, so 12 is sent as "12".
            int versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
            params.put("version_code", String.valueOf(versionCode));
        } catch (PackageManager.NameNotFoundException e) {
            // The running app's own package is not expected to be missing; the checked exception
            // is rethrown unchecked rather than sending no version_code.
            throw new IllegalStateException(e);
        }
        return params;
    }
}
