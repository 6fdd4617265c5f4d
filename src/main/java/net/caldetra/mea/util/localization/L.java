package net.caldetra.mea.util.localization;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

import net.caldetra.mea.controll.Controller;
import net.caldetra.mea.controll.DatabaseController;
import net.caldetra.mea.model.greenDao.Languages;
import net.caldetra.mea.model.greenDao.LanguagesDao;
import net.caldetra.mea.settings.GlobalPreferences;

import org.greenrobot.greendao.query.WhereCondition;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app's texts from the configuration's "localization" section ({language: {key: text}}), kept
 * per context: "" = global, else a convention id. Persisted texts live in the SharedPreferences
 * "localization" and are loaded on first use.
 */
public class L {

    /**
     * Context key to its texts as {language: {key: text}}, filled lazily from the preferences.
     */
    private static final Map<String, JSONObject> sTexts = new HashMap<>();
    private static Context sLoadedFor;

    private static Context context() {
        return Controller.getInstance().getCurrentActivity().getApplicationContext();
    }

    private static SharedPreferences prefs() {
        return context().getSharedPreferences("localization", Context.MODE_PRIVATE);
    }

    /** "" and "null" both name the global context. */
    private static String contextKey(String conventionId) {
        return conventionId == null || conventionId.equals("null") ? "" : conventionId;
    }

    private static synchronized JSONObject texts(String conventionId) {
        // Identity check: a different application context clears the cache so texts are reread
        // from its preferences.
        if (sLoadedFor != context()) {
            sTexts.clear();
            sLoadedFor = context();
        }
        String key = contextKey(conventionId);
        if (!sTexts.containsKey(key)) {
            try {
                // A key never stored reads as "{}", giving an empty text set rather than null.
                sTexts.put(key, new JSONObject(prefs().getString(key, "{}")));
            } catch (JSONException e) {
                sTexts.put(key, new JSONObject());
            }
        }
        return sTexts.get(key);
    }

    /** Replaces the texts of the global context ("" id) or of a convention. */
    public static synchronized void set(JSONObject localization, Boolean persist, String conventionId) {
        // Runs the context check first, so a pending cache clear cannot drop the put below.
        texts(conventionId);
        // Replaces the context's texts whole; keys missing from localization are gone, not merged.
        sTexts.put(contextKey(conventionId), localization);
        // persist must not be null; unboxing it throws.
        if (persist) prefs().edit().putString(contextKey(conventionId), localization.toString()).apply();
    }

    /**
     * The text in the current language, else in the default language; within a language the
     * current convention's text wins over the global one. An unknown key gives its own name.
     */
    public static String get(LKey key) {
        // Example: a key missing in "de" but present in the default "en" shows the English text;
        // missing in both shows e.g. "GENERAL_BTN_NEXT".
        String text = find(key, GlobalPreferences.getInstance().getCurrentLanguage());
        if (text == null) text = find(key, defaultLanguage());
        return text != null ? text : key.name();
    }

    private static String find(LKey key, String language) {
        String convention = GlobalPreferences.getInstance().getCurrentConventionString();
        // Convention first, then global; with no current convention both look up the "" context.
        for (String context : new String[]{convention, ""}) {
            JSONObject texts = language == null ? null : texts(context).optJSONObject(language);
            String text = texts == null ? null : texts.optString(key.name(), null);
            if (text != null) return text;
        }
        return null;
    }

    /** The default language of the current convention, else the global one; null when none. */
    private static String defaultLanguage() {
        // Unlike the texts, this reads the database, on every fallback lookup.
        LanguagesDao dao = DatabaseController.getDaoSession().getLanguagesDao();
        Long convention = GlobalPreferences.getInstance().getCurrentConventionLong();
        WhereCondition[] contexts = convention == null
                ? new WhereCondition[]{LanguagesDao.Properties.Convention_id.isNull()}
                : new WhereCondition[]{LanguagesDao.Properties.Convention_id.eq(convention), LanguagesDao.Properties.Convention_id.isNull()};
        for (WhereCondition context : contexts) {
            // limit(1) keeps unique() from throwing when several languages are marked default.
            Languages language = dao.queryBuilder().where(LanguagesDao.Properties.IsDefault.eq(true), context).limit(1).unique();
            if (language != null) return language.getLanguage();
        }
        return null;
    }

    public static String str(int resId, Object... args) {
        // Needs a current activity; args fill the resource's format placeholders.
        return Controller.getInstance().getCurrentActivity().getString(resId, args);
    }
}
