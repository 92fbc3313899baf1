/*
 * Carries the outcome of a user gaining experience, yb and xd: the amounts just gained (get_
 * fields), the totals afterwards (new_ fields), a promotion flag, and text and styling for
 * display. It extends SugarRecord, so instances can be persisted through Sugar ORM, and it is
 * Serializable. Every member is a plain accessor, and no value is computed or checked here.
 */
package com.ixsatro.common.model;

import com.orm.SugarRecord;

import java.io.Serializable;

/**
 * 用户获得经验与钥币的话
 *
 */
public class Integral extends SugarRecord implements Serializable{

	/**
	 * Fixed explicitly so that serialized instances still read back after compatible field
	 * changes, instead of relying on a default recomputed from the class shape.
	 */
	private static final long serialVersionUID = -1082948500956788396L;
	/**
	 * The experience amounts are ints, while get_yb, get_xd, new_yb and new_xd are Strings, so any
	 * arithmetic on those values needs parsing by the caller.
	 */
	private int get_experience;
	private String  get_yb;
	private String get_xd;
	private int new_experience;
	private String new_yb;
	private String new_xd;
	/**
	 * Kept as an int flag rather than a boolean; this class attaches no meaning to particular
	 * values.
	 */
	private int is_promote;
	private String promote_tip;
	private String reward_info;
    private String new_user_group_name;
	private String style;
	private String name_color;
    private String new_user_level_name;
    private String tip;
    /**
     * promote_experience and max_experience have accessors further down and, together with tip,
     * are the fields not printed by toString.
     */
    private int promote_experience;
    private int max_experience;

    public int getNew_experience() {
        return new_experience;
    }

    public void setNew_experience(int new_experience) {
        this.new_experience = new_experience;
    }

    public String getNew_yb() {
		return new_yb;
	}

	public void setNew_yb(String new_yb) {
		this.new_yb = new_yb;
	}

	public String getNew_xd() {
		return new_xd;
	}

	public void setNew_xd(String new_xd) {
		this.new_xd = new_xd;
	}

	public int getIs_promote() {
		return is_promote;
	}

	public void setIs_promote(int is_promote) {
		this.is_promote = is_promote;
	}

	public String getPromote_tip() {
		return promote_tip;
	}

	public void setPromote_tip(String promote_tip) {
		this.promote_tip = promote_tip;
	}

	public String getReward_info() {
		return reward_info;
	}

	public void setReward_info(String reward_info) {
		this.reward_info = reward_info;
	}

	public String getNew_user_group_name() {
		return new_user_group_name;
	}

	public void setNew_user_group_name(String new_user_group_name) {
		this.new_user_group_name = new_user_group_name;
	}

	public String getStyle() {
		return style;
	}

	public void setStyle(String style) {
		this.style = style;
	}

	public String getName_color() {
		return name_color;
	}

	public void setName_color(String name_color) {
		this.name_color = name_color;
	}

	public int getGet_experience() {
		return get_experience;
	}

	public void setGet_experience(int get_experience) {
		this.get_experience = get_experience;
	}

	public String getGet_yb() {
		return get_yb;
	}

	public void setGet_yb(String get_yb) {
		this.get_yb = get_yb;
	}

	public String getGet_xd() {
		return get_xd;
	}

	public void setGet_xd(String get_xd) {
		this.get_xd = get_xd;
	}

	public String getNew_user_level_name() {
		return new_user_level_name;
	}

	public void setNew_user_level_name(String new_user_level_name) {
		this.new_user_level_name = new_user_level_name;
	}

	

	/**
	 * Lists the fields from get_experience through new_user_level_name in declaration order; unset
	 * ints print as 0 and unset Strings as null.
	 */
	@Override
	public String toString() {
		return "Integral [get_experience=" + get_experience + ", get_yb="
				+ get_yb + ", get_xd=" + get_xd + ", new_experience="
				+ new_experience + ", new_yb=" + new_yb + ", new_xd=" + new_xd
				+ ", is_promote=" + is_promote + ", promote_tip=" + promote_tip
				+ ", reward_info=" + reward_info + ", new_user_group_name="
				+ new_user_group_name + ", style=" + style + ", name_color="
				+ name_color + ", new_user_level_name=" + new_user_level_name
				+ "]";
	}

	public int getPromote_experience() {
		return promote_experience;
	}

	public void setPromote_experience(int promote_experience) {
		this.promote_experience = promote_experience;
	}

    public String getTip() {
        return tip;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    public int getMax_experience() {
        return max_experience;
    }

    public void setMax_experience(int max_experience) {
        this.max_experience = max_experience;
    }
}
