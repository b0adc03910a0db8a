/*
 * Serializable record of one doctor certification image: doctor id, certificate type, image URL
 * and three reserved columns. It has a field-by-field copy constructor and a debug string.
 */
package com.zallano.clinic.android.entity;

import java.io.Serializable;

/**
 * 医师认证
 */
public class DocCertification implements Serializable {
	/**
	 * Kept fixed so serialized instances still deserialize while the field layout is unchanged.
	 */
	private static final long serialVersionUID = 1L;

	public long docUid;// 医师UID
	public int type;// 认证类型 0 – 医师资格证 1 - 医师执业证
	public String docUrl;// 图片网上地址
	public String excol1;// 预留
	public String excol2;// 预留
	public String excol3;// 预留

	public DocCertification() {
	}

	/**
	 * Shallow copy of all six fields; a null msg throws.
	 */
	public DocCertification(DocCertification msg) {
		docUid = msg.docUid;
		type = msg.type;
		docUrl = msg.docUrl;
		excol1 = msg.excol1;
		excol2 = msg.excol2;
		excol3 = msg.excol3;
	}

	@Override
	public String toString() {
		StringBuffer buffer = new StringBuffer();
		buffer.append("DimTreatmentMsg[");
		buffer.append("docUid=").append(docUid);
		buffer.append("type=").append(type);
		buffer.append("docUrl=").append(docUrl);
		buffer.append("excol1=").append(excol1);
		buffer.append("excol2=").append(excol2);
		buffer.append("excol3=").append(excol3);
		buffer.append("]");
		return buffer.toString();
	}

}
