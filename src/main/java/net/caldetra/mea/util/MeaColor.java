package net.caldetra.mea.util;

import android.content.Context;
import android.graphics.Color;

import androidx.core.graphics.ColorUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.caldetra.mea.controll.Controller;
import net.caldetra.mea.controll.DatabaseController;
import net.caldetra.mea.model.greenDao.Colors;
import net.caldetra.mea.model.greenDao.ColorsDao;
import net.caldetra.mea.settings.GlobalPreferences;

import org.greenrobot.greendao.query.WhereCondition;

/**
 * The app's colours from the Colors table: the current convention's row, else the newest global
 * row (null convention id), else a built-in default. Values are cached per app and convention.
 */
public class MeaColor {

    private static final String[] MAIN = {"font_color", "lighter_font_color", "seperator_color",
            "lighter_background_color", "corporate_link_color", "corporate_background_color"};
    private static final String[] DASHBOARD = {"dashboard_bg_color", "dashboard_slider_text_color"};
    private static final Map<String, Integer> DEFAULTS = new HashMap<>();

    static {
        DEFAULTS.put("font_color", Color.BLACK);
        DEFAULTS.put("lighter_font_color", Color.GRAY);
        DEFAULTS.put("seperator_color", Color.LTGRAY);
        DEFAULTS.put("lighter_background_color", 0xFFF5F5F5);
        DEFAULTS.put("corporate_link_color", 0xFF1565C0);
        DEFAULTS.put("corporate_background_color", 0xFF1565C0);
        DEFAULTS.put("dashboard_bg_color", Color.WHITE);
        DEFAULTS.put("dashboard_slider_text_color", Color.BLACK);
    }

    private static MeaColor sInstance;
    private final Map<String, Integer> mCache = new HashMap<>();
    private Context mCacheContext;
    private String mCacheConvention;

    public static MeaColor getInstance() {
        if (sInstance == null) sInstance = new MeaColor();
        return sInstance;
    }

    private synchronized int get(String name) {
        Context context = Controller.getInstance().getCurrentActivity().getApplicationContext();
        String convention = GlobalPreferences.getInstance().getCurrentConventionString();
        if (context != mCacheContext || !convention.equals(mCacheConvention)) {
            mCache.clear();
            mCacheContext = context;
            mCacheConvention = convention;
        }
        Integer color = mCache.get(name);
        if (color == null) {
            color = load(name);
            mCache.put(name, color);
        }
        return color;
    }

    private static int load(String name) {
        Long convention = GlobalPreferences.getInstance().getCurrentConventionLong();
        Colors row = convention == null ? null : newest(name, ColorsDao.Properties.Convention_id.eq(convention));
        if (row == null) row = newest(name, ColorsDao.Properties.Convention_id.isNull());
        return row == null ? DEFAULTS.get(name) : row.getColor();
    }

    /** Global rows may repeat (a null convention id is never unique), so the newest one counts. */
    private static Colors newest(String name, WhereCondition context) {
        List<Colors> rows = DatabaseController.getDaoSession().getColorsDao().queryBuilder()
                .where(ColorsDao.Properties.Name.eq(name), context).orderDesc(ColorsDao.Properties.Id).limit(1).list();
        return rows.isEmpty() ? null : rows.get(0);
    }

    /** Drops the cached values; the next read loads them again. */
    private synchronized void reload(String[] names) {
        for (String name : names) mCache.remove(name);
    }

    public void updateMainColors() { reload(MAIN); }
    public void updateDashboardColors() { reload(DASHBOARD); }

    public int getFontColor() { return get("font_color"); }
    public int getLighterFontColor() { return get("lighter_font_color"); }
    public int getSeparatorColor() { return get("seperator_color"); }
    public int getLighterBackgroundColor() { return get("lighter_background_color"); }
    public int getCorporateLinkColor() { return get("corporate_link_color"); }
    /** The corporate background colour blended half with white. */
    public int getCorporateColorLight() { return ColorUtils.blendARGB(get("corporate_background_color"), Color.WHITE, 0.5f); }
    public int getDashboardBgColor() { return get("dashboard_bg_color"); }
    public int getDashboardSliderTextColor() { return get("dashboard_slider_text_color"); }
}
