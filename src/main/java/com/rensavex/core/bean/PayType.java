/*
 * Describes one payment option as a serializable bean of partner, typeId, name and rate with plain
 * accessors. Alongside it sit two groups of int constants and a static check that reads a
 * PayType's partner. The constants are plain ints, so nothing restricts the fields to them.
 */
package com.rensavex.core.bean;

import java.io.Serializable;

public class PayType implements Serializable {
	private static final long serialVersionUID = 1L;
	
	private int partner; // 接口类型
	
	private int typeId; // 支付方式id
	
	private String name; // 支付名称
	
	private float rate; // 货币比率

	public int getPartner() {
		return partner;
	}

	public void setPartner(int partner) {
		this.partner = partner;
	}

	public int getTypeId() {
		return typeId;
	}

	public void setTypeId(int typeId) {
		this.typeId = typeId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public float getRate() {
		return rate;
	}

	public void setRate(float rate) {
		this.rate = rate;
	}

	@Override
	public String toString() {
		return "PayType{" +
				"partner=" + partner +
				", typeId=" + typeId +
				", name='" + name + '\'' +
				", rate=" + rate +
				'}';
	}

	/**
	 * Compares the partner field, not typeId, with PayTypeId.TYPE_22: partner 22 gives true and
	 * partner 2 gives false. A null argument throws NullPointerException.
	 */
	public static boolean isPartnerSpecial(PayType payType) {
		return payType.getPartner() == PayTypeId.TYPE_22;
	}

	/**
	 * The ids are not contiguous and are plain ints, so an unlisted int can still be stored in
	 * typeId or partner.
	 */
	public static class PayTypeId {

		public static final int NONE     = 0; // 默认
		public static final int TYPE_1   = 1;
		public static final int TYPE_2   = 2;
		public static final int TYPE_6   = 6;
		public static final int TYPE_21  = 21;
		public static final int TYPE_22  = 22;
		public static final int TYPE_27  = 27;
		public static final int TYPE_33  = 33;
		public static final int TYPE_34  = 34;
		public static final int TYPE_35  = 35;
		public static final int TYPE_36  = 36;
		public static final int TYPE_38  = 38;

	}
	public static class Partner {

		public static final int NONE     = 0; // 默认
		public static final int PARTNER_1   = 1;
		public static final int PARTNER_2   = 2;
		public static final int PARTNER_3   = 3;

	}
}
