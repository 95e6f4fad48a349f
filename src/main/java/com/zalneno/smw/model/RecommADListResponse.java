/*
 * Wraps a list of ad entries, each with an id, name, title, link and image URL, compared by value.
 */
package com.zalneno.smw.model;

import com.zalneno.smw.utils.CommonUtil;

import java.util.Arrays;
import java.util.List;

public class RecommADListResponse {
	public List<AdItem> body;

	public static class AdItem {
		public String adId;
		public String adName;
		public String adTitle;
		public String adUrl;
		public String imgUrl;
		
		@Override
		public boolean equals(Object o) {
			if (this == o) {
				return true;
			}
			if (null == o) {
				return false;
			}
			AdItem other = (AdItem) o;

			if (!CommonUtil.equals(adId, other.adId)) {
				return false;
			}
			if (!CommonUtil.equals(adTitle, other.adTitle)) {
				return false;
			}
			if (!CommonUtil.equals(adName, other.adName)) {
				return false;
			}
			if (!CommonUtil.equals(adUrl, other.adUrl)) {
				return false;
			}
			if (!CommonUtil.equals(imgUrl, other.imgUrl)) {
				return false;
			}

			return true;
		}

		@Override
		public int hashCode() {
			// Arrays.hashCode runs over the five fields that equals compares and treats null as 0,
			// so entries equal field by field hash alike; the field order here differs from
			// equals, which does not matter.
			return Arrays.hashCode(new Object[] { adId, adName, adTitle, adUrl, imgUrl });
		}
	}
}
