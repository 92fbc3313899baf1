// Stand-in for the address wheel (com.addresswheel.view.listener.OnAddressChangeListener).
package com.addresswheel.view.listener;

import com.addresswheel.model.AddressDtailsEntity.ProvinceEntity;

public interface OnAddressChangeListener {
    void onAddressChange(ProvinceEntity province, ProvinceEntity.CityEntity city, ProvinceEntity.AreaEntity area);
}
