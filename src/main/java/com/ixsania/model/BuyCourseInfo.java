/*
 * Serializable holder for course purchase data: a balance, a usage period, a list of purchase
 * modes and one set of unit prices. Both nested types are plain beans. ModeType repeats the usage
 * period and unit prices for each mode, and UnitType uses Gson's SerializedName to map two
 * numbered keys onto named fields.
 */
package com.ixsania.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class BuyCourseInfo implements Serializable {

	private String balance;
	private String course_use_day;
	/**
	 * Gson matches this field by its own name, so the key it reads is mode_type_list even though
	 * the accessors are called getModeList and setModeList.
	 */
	private List<ModeType> mode_type_list;
	private UnitType unit_price_type_list;

	public String getBalance() {
		return balance;
	}

	public void setBalance(String balance) {
		this.balance = balance;
	}

	public List<ModeType> getModeList() {
		return mode_type_list;
	}

	public void setModeList(List<ModeType> mode_type_list) {
		this.mode_type_list = mode_type_list;
	}

	public UnitType getUnit_price_type_list() {
		return unit_price_type_list;
	}

	public void setUnit_price_type_list(UnitType unit_price_type_list) {
		this.unit_price_type_list = unit_price_type_list;
	}

	public String getCourse_use_day() {
		return course_use_day;
	}

	public void setCourse_use_day(String course_use_day) {
		this.course_use_day = course_use_day;
	}

	/**
	 * Its fields are named unit1 and unit2 because the JSON keys "1" and "2" cannot be Java field
	 * names.
	 */
	public static class UnitType {

		/**
		 * SerializedName binds this field to the key "1"; without it, Gson would look for a key
		 * called unit1.
		 */
		@SerializedName("1")
		private String unit1;
		@SerializedName("2")
		private String unit2;

		public String getUnit2() {
			return unit2;
		}

		public void setUnit2(String unit2) {
			this.unit2 = unit2;
		}

		public String getUnit1() {
			return unit1;
		}

		public void setUnit1(String unit1) {
			this.unit1 = unit1;
		}
	}

	/**
	 * One purchase option, which carries its own period and unit prices next to the top-level ones
	 * in BuyCourseInfo.
	 */
	public static class ModeType {

		private String id;
		private String name;
		private String course_use_day;
		private UnitType unit_price_type_list;

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public UnitType getUnit_price_type_list() {
			return unit_price_type_list;
		}

		public void setUnit_price_type_list(UnitType unit_price_type_list) {
			this.unit_price_type_list = unit_price_type_list;
		}

		public String getCourse_use_day() {
			return course_use_day;
		}

		public void setCourse_use_day(String course_use_day) {
			this.course_use_day = course_use_day;
		}
	}
}
