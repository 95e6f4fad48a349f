/*
 * Holds the income and expenditure totals as strings plus a list of PayServiceModel entries, with
 * value-based equals and hashCode on both the response and each entry.
 */
package com.zalneno.smw.model;

import com.zalneno.smw.utils.CommonUtil;

import java.util.List;

public class PayDetailListResponse {
	public String expenditure;
	public String income;
	public List<PayServiceModel> resultList;

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((expenditure == null) ? 0 : expenditure.hashCode());
		result = prime * result + ((income == null) ? 0 : income.hashCode());
		// List.hashCode combines each element's hashCode in order, so PayServiceModel's override
		// feeds this value, and the same entries in another order give a different hash.
		result = prime * result
				+ ((resultList == null) ? 0 : resultList.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (null == o) {
			return false;
		}
		// The getClass match rejects subclasses as well as other types.
		if (getClass() != o.getClass()) {
			return false;
		}
		PayDetailListResponse other = (PayDetailListResponse) o;

		if (!CommonUtil.equals(income, other.income)) {
			return false;
		}
		if (!CommonUtil.equals(expenditure, other.expenditure)) {
			return false;
		}
		if (!CommonUtil.equals(resultList, other.resultList)) {
			return false;
		}
		return true;
	}

	/**
	 * One payment service entry; all four of its strings are used by both equals and hashCode.
	 */
	public static final class PayServiceModel {
		public String serviced;
		public String title;
		public String url;
		public String content;

		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			// The field order here differs from the order of the equals checks; only the set of
			// fields matters for the two to stay consistent.
			result = prime * result
					+ ((content == null) ? 0 : content.hashCode());
			result = prime * result
					+ ((serviced == null) ? 0 : serviced.hashCode());
			result = prime * result + ((title == null) ? 0 : title.hashCode());
			result = prime * result + ((url == null) ? 0 : url.hashCode());
			return result;
		}

		@Override
		public boolean equals(Object o) {
			if (this == o) {
				return true;
			}
			if (null == o) {
				return false;
			}
			if (getClass() != o.getClass()) {
				return false;
			}
			PayServiceModel other = (PayServiceModel) o;

			if (!CommonUtil.equals(serviced, other.serviced)) {
				return false;
			}
			if (!CommonUtil.equals(title, other.title)) {
				return false;
			}
			if (!CommonUtil.equals(url, other.url)) {
				return false;
			}
			if (!CommonUtil.equals(content, other.content)) {
				return false;
			}

			return true;
		}
	}
}
