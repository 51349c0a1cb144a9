/*
 * Applies a subscription-status push to the stored info of the loaded preview app. The payload's
 * flags and dates replace the current values only when the push targets that app and is newer than
 * what is stored. A parse or lookup failure is logged and leaves the info unchanged.
 */
package com.solrafen.snappii.gcm.messages;

import android.content.Context;

import com.solrafen.snappii.SnappiiApplication;
import com.solrafen.snappii.application.SnappiiAppModule;
import com.solrafen.snappii.application.preview.PreviewAppInfo;
import com.solrafen.snappii.application.preview.PreviewAppModule;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import timber.log.Timber;

public class SubscriptionPush implements PushMessage {
    @Override
    public void process(Context context, Map<String, String> map) {
        try {
            // Boolean.valueOf gives false for a missing flag or any value other than "true". A
            // missing appId makes Integer.valueOf throw, which ends processing in the catch.
            boolean active = Boolean.valueOf(map.get("active"));
            boolean trial = Boolean.valueOf(map.get("trial"));
            String expirationDate = map.get("expirationDate");
            int appId = Integer.valueOf(map.get("appId"));
            String timestampUtc = map.get("timestampUtc");

            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
            // The pattern reads Z as a literal letter, so the zone must be set to UTC here for the
            // parsed instants to be correct.
            simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date exp = simpleDateFormat.parse(expirationDate);
            Date lastModified = simpleDateFormat.parse(timestampUtc);

            SnappiiApplication app = SnappiiApplication.getInstance();
            SnappiiAppModule module = app.getAppModule();
            if (module instanceof PreviewAppModule
                    && module.getAppId() == appId) {
                PreviewAppInfo info = ((PreviewAppModule) module).getAppInfo();
                // A push whose timestamp is equal to or older than the stored one is ignored, so
                // out-of-order delivery cannot roll the status back.
                if (info != null && lastModified.after(info.getTimestampUtc())) {
                    info.setActive(active);
                    info.setTrial(trial);
                    info.setExpirationDate(exp);
                    info.setTimestampUtc(lastModified);
                }
            }
        } catch (Exception e) {
            Timber.e(e);
        }
    }
}
