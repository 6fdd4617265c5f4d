/*
 * Imports a server configuration JSON into local storage: colors go to the Colors table, feature
 * flags, texts and links go to the global preferences, and lists such as languages, meta fields,
 * auth providers and matchmaking lists are synced into their DAO tables. An empty convention id
 * string selects the global context, and any other value selects one convention; several sections
 * are read or written only in one of the two contexts. insertConfiguration sets mUpdateMenu, which
 * insertMenuFromConfiguration on the same instance reads later, so the configuration import has to
 * run before the menu import for a change of single-event mode to rebuild the menu. The static
 * cancelImport flag makes the day, menu and dashboard imports do nothing; insertConfiguration and
 * updateConventionInformation do not check it.
 */
package net.caldetra.mea.database;

import android.graphics.Color;

import com.joshdholtz.sentry.Sentry;

import java.util.ArrayList;
import java.util.List;

import net.caldetra.mea.constants.Format;
import net.caldetra.mea.controll.DatabaseController;
import net.caldetra.mea.controll.ViewController;
import net.caldetra.mea.database.customQueries.LanguageQueries;
import net.caldetra.mea.database.customQueries.MetaQueries;
import net.caldetra.mea.database.customQueries.TicketQueries;
import net.caldetra.mea.model.greenDao.Colors;
import net.caldetra.mea.model.greenDao.ColorsDao;
import net.caldetra.mea.model.greenDao.Convention;
import net.caldetra.mea.model.greenDao.Day;
import net.caldetra.mea.model.greenDao.Languages;
import net.caldetra.mea.model.greenDao.MatchingList;
import net.caldetra.mea.model.greenDao.MatchingListDao;
import net.caldetra.mea.model.greenDao.MatchingListHaveUserGroup;
import net.caldetra.mea.model.greenDao.MatchingListHaveUserGroupDao;
import net.caldetra.mea.model.greenDao.MetaFieldOptions;
import net.caldetra.mea.model.greenDao.MetaFieldOptionsDao;
import net.caldetra.mea.model.greenDao.MetaFields;
import net.caldetra.mea.model.greenDao.MetaFieldsDao;
import net.caldetra.mea.model.greenDao.PersonListConfiguration;
import net.caldetra.mea.model.greenDao.PersonListConfigurationDao;
import net.caldetra.mea.model.greenDao.PersonMetaFieldsDao;
import net.caldetra.mea.model.greenDao.SAML;
import net.caldetra.mea.model.greenDao.Ticket;
import net.caldetra.mea.model.greenDao.TicketDao;
import net.caldetra.mea.model.greenDao.WhiteListEntry;
import net.caldetra.mea.network.core.Endpoints;
import net.caldetra.mea.settings.AppSettings;
import net.caldetra.mea.settings.GlobalPreferences;
import net.caldetra.mea.util.Log;
import net.caldetra.mea.util.MeaColor;
import net.caldetra.mea.util.Utils;
import net.caldetra.mea.util.localization.L;
import net.caldetra.mea.view.fragments.DashboardFragment;
import net.caldetra.mea.view.fragments.MainMenuFragment;
import net.caldetra.mea.view.fragments.MeaFragment;
import net.caldetra.mea.view.fragments.convention.sync.ConventionSyncFragment;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads sections of a configuration JSON with the org.json opt methods, so a missing key yields
 * the type's default (false, 0, "" or null) instead of an exception; only the get calls and the
 * has-guarded sections can throw.
 */
public class ConfigurationData extends DatabaseController{

    private static final String TAG = "ConfigurationData";
    /**
     * Set to true by insertConfiguration only when the single-event flag changed while importing
     * for a convention, and read by insertMenuFromConfiguration to force a menu rebuild even when
     * the menu data itself did not change.
     */
    private boolean mUpdateMenu;

    /**
     * Static, so one call to setCancelImport affects every instance until it is set back to false.
     */
    private static boolean cancelImport;



    /**
     * convention_id must not be null and must be empty or a decimal long, because Long.valueOf
     * runs before the try block and a NumberFormatException from it is not caught. Sections are
     * applied in order; a JSONException from a get call ends the outer try, so every later
     * section, including the inner try's sections, is skipped, while sections already written stay
     * written. The progress update and timing logs at the end run in every case that does not
     * throw a runtime exception.
     */
    public void insertConfiguration(final String jsonString, String convention_id) {

        // Breadcrumb recorded before parsing, so a later crash report shows which convention's
        // configuration was being imported.
        Sentry.addBreadcrumb("Imports","insert configuration "+convention_id);

        // Start time for both elapsed-time logs at the end of the method.
        long methodstartTime = System.currentTimeMillis();


        // Cleared on every call so a flag left over from an earlier import cannot trigger a menu
        // rebuild.
        mUpdateMenu = false;

        // Collects the design colors and, in the global context, also the start screen colors; the
        // start screen section stores the whole list again, and its size is logged at the end.
        List<Colors> colorsList = new ArrayList<>();


        ColorsDao colorsDao = getDaoSession().getColorsDao();

        // Null stands for the global context in every row that stores a convention id; for example
        // "" becomes null and "42" becomes 42L.
        Long conventionId = !convention_id.isEmpty() ? Long.valueOf(convention_id) : null;

        try {
            JSONObject object = new JSONObject(jsonString);

            JSONObject design = object.optJSONObject("colors");

            // Without a "colors" object no colors are written and the stored ones stay in use.
            if (design != null) {

                // Stored names differ from the JSON keys; for example the JSON key "separator" is
                // stored under "seperator_color". A value that fails to parse is dropped by
                // addColor, so only valid colors reach the table.
                addColor(colorsList, "corporate_background_color", design.optString("corporate_background"), conventionId);
                addColor(colorsList, "corporate_link_color", design.optString("corporate_link"), conventionId);
                addColor(colorsList, "corporate_contrast_color", design.optString("corporate_contrast"), conventionId);
                addColor(colorsList, "font_color", design.optString("font"), conventionId);
                addColor(colorsList, "lighter_font_color", design.optString("lighter_font"), conventionId);
                addColor(colorsList, "background_color", design.optString("background"), conventionId);
                addColor(colorsList, "lighter_background_color", design.optString("lighter_background"), conventionId);
                addColor(colorsList, "darker_background_color", design.optString("darker_background"), conventionId);
                addColor(colorsList, "seperator_color", design.optString("separator"), conventionId);
                addColor(colorsList, "lettertile_background_color", design.optString("lettertile_background"), conventionId);

                // One transaction for all design colors, before the color cache is refreshed.
                colorsDao.insertOrReplaceInTx(colorsList);

                // Refreshed only after the rows are written, so the cache reads the new values.
                MeaColor.getInstance().updateMainColors();
            }else{
                Log.e(TAG, "no appearance data found");
            }

            //Startscreen Colors
            JSONObject startscreen = object.optJSONObject("startscreen");

            // The three login flags are applied in both contexts; the rest of this block only for
            // the global configuration.
            if(startscreen != null){
                mGlobalPreferences.setLoginEnabled(startscreen.optBoolean("login"));
                mGlobalPreferences.setLoginProvider(startscreen.optBoolean("login_provider"));
                mGlobalPreferences.setLoginPolicyOptIn(startscreen.optBoolean("policy_opt_in"));
                // Registration, password recovery, start screen colors and image belong to the
                // global start screen and are ignored in a convention's configuration.
                if(convention_id.isEmpty()){
                    mGlobalPreferences.setLoginRequiredEnabled(startscreen.optBoolean("login_required"));
                    mGlobalPreferences.setRegisterEnabled(startscreen.optBoolean("register"));
                    mGlobalPreferences.setRecoverPWEnabled(startscreen.optBoolean("recover_password"));
                    addColor(colorsList, "startscreen_button_color", startscreen
                            .optString("push_button_color"), conventionId);

                    addColor(colorsList, "startscreen_button_text_color", startscreen
                            .optString("button_text_color"), conventionId);

                    addColor(colorsList, "startscreen_link_button_color", startscreen
                            .optString("link_button_color"), conventionId);

                    // A missing key and a JSON null both give the text "null" here, and the
                    // preference then stores "null" as its marker for no image. Otherwise the
                    // server path is made absolute: "/img/start.png" becomes the base URL followed
                    // by "/img/start.png".
                    if(!startscreen.optString("image", "null").equals("null")){
                        mGlobalPreferences.setStartscreenImage(Endpoints.INSTANCE.getC_BASE_URL() + startscreen.optString("image"));
                    }else{
                        mGlobalPreferences.setStartscreenImage("null");
                    }


                    // Writes the accumulated list, so the design colors from above are written
                    // again together with the three start screen colors.
                    colorsDao.insertOrReplaceInTx(colorsList);

                    MeaColor.getInstance().updateMainColors();
                }
            }else{
                Log.e(TAG, "no startscreen data found");
            }


            JSONObject content = object.optJSONObject("content");

            // Missing keys are stored as empty strings because optString defaults to "".
            if(content != null){
                mGlobalPreferences.setWlanInfo(content.optString("wlan"));
                mGlobalPreferences.setApproval(content.optString("approval"));
                mGlobalPreferences.setImprint(content.optString("imprint"));
                mGlobalPreferences.setTerms(content.optString("terms"));
                mGlobalPreferences.setCookie(content.optString("cookies"));
                mGlobalPreferences.setPolicy(content.optString("policy"));
                mGlobalPreferences.setPolicyPiwik(content.optString("piwik"));
                mGlobalPreferences.setSetupInfotext(content.optString("infotext"));
            }else{
                Log.e(TAG, "no content data found");
            }

            JSONObject location = object.optJSONObject("location");

            if(location != null){
                // Coordinates are stored as the raw strings from the JSON, keyed by the convention
                // id string.
                mGlobalPreferences.setLocationLat(location.optString("latitude"), convention_id);
                mGlobalPreferences.setLocationLon(location.optString("longitude"), convention_id);
            }else{
                Log.e(TAG, "no location data found");
            }

            JSONObject features = object.optJSONObject("features");

            // Every flag defaults to false when its key is missing; the explicit false defaults
            // give the same result as the one-argument calls.
            if(features != null){
                // The WLAN popup and store rating flags are stored without a convention id, so the
                // last imported configuration of either context decides them.
                mGlobalPreferences.setWlanPopUpEnabled(features.optBoolean("wlan_show_popup"));
                mGlobalPreferences.setMatchmakingEnabled(features.optBoolean("matchmaking"), convention_id);
                mGlobalPreferences.setChatEnabled(features.optBoolean("chat"), convention_id);
                mGlobalPreferences.setPictureEnabled(features.optBoolean("photo_permission"), convention_id);
                mGlobalPreferences.setApprovalEnabled(features.optBoolean("limit_app_access"), convention_id);
                mGlobalPreferences.setExhibitorsListFavEnabled(features.optBoolean("exhibitor_favorites"), convention_id);
                mGlobalPreferences.setRankingEnabled(features.optBoolean("ranking"), convention_id);
                mGlobalPreferences.setBeaconEnabled(features.optBoolean("beacons"), convention_id);
                mGlobalPreferences.setMemberFavoritesEnabled(features.optBoolean("member_favorites"), convention_id);
                mGlobalPreferences.setGallerySharingEnabled(features.optBoolean("gallery_sharing"), convention_id);
                mGlobalPreferences.setDailyCheckin(features.optBoolean("daily_checkin"), convention_id);
                mGlobalPreferences.setCheckin(features.optBoolean("checkin"), convention_id);
                mGlobalPreferences.setLead(features.optBoolean("lead"), convention_id);
                mGlobalPreferences.setLeadOnDetail(features.optBoolean("lead_scan_in_detail"), convention_id);
                mGlobalPreferences.setBooking(features.optBoolean("booking"), convention_id);
                mGlobalPreferences.setAgendaExport(features.optBoolean("event_calendar_export", false), convention_id);
                mGlobalPreferences.setPersonExport(features.optBoolean("person_export", false), convention_id);
                mGlobalPreferences.setMenuAndBackButton(features.optBoolean("always_show_menu_button", false), convention_id);
                mGlobalPreferences.setNotificationFilterEnabled(features.optBoolean("notification_filter", false), convention_id);
                mGlobalPreferences.setFullscreenAds(features.optBoolean("is_ad_fullscreen", false), convention_id);
                mGlobalPreferences.setShowStoreRating(features.optBoolean("store_rating", false));

                // Compared with the stored value so the menu is marked for a rebuild only on a
                // real change.
                boolean isSingle = features.optBoolean("single");

                if(isSingle !=  mGlobalPreferences.isSingleEvent()){
                    mGlobalPreferences.setSingleEvent(isSingle);
                    // A global import changes the flag without requesting a rebuild; only a
                    // convention import sets mUpdateMenu. Example: stored false, JSON true,
                    // convention_id "12" sets the flag to true and mUpdateMenu to true.
                    if(!convention_id.isEmpty()){
                        mUpdateMenu = true;
                    }
                }

                JSONObject setup = features.optJSONObject("setup");

                // Without a "setup" object the stored info text flag keeps its previous value.
                if(setup != null){
                    mGlobalPreferences.setSetupInfoTextEnabled(setup.optBoolean("infotext"));
                }

                JSONObject userProfileFeatures = features.optJSONObject("user_profile");

                // The three profile flags are per convention and keep their old values when
                // "user_profile" is absent.
                if(userProfileFeatures != null){
                    mGlobalPreferences.setUserProfileCompanyEnabled(userProfileFeatures.optBoolean("show_company"), convention_id);
                    mGlobalPreferences.setQrCodeMemberEnabled(userProfileFeatures.optBoolean("qr_code"), convention_id);
                    mGlobalPreferences.setUserProfileEmailEnabled(userProfileFeatures.optBoolean("show_email"), convention_id);
                }else{
                    Log.e(TAG, "no userProfile data found");
                }
            }else{
                Log.e(TAG, "no features data found");
            }



            JSONObject tracking = object.optJSONObject("tracking");

            // Tracking codes are stored without a convention id, so they apply app-wide.
            if(tracking != null){
                mGlobalPreferences.setTrackingCode(tracking.optString("tracking_code_native"));
                mGlobalPreferences.setPiwikServer(tracking.optString("piwik_server"));
                mGlobalPreferences.setPiwikId(tracking.optString("piwik_id"));
            }else{
                Log.e(TAG, "no GA/Piwik data found");
            }

            // Splash screen settings exist only in the global configuration and are left untouched
            // by a convention import.
            if(convention_id.isEmpty()){ //only load from global context
                JSONObject splashscreen = object.optJSONObject("splashscreen");
                // The check looks at "image" even when "images" is used; a missing "image" key
                // gives "" and still passes. When an "images" object exists, the entry named by
                // AppSettings.densityName is chosen, so the splash screen matches the device's
                // screen density.
                if(splashscreen != null && !splashscreen.optString("image").equals("null")){
                    if(splashscreen.optJSONObject("images") != null){
                        JSONObject imageObject = splashscreen.optJSONObject("images");
                        mGlobalPreferences.setSplashscreenImage(Endpoints.INSTANCE.getC_BASE_URL() + imageObject.optString(AppSettings.densityName));
                    }else{
                        mGlobalPreferences.setSplashscreenImage(Endpoints.INSTANCE.getC_BASE_URL() + splashscreen.optString("image"));
                    }
                }else{
                    // Stores the "null" marker when the splash screen object is missing or its
                    // image is JSON null.
                    mGlobalPreferences.setSplashscreenImage("null");
                }

                // Same "null" marker convention as the image; a missing position key yields "" and
                // is stored as is.
                if(splashscreen != null && !splashscreen.optString("position").equals("null")){
                    mGlobalPreferences.setSplashscreenPosition(splashscreen.optString("position"), convention_id);
                }else{
                    mGlobalPreferences.setSplashscreenPosition("null", convention_id);
                }
            }

            JSONObject rankingObject = object.optJSONObject("ranking");

            if(rankingObject != null){
                // Each multiplier defaults to 1 when its key is missing, so a missing entry leaves
                // that score unscaled.
                mGlobalPreferences.setRankingFavMulti(rankingObject.optInt("member_favorites", 1), convention_id);
                mGlobalPreferences.setRankingRateEventMulti(rankingObject.optInt("rate_event", 1), convention_id);
                mGlobalPreferences.setRankingWoiLikesMultiplier(rankingObject.optInt("wall_of_idea_like", 1), convention_id);
                mGlobalPreferences.setRankingWoiPostMultiplier(rankingObject.optInt("wall_of_idea_post",1), convention_id);
                mGlobalPreferences.setRankingVotingMultiplier(rankingObject.optInt("voting", 1), convention_id);
                mGlobalPreferences.setRankingQuestionMultiplier(rankingObject.optInt("question", 1), convention_id);
                mGlobalPreferences.setRankingScanMultiplier(rankingObject.optInt("scan", 1), convention_id);

                mGlobalPreferences.setMenuGamificationKey(rankingObject.optString("link"), convention_id);
                mGlobalPreferences.setGamificationLink1Title(rankingObject.optString("link_1_title"), convention_id);
                mGlobalPreferences.setGamificationLink1Target(rankingObject.optString("link_1_target"), convention_id);
                mGlobalPreferences.setGamificationLink2Title(rankingObject.optString("link_2_title"), convention_id);
                mGlobalPreferences.setGamificationLink2Target(rankingObject.optString("link_2_target"), convention_id);
                mGlobalPreferences.setShowHighscore(rankingObject.optBoolean("show_high_score"), convention_id);

                // The menu is rebuilt on the UI thread only when a convention is open and the main
                // menu fragment already exists, so menu entries that depend on ranking reflect the
                // new values. The order reset, static reset, setup rebuilds the menu from scratch.
                if(GlobalPreferences.getInstance().getCurrentConventionLong() != null && MainMenuFragment.isMainMenuFragmentInitialized()){
                   Utils.runInUiThread(() -> {
                       MainMenuFragment.getInstance().resetMenu();
                       MainMenuFragment.reset();
                       MainMenuFragment.getInstance().setupMenu();
                    });
                }
            }else{
                Log.e(TAG, "no ranking data found");
            }



            // Both arrays are required together because the group relation data is passed along
            // with the groups in one call.
            if(object.has("groups") && object.has("group_is_in_group")){
                JSONArray groupsJsonArray = object.optJSONArray("groups");
                JSONArray groupIsINGroupJsonArray = object.optJSONArray("group_is_in_group");
                if(groupIsINGroupJsonArray != null && groupsJsonArray != null){
                    new OfflineData().insertGroupFromConfig(groupsJsonArray, groupIsINGroupJsonArray);
                }
            }

            JSONObject languagesObject = object.optJSONObject("languages");

            // Keys of the "languages" object are language codes and a value of "default" marks the
            // default language. Example: {"DE":"default","EN":""} with nothing stored yields "de"
            // as default and active, and "en" as inactive.
            if(languagesObject != null && languagesObject.length() > 0){
                JSONArray languagesName = languagesObject.names();
                List<Languages> defaultLangList = new ArrayList<>();

                for(int i = 0; i < languagesName.length(); i++){
                    String languageKey = languagesName.optString(i);
                    boolean isDefault = languagesObject.optString(languageKey, "").equals("default");

                    Languages curLanguage = new Languages();

                    // Codes are stored lower-cased, so "DE" and "de" end up as the same language.
                    curLanguage.setLanguage(languageKey.toLowerCase());

                    // Null in the global context; String.valueOf of that null Long passes the text
                    // "null" to the lookup below.
                    curLanguage.setConvention_id(!Utils.hasContent(convention_id) ? null : Long.valueOf(convention_id));

                    // Read before the set is deleted below, so a user's active choice survives the
                    // re-import.
                    Languages oldLang = LanguageQueries.getInstance().getLanguageByKey(curLanguage.getLanguage(), String.valueOf(curLanguage.getConvention_id()));

                    curLanguage.setIsDefault(isDefault);

                    if(isDefault){
                        Log.w(TAG, "convention context ? " + Utils.hasContent(convention_id) + " - " + convention_id);
                    }

                    // A language seen for the first time is active only if it is the default; a
                    // known one keeps its previous active state.
                    if(oldLang == null){
                        curLanguage.setIsActive(isDefault); //only set active when it is not already in db
                    }else{
                        curLanguage.setIsActive(oldLang.getIsActive());
                    }

                    defaultLangList.add(curLanguage);
                }
                // Only the language set of the current context is replaced; the other context's
                // rows are kept.
                if(Utils.hasContent(convention_id)){
                    LanguageQueries.getInstance().deleteCurrentLanguageSet(convention_id);
                }else{
                    LanguageQueries.getInstance().deleteGlobalLanguageSet();
                }
                getDaoSession().getLanguagesDao().insertInTx(defaultLangList);
            }

            JSONObject localization = object.optJSONObject("localization");
            if (localization != null) {
                 // Passes the whole localization object for the current context; the second
                 // argument is true on this import path.
                 L.set(localization,true, convention_id);
            } else {
                // The global case covers both an empty id and the text "null"; either way the
                // missing localization is only reported, and the import continues.
                if(convention_id.isEmpty() || convention_id.equals("null")){
                    Sentry.captureEvent(new Sentry.SentryEventBuilder()
                            .setMessage("missing global localization")
                            .setLevel(Sentry.SentryEventLevel.ERROR));
                }else{
                    Sentry.captureEvent(new Sentry.SentryEventBuilder()
                            .setMessage("missing localization for convention " + convention_id)
                            .setLevel(Sentry.SentryEventLevel.ERROR));
                }

            }

            JSONObject brandingObject = object.optJSONObject("branding");

            if(brandingObject != null){
                // Branding flags default to true when their keys are missing, unlike the feature
                // flags above.
                mGlobalPreferences.setBrandingMeaLogoStart(brandingObject.optBoolean("mea_logo_start", true));
                mGlobalPreferences.setBrandingShowRealization(brandingObject.optBoolean("show_realization", true));
                mGlobalPreferences.setBrandingMeaFooter(brandingObject.optBoolean("mea_footer", true));
            }

            if (object.has("security")) {
                // getJSONObject throws if "security" is not an object, which ends the import of
                // all later sections.
                JSONObject security = object.getJSONObject("security");
                if (security.has("password")) {
                    // The password pattern is stored as given; a missing or JSON-null value is not
                    // written because of the has check.
                    GlobalPreferences.getInstance().setPasswordRegex(security.optString("password", ""));
                }
                if (security.has("2_factor_auth")) {
                    JSONObject twoFactorAuth = security.getJSONObject("2_factor_auth");
                    GlobalPreferences.getInstance().setTwoFactorAuthEnabled(twoFactorAuth.optBoolean("enabled", false));
                    GlobalPreferences.getInstance().setTwoFactorAuthChangeable(twoFactorAuth.optBoolean("changeable", false));
                }
                if (security.has("show_tracking_popup")) {
                    GlobalPreferences.getInstance().setTrackingPopupEnabled(security.optBoolean("show_tracking_popup", false));
                }
            }

            // All stored whitelist entries are deleted, regardless of context, before the new list
            // is inserted, so the table always holds only the most recent list.
            if(object.has("whitelist")){
                //delete all stored whitelist entries
                DatabaseController.getDaoSession().getWhiteListEntryDao().queryBuilder().buildDelete().executeDeleteWithoutDetachingEntities();
                JSONArray whitelistArray = object.getJSONArray("whitelist");
                List<WhiteListEntry> exportList = new ArrayList<>();
                for(int i = 0; i < whitelistArray.length(); i++){
                    WhiteListEntry curEntry = new WhiteListEntry();
                    curEntry.setUrl(whitelistArray.getString(i));
                    exportList.add(curEntry);
                }
                DatabaseController.getDaoSession().getWhiteListEntryDao().insertInTx(exportList);
            }

            // Without a "scanner" object the stored scanner settings stay unchanged.
            JSONObject scannerConfig = object.optJSONObject("scanner");

            if(scannerConfig != null){
                JSONArray objectsScanner = scannerConfig.optJSONArray("objects");
                if(objectsScanner != null && objectsScanner.length() > 0){
                    // The array is matched as JSON text, so any element containing the word
                    // counts: ["persons","events"] sets persons to true and locations to false.
                    String objectJsonString = objectsScanner.toString();
                    mGlobalPreferences.setScannerObjectPersons(objectJsonString.contains("persons"), convention_id);
                    mGlobalPreferences.setScannerObjectLocations(objectJsonString.contains("locations"), convention_id);
                }
                if(scannerConfig.has("info")){
                    mGlobalPreferences.setScannerInfoText(scannerConfig.optString("info", ""), convention_id);
                }
                // The same text match applies: ["qrcode"] enables QR codes and disables beacons.
                // An empty or missing array leaves both flags as they were.
                JSONArray typesArray = scannerConfig.optJSONArray("types");
                if(typesArray != null && typesArray.length() > 0){
                    String typesJsonString = typesArray.toString();
                    mGlobalPreferences.setScannerTypeQRCode(typesJsonString.contains("qrcode"), convention_id);
                    mGlobalPreferences.setScannerTypeBeacons(typesJsonString.contains("beacon"), convention_id);
                }
            }

            JSONObject ticketConfig = object.optJSONObject("ticket");

            if(ticketConfig != null){
                TicketDao ticketConfigDao = DatabaseController.getDaoSession().getTicketDao();
                // The stored row for this convention is reused when present, so insertOrReplace
                // overwrites it instead of adding a second row.
                Ticket curConfig = new TicketQueries().getTicketConfiguration(convention_id);
                if(curConfig == null){
                    curConfig = new Ticket();
                }
                curConfig.setConvention_id(conventionId);
                // The check-in identifier defaults to "person_id" when the key is missing.
                curConfig.setCheckInIdentifier(ticketConfig.optString("checkin_identifier", "person_id"));
                curConfig.setLockSceenDisplay(ticketConfig.optBoolean("lockscreen_display", false));

                // A missing key stores null; a present but non-numeric value gives optLong's 0.
                // Example: a start of 60 seconds becomes 60000 milliseconds.
                Long start = ticketConfig.has("start") ? ticketConfig.optLong("start")*1000 : null; //seconds to milliseconds
                Long end = ticketConfig.has("end") ? ticketConfig.optLong("end")*1000 : null; //seconds to milliseconds

                curConfig.setStart(start);
                curConfig.setEnd(end);

                ticketConfigDao.insertOrReplace(curConfig);

            }

            JSONObject bookingMessages = object.optJSONObject("booking_messages");

            // Booking messages are per convention; missing keys are stored as empty strings.
            if(bookingMessages != null){
                mGlobalPreferences.setBookingMessageConfirm(bookingMessages.optString("confirm"), convention_id);
                mGlobalPreferences.setBookingMessageFull(bookingMessages.optString("booked_out"), convention_id);
                mGlobalPreferences.setBookingMessageDelete(bookingMessages.optString("booking_delete"), convention_id);
                mGlobalPreferences.setBookingMessageMeanwhile( bookingMessages.optString("booking_meanwhile"), convention_id);
                mGlobalPreferences.setBookingMessageCancel(bookingMessages.optString("cancellation_not_possible"), convention_id);
            }




            // Syncs meta field definitions: the ids of the stored fields in scope are collected,
            // each JSON entry updates or creates its row, and ids returned by the difference
            // helper are deleted before the new list is written.
            if (object.has("person_meta_fields")) {
                MetaFieldsDao metaFieldsDao = DatabaseController.getDaoSession().getMetaFieldsDao();

                List<Long> metaFieldIdsToRemove = new ArrayList<>();
                List<Long> newMetaFieldIDs = new ArrayList<>();


                // Global fields are stored with a null or -1 convention id, so both forms count as
                // global.
                List<MetaFields> oldMetaFields = metaFieldsDao.queryBuilder().
                        whereOr(MetaFieldsDao.Properties.Convention_id.isNull(),
                                MetaFieldsDao.Properties.Convention_id.eq(-1L)).list();

                if(!convention_id.isEmpty()){
                    // In a convention import the fields of that convention are added to the global
                    // ones; a global import never considers convention fields.
                    oldMetaFields.addAll(metaFieldsDao.queryBuilder().where(MetaFieldsDao.Properties.Convention_id.eq(convention_id)).list());
                }

                for(MetaFields curEntry : oldMetaFields){
                    metaFieldIdsToRemove.add(curEntry.getId());
                }



                JSONArray metaFieldArray = object.getJSONArray("person_meta_fields");
                List<MetaFields> metaFieldsList = new ArrayList<>();
                for(int i=0;i<metaFieldArray.length();i++){
                    JSONObject curMetaFieldObject = metaFieldArray.getJSONObject(i);

                    // Loading by field_id reuses the stored entity so its other columns are
                    // overwritten in place; getLong throws when field_id is missing or not
                    // numeric.
                    MetaFields curMetaField = metaFieldsDao.load(curMetaFieldObject.getLong("field_id")); //if its not up do date in the db, set the id.

                    if(curMetaField == null)
                    {curMetaField = new MetaFields();
                        curMetaField.setId(curMetaFieldObject.getLong("field_id"));}
                    // Each imported id is recorded so the difference step below can tell which
                    // stored fields still exist.
                    newMetaFieldIDs.add(curMetaField.getId());


                    // Every key read with get is required; a missing one throws and ends the rest
                    // of the import.
                    curMetaField.setVisibility(curMetaFieldObject.getString("field_visibility"));
                    curMetaField.setType(curMetaFieldObject.getString("field_type"));
                    curMetaField.setPosition(curMetaFieldObject.getInt("field_position"));
                    // Only the exact string "yes" becomes true; "no", "YES" or any other value
                    // becomes false.
                    curMetaField.setReadOnly(curMetaFieldObject.getString("readonly").equals("yes")); //rephrase yes | no values to booleans
                    curMetaField.setRequired(curMetaFieldObject.getString("required").equals("yes"));
                    curMetaField.setIsSystemField(curMetaFieldObject.getString("system_field").equals("yes"));
                    curMetaField.setFieldRegex(curMetaFieldObject.getString("field_regex"));
                    curMetaField.setPersonKey(curMetaFieldObject.getString("person_key"));
                    curMetaField.setOptions(curMetaFieldObject.getString("options"));
                    curMetaField.setFieldName(curMetaFieldObject.getString("field_name"));
                    curMetaField.setVisible(curMetaFieldObject.getString("visible").equals("yes"));

                    //convention id is optional
                    long conventionID = curMetaFieldObject.optLong("convention_id", -1);
                    // -1 is the marker for a missing id and becomes null, so a field without
                    // convention id is stored as global.
                    curMetaField.setConvention_id(conventionID != -1 ? conventionID : null);

                    metaFieldsList.add(curMetaField);
                }

                // The last argument is a tag passed to the helper; the result is the list of ids
                // removed below.
                List<Long> idsToBeDeleted = Utils.getDifferencesListLong(newMetaFieldIDs, metaFieldIdsToRemove, "metafields");

                for(Long curID : idsToBeDeleted){
                    // Both the field definition and every person value stored for that field are
                    // deleted, so no person keeps an answer to a field that no longer exists.
                    DatabaseController.getDaoSession().getMetaFieldsDao().queryBuilder().where(MetaFieldsDao.Properties.Id.eq(curID)).buildDelete().executeDeleteWithoutDetachingEntities();

                    DatabaseController.getDaoSession().getPersonMetaFieldsDao().queryBuilder().where(PersonMetaFieldsDao.Properties.FieldId.eq(curID)).buildDelete().executeDeleteWithoutDetachingEntities();
                }


                // Written after the deletes, so the final table holds exactly the fields processed
                // in this import plus those not deleted.
                metaFieldsDao.insertOrReplaceInTx(metaFieldsList);

            }




            // Sections from here on share this try block, so a malformed one skips the remaining
            // ones, just as the outer catch would.
            try{
                if(object.has("person_meta_field_options")){
                    Log.d(TAG, "### import person meta field options configuration ###");


                    MetaFieldOptionsDao metaFieldOptionsDao = DatabaseController.getDaoSession().getMetaFieldOptionsDao();

                    JSONArray metaFieldOptionsArray = object.getJSONArray("person_meta_field_options");



                    List<Long> metaFieldOptionsIDListOld = new ArrayList<>();
                    List<Long> metaFieldOptionsIDListNEw = new ArrayList<>();


                    // The old ids are taken from all options regardless of context; the delete
                    // below limits what is removed.
                    List<MetaFieldOptions> metaFieldList = metaFieldOptionsDao.loadAll();

                    for(MetaFieldOptions curOption : metaFieldList){
                        metaFieldOptionsIDListOld.add(curOption.getOptionId());
                    }

                    List<MetaFieldOptions> curDBOptionsList = new ArrayList<>();

                    for(int i = 0; i < metaFieldOptionsArray.length(); i++){

                        JSONObject curJsonObject = metaFieldOptionsArray.getJSONObject(i);
                        // A missing option_id gives 0 from optLong, so such entries all map to
                        // option id 0.
                        MetaFieldOptions curDBOption = metaFieldOptionsDao.load(curJsonObject.optLong("option_id"));

                        if(curDBOption == null)
                        {curDBOption = new MetaFieldOptions();
                            curDBOption.setOptionId(curJsonObject.optLong("option_id"));}
                        metaFieldOptionsIDListNEw.add(curDBOption.getOptionId());


                        // Field id, position and name are all read with opt, so missing keys store
                        // 0, 0 and "".
                        curDBOption.setFieldId(curJsonObject.optLong("field_id"));
                        curDBOption.setPosition(curJsonObject.optInt("option_position"));
                        curDBOption.setOptionName(curJsonObject.optString("option_name"));

                        long optionConventioID = curJsonObject.optLong("convention_id", -1);
                        // The -1 marker becomes null as for meta fields, storing the option as
                        // global.
                        curDBOption.setConvention_id(optionConventioID != -1 ? optionConventioID : null);

                        curDBOptionsList.add(curDBOption);
                    }

                    List<Long> optionsToBeTrimmed = new ArrayList<>();
                    // Options stored before but absent from this import are deleted, limited to
                    // rows whose convention id matches the current context (null for the global one).
                    optionsToBeTrimmed.addAll(Utils.getDifferencesListLong(metaFieldOptionsIDListNEw, metaFieldOptionsIDListOld, "metafieldoptions"));
                    for(Long curOldOption : optionsToBeTrimmed){
                        DatabaseController.getDaoSession().getMetaFieldOptionsDao().queryBuilder()
                                .where(MetaFieldOptionsDao.Properties.OptionId.eq(curOldOption),
                                        conventionId == null ? MetaFieldOptionsDao.Properties.Convention_id.isNull()
                                                : MetaFieldOptionsDao.Properties.Convention_id.eq(conventionId))
                                .buildDelete().executeDeleteWithoutDetachingEntities();
                    }

                    // Inserted after the trimming, so options present in the JSON are written even
                    // when they were among the ids processed by the delete loop.
                    metaFieldOptionsDao.insertOrReplaceInTx(curDBOptionsList);

                }
                // The person list configuration is only imported in a convention context.
                if(object.has("person_list_configuration") && !convention_id.isEmpty()){
                    Log.d(TAG, "### import person list configuration ###");
                    PersonListConfigurationDao configDao = DatabaseController.getDaoSession().getPersonListConfigurationDao();

                    PersonListConfiguration listConfig = new PersonListConfiguration();

                    JSONObject jsonObject = object.getJSONObject("person_list_configuration");

                    // The convention id comes from the JSON rather than the method argument; when
                    // it is missing, the text "-1" is used for the lookup.
                    long listConventionID = jsonObject.optLong("convention_id", -1);

                    PersonListConfiguration curDBConfig = MetaQueries.getInstance().getPersonListConfiguration(String.valueOf(listConventionID));

                    // Reusing the stored id makes insertOrReplace replace the existing row instead
                    // of adding a second configuration.
                    if(curDBConfig != null){
                        listConfig.setId(curDBConfig.getId());
                    }

                    listConfig.setConvention_id(listConventionID != -1 ? listConventionID : null);

                    // -1 marks a missing id: {"primary_id":5} stores 5 as primary and null as
                    // secondary.
                    listConfig.setPrimaryId(jsonObject.optLong("primary_id", -1) != -1 ? jsonObject.optLong("primary_id") : null);
                    listConfig.setSecondId(jsonObject.optLong("secondary_id", -1) != -1 ? jsonObject.optLong("secondary_id") : null);

                    configDao.insertOrReplace(listConfig);
                }
                // Syncs auth providers: every stored id starts as a delete candidate, and each
                // provider in the JSON removes its id from that list. Example: stored ids {1,2},
                // JSON ids {2,3} insert 3, update 2 only if a field differs, and delete 1. The
                // deletes are not limited to a context.
                if(object.has("auth_provider")) {
                    JSONArray samlProvider = object.getJSONArray("auth_provider");

                    List<SAML> insertList = new ArrayList<>();
                    List<SAML> updateList = new ArrayList<>();

                    List<Long> idsToDelete = new ArrayList<>();

                    for (SAML curSaml : getDaoSession().getSAMLDao().loadAll()) {
                        idsToDelete.add(curSaml.getId());
                    }


                    for (int i = 0; i < samlProvider.length(); i++) {
                        JSONObject curObject = samlProvider.getJSONObject(i);

                        // Every key except use_external_safari is required; that flag is true only
                        // for the exact value "yes", and it is false when missing.
                        SAML curDBObject = new SAML(curObject.getLong("provider_id"),
                                curObject.getString("type"),
                                curObject.getString("display_name"),
                                curObject.getString("icon"),
                                curObject.getString("color"),
                                curObject.getString("background_color"),
                                curObject.getInt("position"),
                                curObject.optString("use_external_safari", "no").equals("yes"));

                        SAML refSamlObject = getDaoSession().getSAMLDao().load(curDBObject.getId());

                        if (refSamlObject != null) {
                            // Long.valueOf makes this remove the element equal to the id, not the
                            // element at that index, which a primitive int argument would do.
                            idsToDelete.remove(Long.valueOf(refSamlObject.getId()));

                            // Any difference in the displayed fields, position or external-browser
                            // flag queues an update; an unchanged provider causes no write.
                            if (!curDBObject.getType().equals(refSamlObject.getType()) ||
                                    !curDBObject.getDisplayName().equals(refSamlObject.getDisplayName()) ||
                                    !curDBObject.getIcon().equals(refSamlObject.getIcon()) ||
                                    !curDBObject.getTextColor().equals(refSamlObject.getTextColor()) ||
                                    !curDBObject.getBackgroundColor().equals(refSamlObject.getBackgroundColor()) ||
                                    curDBObject.getPosition() != refSamlObject.getPosition() ||
                                    curDBObject.getUse_external() != refSamlObject.getUse_external()){
                                updateList.add(curDBObject);
                            }
                        } else {
                            insertList.add(curDBObject);
                        }
                    }

                    // Insert and update run as separate transactions, then leftover ids are
                    // deleted one by one.
                    getDaoSession().getSAMLDao().insertInTx(insertList);
                    getDaoSession().getSAMLDao().updateInTx(updateList);

                    for (Long curID : idsToDelete) {
                        getDaoSession().getSAMLDao().deleteByKey(curID);
                    }
                }
                // Replaces the matchmaking lists and their group mappings for the current
                // convention with the ones in the JSON.
                if(object.has("matchmaking_lists")){
                    JSONArray matchmakingArray = object.getJSONArray("matchmaking_lists");

                    List<MatchingList> exportObjects = new ArrayList<>();
                    List<MatchingListHaveUserGroup> mapObjects = new ArrayList<>();

                    for(int i = 0; i < matchmakingArray.length(); i++){
                        JSONObject curJSONObject = matchmakingArray.getJSONObject(i);

                        // list_id, list_name and convention_id are required; each list keeps the
                        // convention id given in the JSON.
                        MatchingList curExportObject = new MatchingList(curJSONObject.getLong("list_id"),
                                curJSONObject.getString("list_name"),
                                curJSONObject.getLong("convention_id"));

                        exportObjects.add(curExportObject);

                        JSONArray groupIds = curJSONObject.getJSONArray("groups");

                        for(int j = 0; j < groupIds.length(); j++){
                            // Group ids are read as strings and parsed, so 7 and "7" give the same
                            // id; a non-numeric value throws NumberFormatException, which the
                            // JSONException catches do not handle.
                            long groupId = Long.valueOf(groupIds.getString(j));
                            MatchingListHaveUserGroup curHaveGroup = new MatchingListHaveUserGroup();
                            curHaveGroup.setUserGroup_id(groupId);
                            // Each mapping row gets the list's id and convention id, linking the
                            // group to that list.
                            curHaveGroup.setMatchingList_id(curExportObject.getId());
                            curHaveGroup.setConvention_id(curExportObject.getConvention_id());
                            mapObjects.add(curHaveGroup);
                        }

                    }
                    //clear old stuff first
                    DatabaseController.getDaoSession().getMatchingListDao().queryBuilder().where(MatchingListDao.Properties.Convention_id.eq(convention_id)).buildDelete().executeDeleteWithoutDetachingEntities();
                    // The old rows for the convention are deleted before inserting, so lists and
                    // groups removed on the server disappear locally.
                    DatabaseController.getDaoSession().getMatchingListHaveUserGroupDao().queryBuilder().where(MatchingListHaveUserGroupDao.Properties.Convention_id.eq(convention_id)).buildDelete().executeDeleteWithoutDetachingEntities();

                    // Lists and their mappings are written in separate transactions, lists first.
                    DatabaseController.getDaoSession().getMatchingListDao().insertOrReplaceInTx(exportObjects);
                    DatabaseController.getDaoSession().getMatchingListHaveUserGroupDao().insertOrReplaceInTx(mapObjects);
                }

                if(object.has("conventions_with_code")){
                    // getBoolean throws when the value is neither a boolean nor "true"/"false",
                    // which is caught by the catch below.
                    mGlobalPreferences.setShowEventCode(object.getBoolean("conventions_with_code"));
                }
            } catch (JSONException e) {
                // Reached when a section after person_meta_fields is malformed; sections before it
                // remain written.
                Log.e(TAG, "configuration import stopped at a malformed section: " + e.getMessage());
            }


        } catch (JSONException e) {
            // Also catches an unparsable input string, in which case nothing is imported.
            Log.e(TAG, "configuration import stopped at a malformed section: " + e.getMessage());
        }

        // The sync screen is set to 100 percent whether or not the import succeeded.
        MeaFragment currentFragment = ViewController.getCurrentFragment();
        if (currentFragment instanceof ConventionSyncFragment) {
            ((ConventionSyncFragment) currentFragment).updateAppStructureProgress(100);
        }

        long methodEndTime = System.currentTimeMillis();
        long totalTime = methodEndTime - methodstartTime;
        // Both elapsed times are measured from the same start time, at the end of the method.
        Log.b(TAG, "InsertConfiguration ElapsedTime = " + totalTime);
        Log.b(TAG, "InsertColors ElapsedTime = " + (System.currentTimeMillis() - methodstartTime) + " | Entities " + colorsList.size());
    }

    // A color that is missing or does not parse is left out, so the stored or default color stays.
    private static void addColor(List<Colors> colorsList, String name, String color, Long conventionId) {
        // Color.parseColor accepts "#RRGGBB", "#AARRGGBB" and some color names: "#FF0000" is added
        // as 0xFFFF0000, while "" or "red-ish" lands in the catch and is logged instead.
        try {
            colorsList.add(new Colors(null, name, Color.parseColor(color), conventionId));
        } catch (IllegalArgumentException | IndexOutOfBoundsException e) {
            Log.e(TAG, "invalid color " + name + ": '" + color + "'");
        }
    }

    /**
     * Set to true to stop the day, menu and dashboard imports from starting on any instance; each
     * of them checks the flag once at entry.
     */
    public static void setCancelImport(boolean cancelImport){
        ConfigurationData.cancelImport = cancelImport;
    }

    /**
     * A parse error is ignored silently, and a missing "days" array is passed on as null, which
     * insertDays skips.
     */
    public void insertDaysFromConfiguration(final String jsonString, Long convention_id) {

        if (!cancelImport) {
            long methodstartTime = System.currentTimeMillis();
            try {
                JSONObject object = new JSONObject(jsonString);

                //Days
                JSONArray days = object.optJSONArray("days");
                // convention_id is passed through as the context for the day rows.
                insertDays(days, convention_id);
            } catch (JSONException ignored) {
            }
            long methodEndTime = System.currentTimeMillis();
            long totalTime = methodEndTime - methodstartTime;
            Log.b(TAG, "InsertDaysFromConfiguration ElapsedTime = " + totalTime);
        }

    }

    //Inserting Dayobjects into database
    private void insertDays(final JSONArray jsonArray, Long con_id) {

        // Checked again because insertDays could be reached after the flag was set.
        if (!cancelImport) {

            if (jsonArray == null)
                return;

            // The row builder records each day_id in idList and builds a Day; the comparator
            // treats two days as equal when only their dates match. A missing "convention_id"
            // gives "" and makes Long.parseLong throw NumberFormatException, which the
            // JSONException catch above does not handle.
            insertJSONArray(jsonArray, getDaoSession().getDayDao(), new DatabaseController.ObjectInsert<Day>() {
                @Override
                public Day insert(List<Long> idList, JSONObject curObj) throws JSONException {
                    idList.add(curObj.optLong("day_id"));
                    return new Day(curObj.optLong("day_id"),
                            curObj.optString("day_date"),
                            Long.parseLong(curObj.optString("convention_id"))
                    );
                }
            }, new DatabaseController.Comparable<Day>() {
                @Override
                public boolean equals(Day one, Day two) {
                    return one.getDay_date().equals(two.getDay_date());
                }
            }, con_id);
        }
    }


    /**
     * Imports the menu section and rebuilds the main menu when importMenu reports a change or the
     * preceding insertConfiguration on this instance set mUpdateMenu.
     */
    public void insertMenuFromConfiguration(final String jsonString, Long conventionId) {

        if (!cancelImport) {
            long methodstartTime = System.currentTimeMillis();
            try {
                JSONObject object = new JSONObject(jsonString);

                //Menu
                JSONObject menu = object.optJSONObject("menu");
                // importMenu is called first, so the menu data is always imported even when
                // mUpdateMenu alone would already trigger the rebuild.
                if(MenuData.getInstance().importMenu(menu, conventionId) || mUpdateMenu){
                    // The rebuild runs only when the menu fragment exists and the dashboard is the
                    // visible screen.
                    if(MainMenuFragment.isMainMenuFragmentInitialized()){
                        if(ViewController.getCurrentFragment() instanceof DashboardFragment){
                            // Posted to the UI thread because the menu views are changed; the
                            // order reset, static reset, setup rebuilds the menu from scratch.
                            Utils.runInUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    MainMenuFragment.getInstance().resetMenu();
                                    MainMenuFragment.reset();
                                    MainMenuFragment.getInstance().setupMenu();
                                }
                            });
                        }

                    }

                }
            } catch (JSONException ignored) {}
            long methodEndTime = System.currentTimeMillis();
            long totalTime = methodEndTime - methodstartTime;
            Log.b(TAG, "InsertMenuFromConfiguration ElapsedTime = " + totalTime);
        }

    }

    /**
     * Imports dashboard colors and the dashboard grid, then marks the dashboard for a refresh; a
     * missing "dashboard" object skips the import as a whole.
     */
    public void insertDashboard(final String jsonString, Long conventionId) {

        if (!cancelImport) {
            long methodstartTime = System.currentTimeMillis();
            try {
                JSONObject object = new JSONObject(jsonString);

                // Without a dashboard section getJSONObject throws, and the dashboard import is skipped.
                JSONObject dashboard = object.getJSONObject("dashboard");

                //Dashboard Colors
                JSONObject design = dashboard.optJSONObject("appearance");
                if (design == null) { // without an appearance object the default colors below are used
                    design = new JSONObject();
                }
                List<Colors> colorsList = new ArrayList<>();

                ColorsDao colorsDao = getDaoSession().getColorsDao();

                // A missing key yields "" from optString, which fails the length check and falls
                // back to the default.
                String bgColorString = design.optString("background_color");

                // only accept "#RRGGBB"
                if (bgColorString.length() != 7) {
                    bgColorString = "#FFFFFF";
                }

                String silderTextColorString = design.optString("slider_text_color");
                // The same rule for slider text, with black as the default.
                if (silderTextColorString.length() != 7) {
                    silderTextColorString = "#000000";
                }

                colorsList.add(new Colors(null, "dashboard_bg_color", Color.parseColor(bgColorString), conventionId));
                colorsList.add(new Colors(null, "dashboard_slider_text_color", Color.parseColor(silderTextColorString), conventionId));

                // Colors are stored first and the dashboard color cache refreshed before the grid
                // is imported.
                colorsDao.insertOrReplaceInTx(colorsList);

                MeaColor.getInstance().updateDashboardColors();

                //Dashboardgrid
                DashboardData.getInstance().importDashboard(dashboard.optJSONArray("rows"), conventionId);
                // String.valueOf of a null id stores the flag under the text "null".
                mGlobalPreferences.setDashboardNeedsUpdate(true, String.valueOf(conventionId));
            } catch (JSONException ignored) {
            }
            long methodEndTime = System.currentTimeMillis();
            long totalTime = methodEndTime - methodstartTime;
            Log.b(TAG, "InsertDashboardFromConfiguration ElapsedTime = " + totalTime);
        }

    }

    /**
     * Rebuilds a Convention entity from the "convention" object and updates the stored row by its
     * convention_id; any missing required key throws, the stack trace is printed, and nothing is
     * written.
     */
    public void updateConventionInformation(final String jsonString){
        try {
            JSONObject tempObj = new JSONObject(jsonString);
            JSONObject conObj = tempObj.getJSONObject("convention");

            // isNull is true for a missing key and for JSON null, so both give a null group id.
            Long groupId = !conObj.isNull("group_id") ? conObj.getLong("group_id") : null;
            Long joinGroupId = !conObj.isNull("join_group") ? conObj.getLong("join_group") : null;

            Long conventionId = conObj.getLong("convention_id");

            // Most fields are required strings; is_global and is_community default to "no" when
            // their keys are missing.
            Convention curCon = new Convention(conventionId, conObj.getString("convention_name"),
                    conObj.getString("convention_description"),
                    conObj.getString("convention_feature_image"),
                    conObj.getString("convention_language"),
                    conObj.getString("convention_city"),
                    conObj.getString("convention_country"),
                    joinGroupId,
                    conObj.getString("convention_visible"),
                    conObj.getString("convention_start"),
                    conObj.getString("convention_end"),
                    conObj.getString("timezone"),
                    conObj.optString("is_global", "no"),
                    conObj.optString("is_community", "no"),
                    groupId);

            // update writes over the row with this convention's key instead of inserting it.
            DatabaseController.getDaoSession().getConventionDao().update(curCon);

            // Device time zone use is true only for the exact value "yes", and it is stored under
            // the convention id as text.
            mGlobalPreferences.setUseDeviceTimezone(conObj.optString("device_timezone", "no").equals("yes"), String.valueOf(conventionId));

            // Called after the convention row and time zone flag are stored, so Format is set up
            // again after the new values are written.
            Format.reInitialize();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


}
