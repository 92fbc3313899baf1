/*
 * Static, process-wide location state. It holds the located place and the user's chosen place,
 * each as a display name plus province, city and area ids, and caches the region tree used to turn
 * a place name into ids. initLocationId reads threeCity and gpsLocationName, so both need to be
 * set before it can find ids.
 */
package com.ixsania.utils;

import com.ixsania.model.ThreeCity;
import com.ixsatro.common.utils.StringUtils;

/**
 * Location shared by the city pickers and the live lists. Id 0 means "all" at that level.
 */
public class LocationUtils {
    private static final String NO_LOCATION = "全国";

    /** 省市区列表，加载后缓存 */
    public static ThreeCity threeCity;

    /** 定位结果 */
    public static String gpsLocationName = NO_LOCATION;
    /**
     * The ids start at 0 and are set only by getLocationByBaidu and initLocationId.
     */
    public static int gpsProvinceId;
    public static int gpsCityId;
    public static int gpsAreaId;

    /** 用户选择的地区，直播列表按它筛选 */
    public static String selectLocationName = NO_LOCATION;
    public static int selectProvinceId;
    public static int selectCityId;
    public static int selectAreaId;

    /** 这里没有定位服务：定位结果为空（全国） */
    public static void getLocationByBaidu() {
        gpsLocationName = NO_LOCATION;
        gpsProvinceId = gpsCityId = gpsAreaId = 0;
    }

    /** 按定位的城市名在 threeCity 中查出省、市 id */
    public static void initLocationId() {
        // Without a loaded tree, the ids are left unchanged.
        if (threeCity == null || threeCity.getAll_list() == null) {
            return;
        }
        for (ThreeCity.AllListBean province : threeCity.getAll_list()) {
            if (province.getCity_list() != null) {
                for (ThreeCity.AllListBean.CityListBean city : province.getCity_list()) {
                    // The first city whose name equals gpsLocationName exactly wins, with
                    // provinces and cities scanned in list order. If no city matches, the ids stay
                    // unchanged.
                    if (gpsLocationName.equals(city.getCity())) {
                        gpsProvinceId = StringUtils.toInt(province.getProvinceID());
                        gpsCityId = StringUtils.toInt(city.getCityID());
                        gpsAreaId = 0;
                        return;
                    }
                }
            }
        }
    }
}
