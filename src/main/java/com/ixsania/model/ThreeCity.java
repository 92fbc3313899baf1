/*
 * Three-level region tree. hot_list holds featured cities, and all_list holds provinces, each with
 * its cities, and each city with its areas. The top-level lists have getters only, so nothing in
 * this class sets them. Any list may be null when the data omits it, which is why
 * LocationUtils.initLocationId checks all_list and city_list before walking them.
 */
package com.ixsania.model;

import java.io.Serializable;
import java.util.List;

/**
 * Unlike its nested beans, ThreeCity itself does not implement Serializable, so only the bean
 * objects can go through Java serialization.
 */
public class ThreeCity {
    private List<HotListBean> hot_list;
    private List<AllListBean> all_list;

    public List<HotListBean> getHot_list() { return hot_list; }
    public List<AllListBean> getAll_list() { return all_list; }

    public static class HotListBean implements Serializable {
        /**
         * Ids are held as strings; LocationUtils turns province and city ids into ints with
         * StringUtils.toInt.
         */
        private String cityID;
        private String city;

        /**
         * This is the only bean with a constructor, so hot cities can also be built directly in
         * code.
         */
        public HotListBean(String cityID, String city) {
            this.cityID = cityID;
            this.city = city;
        }

        public String getCityID() { return cityID; }
        public String getCity() { return city; }
    }

    public static class AllListBean implements Serializable {
        private String provinceID;
        private String province;
        private List<CityListBean> city_list;

        public String getProvinceID() { return provinceID; }
        public String getProvince() { return province; }
        public List<CityListBean> getCity_list() { return city_list; }

        /**
         * Cities and areas have setters for id and name but not for father or area_list.
         */
        public static class CityListBean implements Serializable {
            private String cityID;
            private String city;
            private String father;
            private List<AreaListBean> area_list;

            public String getCityID() { return cityID; }
            public void setCityID(String cityID) { this.cityID = cityID; }
            public String getCity() { return city; }
            public void setCity(String city) { this.city = city; }
            public String getFather() { return father; }
            public List<AreaListBean> getArea_list() { return area_list; }

            public static class AreaListBean implements Serializable {
                private String areaID;
                private String area;
                private String father;

                public String getAreaID() { return areaID; }
                public void setAreaID(String areaID) { this.areaID = areaID; }
                public String getArea() { return area; }
                public void setArea(String area) { this.area = area; }
                public String getFather() { return father; }
            }
        }
    }
}
