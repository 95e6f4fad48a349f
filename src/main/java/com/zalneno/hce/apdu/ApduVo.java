/*
 * A plain holder for one command split into six string fields (CLA, INS, P1, P2, LC and VALUE),
 * each set and read on its own, with toString printing all six on one line.
 */
package com.zalneno.hce.apdu;

/**
 * 解析后的APDU命令，各字段为大写十六进制字符串
 */
public class ApduVo {

	private String CLA;
	private String INS;
	private String P1;
	private String P2;
	private String LC;
	private String VALUE;

	public String getCLA() {
		return CLA;
	}

	public void setCLA(String cLA) {
		CLA = cLA;
	}

	public String getINS() {
		return INS;
	}

	public void setINS(String iNS) {
		INS = iNS;
	}

	public String getP1() {
		return P1;
	}

	public void setP1(String p1) {
		P1 = p1;
	}

	public String getP2() {
		return P2;
	}

	public void setP2(String p2) {
		P2 = p2;
	}

	public String getLC() {
		return LC;
	}

	public void setLC(String lC) {
		LC = lC;
	}

	public String getVALUE() {
		return VALUE;
	}

	public void setVALUE(String vALUE) {
		VALUE = vALUE;
	}

	@Override
	public String toString() {
		// Fields that were never set stay null and print as "null".
		return "ApduVo [CLA=" + CLA + ", INS=" + INS + ", P1=" + P1 + ", P2=" + P2
				+ ", LC=" + LC + ", VALUE=" + VALUE + "]";
	}
}
