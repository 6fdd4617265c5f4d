package net.caldetra.mea.settings;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Locale;
import java.util.UUID;

import net.caldetra.mea.R;
import net.caldetra.mea.controll.Controller;
import net.caldetra.mea.view.fragments.geofencing.CurrentRouteModel;

/**
 * App-wide settings in the SharedPreferences "global_preferences". A setter taking a convention id
 * stores its value under "key_conventionId" ("" = the global key); the flag getters without an id
 * argument read the current convention's value when stored, else the global one.
 */
public class GlobalPreferences {

    private static GlobalPreferences sInstance;

    public static GlobalPreferences getInstance() {
        if (sInstance == null) sInstance = new GlobalPreferences();
        return sInstance;
    }

    private Context context() {
        return Controller.getInstance().getCurrentActivity().getApplicationContext();
    }

    private SharedPreferences prefs() {
        return context().getSharedPreferences("global_preferences", Context.MODE_PRIVATE);
    }

    private static String key(String key, String conventionId) {
        return conventionId == null || conventionId.isEmpty() ? key : key + "_" + conventionId;
    }

    private void put(String key, String conventionId, Object value) {
        SharedPreferences.Editor editor = prefs().edit();
        String k = key(key, conventionId);
        if (value instanceof Boolean) editor.putBoolean(k, (Boolean) value);
        else if (value instanceof Integer) editor.putInt(k, (Integer) value);
        else if (value == null) editor.remove(k);
        else editor.putString(k, value.toString());
        editor.apply();
    }

    private void put(String key, Object value) {
        put(key, "", value);
    }

    /** The current convention's value of a per-convention flag when stored, else the global one. */
    private boolean getBoolean(String key) {
        SharedPreferences prefs = prefs();
        String conventionKey = key(key, getCurrentConventionString());
        return prefs.getBoolean(prefs.contains(conventionKey) ? conventionKey : key, false);
    }

    private String getString(String key, String def) {
        return prefs().getString(key, def);
    }

    // --- current state ---

    public String getCurrentLanguage() { return getString("current_language", Locale.getDefault().getLanguage()); }
    public void setCurrentLanguage(String language) { put("current_language", language); }

    public String getUuid() {
        String uuid = getString("uuid", null);
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            put("uuid", uuid);
        }
        return uuid;
    }

    public String getCurrentConventionString() { return getString("current_convention", ""); }
    public void setCurrentConventionString(String conventionId) { put("current_convention", conventionId); }

    public Long getCurrentConventionLong() {
        String id = getCurrentConventionString();
        return id.isEmpty() ? null : Long.valueOf(id);
    }

    public String getMemberIdForService() { return getString("member_id_for_service", ""); }
    public void setMemberIdForService(String memberId) { put("member_id_for_service", memberId); }

    public CurrentRouteModel getCurrentRoute() {
        SharedPreferences prefs = prefs();
        return new CurrentRouteModel(prefs.contains("current_route") ? prefs.getLong("current_route", 0) : null);
    }

    public void setCurrentRoute(CurrentRouteModel route) {
        SharedPreferences.Editor editor = prefs().edit();
        if (route == null || route.getId() == null) editor.remove("current_route");
        else editor.putLong("current_route", route.getId());
        editor.apply();
    }

    public String getCmsBaseUrl() { return getString("cms_base_url", context().getString(R.string.cms_base_url)); }

    // --- imported flags read by the screens ---

    public boolean isSingleEvent() { return prefs().getBoolean("single_event", false); }
    public boolean getChatEnabled() { return getBoolean("chat_enabled"); }
    public boolean getPictureEnabled() { return getBoolean("picture_enabled"); }
    public boolean getUserProfileEmailEnabled() { return getBoolean("user_profile_email_enabled"); }
    public boolean getRankingEnabled() { return getBoolean("ranking_enabled"); }
    public boolean getDashboardNeedsUpdate(String conventionId) { return prefs().getBoolean(key("dashboard_needs_update", conventionId), false); }
    public boolean getUseDeviceTimezone(String conventionId) { return prefs().getBoolean(key("use_device_timezone", conventionId), false); }
    public String getPiwikServer() { return getString("piwik_server", ""); }
    public String getPiwikId() { return getString("piwik_id", ""); }

    // --- global settings imported by ConfigurationData ---

    public void setLoginEnabled(boolean v) { put("login_enabled", v); }
    public void setLoginProvider(boolean v) { put("login_provider", v); }
    public void setLoginPolicyOptIn(boolean v) { put("login_policy_opt_in", v); }
    public void setLoginRequiredEnabled(boolean v) { put("login_required_enabled", v); }
    public void setRegisterEnabled(boolean v) { put("register_enabled", v); }
    public void setRecoverPWEnabled(boolean v) { put("recover_pw_enabled", v); }
    public void setStartscreenImage(String v) { put("startscreen_image", v); }
    public void setWlanInfo(String v) { put("wlan_info", v); }
    public void setApproval(String v) { put("approval", v); }
    public void setImprint(String v) { put("imprint", v); }
    public void setTerms(String v) { put("terms", v); }
    public void setCookie(String v) { put("cookie", v); }
    public void setPolicy(String v) { put("policy", v); }
    public void setPolicyPiwik(String v) { put("policy_piwik", v); }
    public void setSetupInfotext(String v) { put("setup_infotext", v); }
    public void setWlanPopUpEnabled(boolean v) { put("wlan_popup_enabled", v); }
    public void setShowStoreRating(boolean v) { put("show_store_rating", v); }
    public void setSingleEvent(boolean v) { put("single_event", v); }
    public void setSetupInfoTextEnabled(boolean v) { put("setup_infotext_enabled", v); }
    public void setTrackingCode(String v) { put("tracking_code", v); }
    public void setPiwikServer(String v) { put("piwik_server", v); }
    public void setPiwikId(String v) { put("piwik_id", v); }
    public void setSplashscreenImage(String v) { put("splashscreen_image", v); }
    public void setBrandingMeaLogoStart(boolean v) { put("branding_mea_logo_start", v); }
    public void setBrandingShowRealization(boolean v) { put("branding_show_realization", v); }
    public void setBrandingMeaFooter(boolean v) { put("branding_mea_footer", v); }
    public void setPasswordRegex(String v) { put("password_regex", v); }
    public void setTwoFactorAuthEnabled(boolean v) { put("two_factor_auth_enabled", v); }
    public void setTwoFactorAuthChangeable(boolean v) { put("two_factor_auth_changeable", v); }
    public void setTrackingPopupEnabled(boolean v) { put("tracking_popup_enabled", v); }
    public void setShowEventCode(boolean v) { put("show_event_code", v); }

    // --- per-convention settings imported by ConfigurationData ---

    public void setLocationLat(String v, String c) { put("location_lat", c, v); }
    public void setLocationLon(String v, String c) { put("location_lon", c, v); }
    public void setMatchmakingEnabled(boolean v, String c) { put("matchmaking_enabled", c, v); }
    public void setChatEnabled(boolean v, String c) { put("chat_enabled", c, v); }
    public void setPictureEnabled(boolean v, String c) { put("picture_enabled", c, v); }
    public void setApprovalEnabled(boolean v, String c) { put("approval_enabled", c, v); }
    public void setExhibitorsListFavEnabled(boolean v, String c) { put("exhibitors_list_fav_enabled", c, v); }
    public void setRankingEnabled(boolean v, String c) { put("ranking_enabled", c, v); }
    public void setBeaconEnabled(boolean v, String c) { put("beacon_enabled", c, v); }
    public void setMemberFavoritesEnabled(boolean v, String c) { put("member_favorites_enabled", c, v); }
    public void setGallerySharingEnabled(boolean v, String c) { put("gallery_sharing_enabled", c, v); }
    public void setDailyCheckin(boolean v, String c) { put("daily_checkin", c, v); }
    public void setCheckin(boolean v, String c) { put("checkin", c, v); }
    public void setLead(boolean v, String c) { put("lead", c, v); }
    public void setLeadOnDetail(boolean v, String c) { put("lead_on_detail", c, v); }
    public void setBooking(boolean v, String c) { put("booking", c, v); }
    public void setAgendaExport(boolean v, String c) { put("agenda_export", c, v); }
    public void setPersonExport(boolean v, String c) { put("person_export", c, v); }
    public void setMenuAndBackButton(boolean v, String c) { put("menu_and_back_button", c, v); }
    public void setNotificationFilterEnabled(boolean v, String c) { put("notification_filter_enabled", c, v); }
    public void setFullscreenAds(boolean v, String c) { put("fullscreen_ads", c, v); }
    public void setUserProfileCompanyEnabled(boolean v, String c) { put("user_profile_company_enabled", c, v); }
    public void setQrCodeMemberEnabled(boolean v, String c) { put("qr_code_member_enabled", c, v); }
    public void setUserProfileEmailEnabled(boolean v, String c) { put("user_profile_email_enabled", c, v); }
    public void setSplashscreenPosition(String v, String c) { put("splashscreen_position", c, v); }
    public void setRankingFavMulti(int v, String c) { put("ranking_fav_multi", c, v); }
    public void setRankingRateEventMulti(int v, String c) { put("ranking_rate_event_multi", c, v); }
    public void setRankingWoiLikesMultiplier(int v, String c) { put("ranking_woi_likes_multi", c, v); }
    public void setRankingWoiPostMultiplier(int v, String c) { put("ranking_woi_post_multi", c, v); }
    public void setRankingVotingMultiplier(int v, String c) { put("ranking_voting_multi", c, v); }
    public void setRankingQuestionMultiplier(int v, String c) { put("ranking_question_multi", c, v); }
    public void setRankingScanMultiplier(int v, String c) { put("ranking_scan_multi", c, v); }
    public void setMenuGamificationKey(String v, String c) { put("menu_gamification_key", c, v); }
    public void setGamificationLink1Title(String v, String c) { put("gamification_link1_title", c, v); }
    public void setGamificationLink1Target(String v, String c) { put("gamification_link1_target", c, v); }
    public void setGamificationLink2Title(String v, String c) { put("gamification_link2_title", c, v); }
    public void setGamificationLink2Target(String v, String c) { put("gamification_link2_target", c, v); }
    public void setShowHighscore(boolean v, String c) { put("show_highscore", c, v); }
    public void setScannerObjectPersons(boolean v, String c) { put("scanner_object_persons", c, v); }
    public void setScannerObjectLocations(boolean v, String c) { put("scanner_object_locations", c, v); }
    public void setScannerInfoText(String v, String c) { put("scanner_info_text", c, v); }
    public void setScannerTypeQRCode(boolean v, String c) { put("scanner_type_qrcode", c, v); }
    public void setScannerTypeBeacons(boolean v, String c) { put("scanner_type_beacons", c, v); }
    public void setBookingMessageConfirm(String v, String c) { put("booking_message_confirm", c, v); }
    public void setBookingMessageFull(String v, String c) { put("booking_message_full", c, v); }
    public void setBookingMessageDelete(String v, String c) { put("booking_message_delete", c, v); }
    public void setBookingMessageMeanwhile(String v, String c) { put("booking_message_meanwhile", c, v); }
    public void setBookingMessageCancel(String v, String c) { put("booking_message_cancel", c, v); }
    public void setDashboardNeedsUpdate(boolean v, String c) { put("dashboard_needs_update", c, v); }
    public void setUseDeviceTimezone(boolean v, String c) { put("use_device_timezone", c, v); }
}
