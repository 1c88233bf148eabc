package com.veldania.souyue.ent.util;

import com.veldania.meichuantai6.R;
import com.veldania.souyue.ent.model.EnumIcons;
import com.veldania.souyue.ent.model.SquareIcons;

import java.util.HashMap;
import java.util.Map;

/**
 * Icons chosen by the numbers and names the server sends.
 */
public class Constants {
    private static final Map<String, Integer> CITY_ICONS = new HashMap<String, Integer>();

    static {
        CITY_ICONS.put("beijing", R.drawable.ent_city_beijing);
        CITY_ICONS.put("shanghai", R.drawable.ent_city_shanghai);
        CITY_ICONS.put("guangzhou", R.drawable.ent_city_guangzhou);
        CITY_ICONS.put("shenzhen", R.drawable.ent_city_shenzhen);
        CITY_ICONS.put("tianjin", R.drawable.ent_city_tianjin);
        CITY_ICONS.put("hangzhou", R.drawable.ent_city_hangzhou);
        CITY_ICONS.put("nanjing", R.drawable.ent_city_nanjing);
        CITY_ICONS.put("chengdu", R.drawable.ent_city_chengdu);
        CITY_ICONS.put("wuhan", R.drawable.ent_city_wuhan);
        CITY_ICONS.put("chongqing", R.drawable.ent_city_chongqing);
        CITY_ICONS.put("xian", R.drawable.ent_city_xian);
    }

    /** A menu's icon by its number (1 = ICON_1); the first icon for an unknown number. */
    public static EnumIcons getIcon(int img) {
        EnumIcons[] icons = EnumIcons.values();
        if (img < 1 || img > icons.length) {
            return icons[0];
        }
        return icons[img - 1];
    }

    /** A square category's icon by its id (1 = the first category); null for an unknown id. */
    public static SquareIcons getSquareIcon(int id) {
        SquareIcons[] icons = SquareIcons.values();
        if (id < 1 || id > icons.length) {
            return null;
        }
        return icons[id - 1];
    }

    /** A campaign city's icon by its id; null for a city without one. */
    public static Integer getCityIcon(String city) {
        return city == null ? null : CITY_ICONS.get(city);
    }
}
