/*
 * Describes a shopping group for a cached grouped view. The outer object holds lists of
 * recommended and normal items plus a group name and icon, and always reports view style 5. Each
 * ShoppingModel item reports its own viewType. Equality of a group depends on both lists, so it
 * relies on the item equals and hashCode defined here.
 */
package com.zalneno.smw.model;

import com.zalneno.smw.service.module.CachedGroupView;
import com.zalneno.smw.utils.CommonUtil;

import java.util.List;

@SuppressWarnings("serial")
public class ShoppingResponse extends CachedGroupView.ServiceViewStyle {
	/**
	 * Each item is a plain record with public fields. sales and position are left out of both
	 * equals and hashCode, so two items that differ only in those compare equal.
	 */
	public static class ShoppingModel extends CachedGroupView.ServiceViewStyle {
		public String image;
		public String price;
		public String productid;
		public String sales_price;
		public String title;
		public String url;
		public int viewType;
        public String sales;
        public int position;

		@Override
		public int getServiceViewStyle() {
			return viewType;
		}

		@Override
		public int hashCode() {
			// Folds the fields with the 31 multiplier in declaration order, ending with viewType;
			// each null string adds 0.
			final int prime = 31;
			int result = 1;
			result = prime * result + ((image == null) ? 0 : image.hashCode());
			result = prime * result + ((price == null) ? 0 : price.hashCode());
			result = prime * result
					+ ((productid == null) ? 0 : productid.hashCode());
			result = prime
					* result
					+ ((sales_price == null) ? 0 : sales_price
							.hashCode());
			result = prime * result + ((title == null) ? 0 : title.hashCode());
			result = prime * result + ((url == null) ? 0 : url.hashCode());
			result = prime * result + viewType;
			return result;
		}

		@Override
		public boolean equals(Object obj) {
			if (this == obj)
				return true;
			if (obj == null)
				return false;
			if (getClass() != obj.getClass())
				return false;
			ShoppingModel other = (ShoppingModel) obj;
			if (viewType != other.viewType)
				return false;
			if (!CommonUtil.equals(image, other.image))
				return false;
			if (!CommonUtil.equals(price, other.price))
				return false;
			if (!CommonUtil.equals(productid, other.productid))
				return false;
			if (!CommonUtil.equals(sales_price, other.sales_price))
				return false;
			if (!CommonUtil.equals(title, other.title))
				return false;
			if (!CommonUtil.equals(url, other.url))
				return false;
			return true;
		}

	}

	public List<ShoppingModel> recommend;
	public List<ShoppingModel> normal;
	public String groupname;
	public String groupicon;


	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((normal == null) ? 0 : normal.hashCode());
		result = prime * result
				+ ((recommend == null) ? 0 : recommend.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		ShoppingResponse other = (ShoppingResponse) obj;
		if (!CommonUtil.equals(recommend, other.recommend))
			return false;
		if (!CommonUtil.equals(normal, other.normal))
			return false;
		if (!CommonUtil.equals(groupname, other.groupname))
			return false;
		if (!CommonUtil.equals(groupicon, other.groupicon))
			return false;
		return true;
	}
	@Override
	public int getServiceViewStyle() {
		return 5;
	}

}
