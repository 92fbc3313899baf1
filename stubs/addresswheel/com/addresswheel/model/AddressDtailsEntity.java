// Stand-in for the address wheel (com.addresswheel.model.AddressDtailsEntity): the province, city
// and area tree the wheel shows.
package com.addresswheel.model;

import java.util.List;

public class AddressDtailsEntity {
    public List<ProvinceEntity> ProvinceList;

    public static class Place {
        public final String Name;
        public final String Id;

        Place(String name, String id) {
            Name = name;
            Id = id;
        }
    }

    public static class ProvinceEntity extends Place {
        public final List<CityEntity> CityList;

        public ProvinceEntity(String name, String id, List<CityEntity> cityList) {
            super(name, id);
            CityList = cityList;
        }

        public static class CityEntity extends Place {
            public final List<AreaEntity> AreaList;

            public CityEntity(String name, String id, List<AreaEntity> areaList) {
                super(name, id);
                AreaList = areaList;
            }
        }

        public static class AreaEntity extends Place {
            public AreaEntity(String name, String id) {
                super(name, id);
            }
        }
    }
}
