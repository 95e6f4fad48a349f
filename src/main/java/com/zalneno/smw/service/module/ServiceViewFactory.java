/*
 * Maps a numeric view style to a new ServiceView instance for the service module screens. Almost
 * every branch follows the same pattern: with a non-null root the view binds to that existing
 * layout, otherwise it is built from the context. Several styles share one class, and a few
 * classes also receive the style number or a flag derived from it. Any style without a branch
 * falls back to ServiceDummyView.
 */
package com.zalneno.smw.service.module;

import android.content.Context;
import android.view.View;

public class ServiceViewFactory {

	/**
	 * With a private constructor, no instance can be created from outside the class, so callers go
	 * through the static instanceView.
	 */
	private ServiceViewFactory() {
	}

	/**
	 * Callers pass a root to recycle an existing view hierarchy, or null to get a freshly built
	 * one; context is used only in the null-root branches and the default case. Style numbers must
	 * match what each Params.getServiceViewStyle returns, as 31 does for ServiceUGCRankView. The
	 * from string is passed as the second constructor argument.
	 */
	public static ServiceView instanceView(Context context, View root, int viewStyle, String from) {
		switch (viewStyle) {
		case 1:
		case 4:
		case 21:
			ServiceGridView gridView = null;
			if (root != null) {
				gridView = new ServiceGridView(root, from); 
			} else {
				gridView = new ServiceGridView(context, from);
			}
			// Styles 1, 4 and 21 all build a ServiceGridView; only style 1 turns restricted mode
			// on, so within this method 4 and 21 produce identical views.
			gridView.setRestricted(viewStyle==1);
			return gridView;
		// Styles 2 and 34 both create ServiceHorizontalView and hand over the style number as a
		// third argument, the only difference between the two branches.
		case 2:
		{
			if (root != null) {
				return new ServiceHorizontalView(root, from, viewStyle);
			} else {
				return new ServiceHorizontalView(context, from, viewStyle);
			}
		}
		// Style 3 is the only branch whose constructor receives no from string.
		case 3:
			if (root != null) {
				return new PayServiceGroupView(root);
			} else {
				return new PayServiceGroupView(context);
			}

			
		case 5:
			if (root != null) {
				return new ServiceImageGroupView(root, from);
			} else {
				return new ServiceImageGroupView(context, from);
			}
			
		case 6:
			if (root != null) {
				return new ServiceGridSevenOneView(root, from);
			} else {
				return new ServiceGridSevenOneView(context, from);
			}
			
		case 7:
			if (root != null) {
				return new ServiceDetailGroupView(root, from);
			} else {
				return new ServiceDetailGroupView(context, from);
			}
			
		// Styles 8 and 9 share WeatherNotificationView and pass the style number through.
		case 8:
		case 9:
		{
			if (root != null) {
				return new WeatherNotificationView(root, from, viewStyle);
			} else {
				return new WeatherNotificationView(context, from, viewStyle);
			}
		}

		case 10:
		{
			if (root != null) {
				return new ServicePaymentView(root, from);
			} else {
				return new ServicePaymentView(context, from);
			}
		}

		// Styles 11 to 14 all map to ServiceActiveView with no style argument, so the view built
		// is the same for each of them.
		case 11:
		case 12:
		case 13:
		case 14:
		{
			if (root != null) {
				return new ServiceActiveView(root, from);
			} else {
				return new ServiceActiveView(context, from);
			}
		}
		
		
		case 15:
		{
			if (root != null) {
				return new ServiceCarouselView(root, from);
			} else {
				return new ServiceCarouselView(context, from);
			}
		}
			
		case 16:
		{
			if (root != null) {
				return new ServiceStrengthView(root, from);
			} else {
				return new ServiceStrengthView(context, from);
			}
			
		}
		
		case 17:
		{
			if (root != null) {
				return new ServiceWeatherView(root, from);
			} else {
				return new ServiceWeatherView(context, from);
			}
		}
			
		case 18:
		{
			if (root != null) {
				return new DoubleServiceGroupView(root, from);
			} else {
				return new DoubleServiceGroupView(context, from);
			}
		}
		
		case 19:
		{
			if (root != null) {
				return new ServiceNotificationGroupView(root, from);
			} else {
				return new ServiceNotificationGroupView(context, from);
			}
			
		}
			
		case 20:
		{
			if (root != null) {
				return new ServiceMyselfView(root, from);
			} else {
				return new ServiceMyselfView(context, from);
			}
		}
		
		
		case 22://我的证件
		{
			if (root != null) {
				return new ServiceCredentialView(root, from);
			} else {
				return new ServiceCredentialView(context, from);
			}
		}
			
		case 23:
		{
			if (root != null) {
				return new ServiceMessageGroupView(root, from);
			} else {
				return new ServiceMessageGroupView(context, from);
			}
			
		}
		// Styles 24 and 26 both build DoubleServiceDescGroupView with the same arguments.
		case 24:
		case 26:
		{
			if (root != null) {
				return new DoubleServiceDescGroupView(root, from);
			} else {
				return new DoubleServiceDescGroupView(context, from);
			}
		}
			
			
		case 25:
		{
			if (root != null) {
				return new TopImageServiceGroupView(root, from);
			} else {
				return new TopImageServiceGroupView(context, from);
			}
			
		}
		case 27:
		{
			if (root != null) {
				return new ServiceOrderGroupView(root, from);
			} else {
				return new ServiceOrderGroupView(context, from);
			}
			
		}	
			
		case 28:
		{
			if (root != null) {
				return new ServiceMultiLineOneView(root, from);
			} else {
				return new ServiceMultiLineOneView(context, from);
			}
			
		}
		
		case 29:
		{
			if (root != null) {
				return new ServiceStarGroupView(root, from);
			} else {
				return new ServiceStarGroupView(context, from);
			}
			
		}
		case 30:
		{
			if (root != null) {
				return new ServiceSlideGridView(root, from);
			} else {
				return new ServiceSlideGridView(context, from);
			}
		}
		case 31:// ugc贡献榜
		{
			if (root != null) {
				return new ServiceUGCRankView(root, from);
			} else {
				return new ServiceUGCRankView(context, from);
			}
		}
		case 32:
		{
			if (root != null) {
				return new ServiceUGCListView(root, from);
			} else {
				return new ServiceUGCListView(context, from);
			}
		}

		case 33:
		{
			if (root != null) {
				return new ServiceWebView(root, from);
			} else {
				return new ServiceWebView(context, from);
			}
			
		}		
		case 34:
		{
			if (root != null) {
				return new ServiceHorizontalView(root, from, viewStyle);
			} else {
				return new ServiceHorizontalView(context, from, viewStyle);
			}
		}
		case 35:
		{
			if (root != null) {
				return new ServiceNewWeatherView(root, from);
			} else {
				return new ServiceNewWeatherView(context, from);
			}
		}
		case 36:
		{
			if (root != null) {
				return new ServiceWeatherTrafficView(root, from);
			} else {
				return new ServiceWeatherTrafficView(context, from);
			}
		}
		case 61:
		{
			if (root != null) {
				return new SixtyView(root, from);
			} else {
				return new SixtyView(context, from);
			}
		}
		case 62:
		{
			if (root != null) {
				return new SixtyTwo(root, from);
			} else {
				return new SixtyTwo(context, from);
			}
		}
		case 63:
		{
			if (root != null) {
				return new SixtyThree(root, from);
			} else {
				return new SixtyThree(context, from);
			}
		}
		
		// Labels taken from class constants must be compile-time constants whose values differ
		// from every other label in this switch, or the compiler rejects the duplicate.
		case CityBannerView.VIEW_TYPE:
			if (root != null) {
				return new CityBannerView(root, from);
			} else {
				return new CityBannerView(context, from);
			}
		case ImageShowView.TYPE_40:
			if (root != null) {
				return new ImageShowView(root, from);
			} else {
				return new ImageShowView(context, from);
			}
		case 41:
			if (root != null) {
				return new ServiceAutoScrollView(root, from);
			} else {
				return new ServiceAutoScrollView(context, from);
			}
		// Case order has no effect here: every branch returns, so no case falls through into the
		// next one.
		case 43:
			if (root != null) {
				// 贵阳服务空气质量布局
				return new ServiceGuiZhouWeatherView(root, from);
			} else {
				return new ServiceGuiZhouWeatherView(context, from);
			}
		case 42:
			if (root != null) {
				return new ServiceWeatherHoritView(root, from);
			} else {
				return new ServiceWeatherHoritView(context, from);
			}
		case 44:
		{
			if (root != null) {
				return new GuiZhouCityChannelView(root, from);
			} else {
				return new GuiZhouCityChannelView(context, from);
			}
		}
			case 59: {
				if (root != null) {
					return new GuiYangQuChannelView(root, from);
				} else {
					return new GuiYangQuChannelView(context, from);
				}
			}
		case 45:
		{
			if (root != null) {
				return new GuiZhouDepartmentView(root, from);
			} else {
				return new GuiZhouDepartmentView(context, from);
			}
		}
		case 46:
		{
			if (root != null) {
				return new GuiZhouFuWuView(root, from);
			} else {
				return new GuiZhouFuWuView(context, from);
			}
		}
		case 47:
		{
			if (root != null) {
				return new ASingleNotificationBar(root, from);
			} else {
				return new ASingleNotificationBar(context, from);
			}

		}
			case 49:
			{
				if (root != null) {
					return new AGraphTemplateOne(root, from);
				} else {
					return new AGraphTemplateOne(context, from);
				}
			}
			case 50:
			{
				if (root != null) {
					return new OneRowTemplate(root, from);
				} else {
					return new OneRowTemplate(context, from);
				}
			}
		case 51:
		{
			if (root != null) {
				return new MultipleServiceThemeModule(root, from);
			} else {
				return new MultipleServiceThemeModule(context, from);
			}
		}
			case ServiceImageView.VIEW_TYPE :
				if (root != null) {
					return new ServiceImageView(root, from);
				} else {
					return new ServiceImageView(context, from);
				}
			case ServiceImageView2.VIEW_TYPE :
				if (root != null) {
					return new ServiceImageView2(root, from);
				} else {
					return new ServiceImageView2(context, from);
				}

			case ServiceNotificationView.VIEW_TYPE :
				if (root != null) {
					return new ServiceNotificationView(root, from);
				} else {
					return new ServiceNotificationView(context, from);
				}
			// Any unlisted style, including 0 or negative numbers, gets a ServiceDummyView built
			// from context; a supplied root is ignored on this path.
			default:
			return new ServiceDummyView(context, from);
		}
	}
}
