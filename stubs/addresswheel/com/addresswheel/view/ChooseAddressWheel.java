// Stand-in for the address wheel (com.addresswheel.view.ChooseAddressWheel): a bottom popup with
// three wheels (province, city, area); "确定" hands the chosen three to the listener.
package com.addresswheel.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.PopupWindow;

import com.addresswheel.model.AddressDtailsEntity.Place;
import com.addresswheel.model.AddressDtailsEntity.ProvinceEntity;
import com.addresswheel.view.listener.OnAddressChangeListener;

import java.util.ArrayList;
import java.util.List;

public class ChooseAddressWheel {
    private final PopupWindow mPopup;
    private final NumberPicker mProvince;
    private final NumberPicker mCity;
    private final NumberPicker mArea;
    private List<ProvinceEntity> mProvinces = new ArrayList<>();
    private OnAddressChangeListener mListener;

    public ChooseAddressWheel(Activity activity) {
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        Button confirm = new Button(activity);
        confirm.setText("确定");
        root.addView(confirm);
        LinearLayout wheels = new LinearLayout(activity);
        root.addView(wheels);
        mProvince = wheel(activity, wheels);
        mCity = wheel(activity, wheels);
        mArea = wheel(activity, wheels);
        mProvince.setOnValueChangedListener((picker, oldVal, newVal) -> fillCities());
        mCity.setOnValueChangedListener((picker, oldVal, newVal) -> fillAreas());
        mPopup = new PopupWindow(root, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        confirm.setOnClickListener(v -> {
            mPopup.dismiss();
            ProvinceEntity province = pick(mProvinces, mProvince);
            ProvinceEntity.CityEntity city = province == null ? null : pick(province.CityList, mCity);
            ProvinceEntity.AreaEntity area = city == null ? null : pick(city.AreaList, mArea);
            if (area != null && mListener != null) {
                mListener.onAddressChange(province, city, area);
            }
        });
    }

    private static NumberPicker wheel(Context context, LinearLayout parent) {
        NumberPicker picker = new NumberPicker(context);
        picker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        parent.addView(picker, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return picker;
    }

    private static void fill(NumberPicker picker, List<? extends Place> places) {
        String[] names = new String[places.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = places.get(i).Name;
        }
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        picker.setMaxValue(Math.max(0, names.length - 1));
        picker.setDisplayedValues(names.length == 0 ? null : names);
        picker.setValue(0);
    }

    private static <T> T pick(List<T> list, NumberPicker picker) {
        return list.isEmpty() ? null : list.get(picker.getValue());
    }

    private void fillCities() {
        ProvinceEntity province = pick(mProvinces, mProvince);
        fill(mCity, province == null ? new ArrayList<Place>() : province.CityList);
        fillAreas();
    }

    private void fillAreas() {
        ProvinceEntity province = pick(mProvinces, mProvince);
        ProvinceEntity.CityEntity city = province == null ? null : pick(province.CityList, mCity);
        fill(mArea, city == null ? new ArrayList<Place>() : city.AreaList);
    }

    public void setOnAddressChangeListener(OnAddressChangeListener listener) {
        mListener = listener;
    }

    public void setProvince(List<ProvinceEntity> provinces) {
        mProvinces = provinces;
        fill(mProvince, provinces);
        fillCities();
    }

    public void show(View anchor) {
        mPopup.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
    }
}
