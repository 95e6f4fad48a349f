/*
 * Builds and submits a question made of a description, an optional title, an area and a category
 * picked from bottom popups, and up to three cropped photos. onCreateView inflates the layout once
 * and reuses rootView on later calls. findView wires the views, and restoreData reloads the draft
 * that saveData wrote to the "voicepublic" SharedPreferences in onDestroy. Tapping the publish
 * button validates the input, then runs refreshToken → commitImages → getAllCityList →
 * publishQuestion, with each step reporting back through mHandler. Photos go camera or gallery →
 * crop → ImageGroup.addImage plus an immediate upload. The static instance lets clearData reset
 * the live form after a successful publish.
 */
package com.zalneno.smw.ui.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import com.zalneno.smw.app.AppContext;
import com.zalneno.smw.config.AppConfig;
import com.zalneno.smw.dbadapter.AccountsDbAdapter;
import com.zalneno.smw.dbadapter.CityListDbAdapter;
import com.zalneno.smw.model.CityArea;
import com.zalneno.smw.model.CityListModel;
import com.zalneno.smw.model.QuestionType;
import com.zalneno.smw.model.UserModel;
import com.zalneno.smw.proxy.AccessTicketProxy;
import com.zalneno.smw.proxy.PointProxy;
import com.zalneno.smw.proxy.QuestionProxy;
import com.zalneno.smw.proxy.UserProxy;
import com.zalneno.smw.ui.activity.BaseActivity;
import com.zalneno.smw.ui.activity.LoginActivity;
import com.zalneno.smw.ui.widget.BadgeView;
import com.zalneno.smw.ui.widget.ItemPicker;
import com.zalneno.smw.ui.widget.NumButton;
import com.zalneno.smw.ui.widget.UpdateUserAvatar;
import com.zalneno.smw.utils.CityListCache;
import com.zalneno.smw.utils.CommonUtil;
import com.zalneno.smw.utils.DialogUtil;
import com.zalneno.smw.utils.FileUtil;
import com.zalneno.smw.utils.ResUtil;
import com.zalneno.smw.utils.SpUtils;
import com.zalneno.smw.utils.UIUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class VoicePublicFragment extends BaseFragment implements View.OnClickListener{
	private final static String TAG = "VoicePublicFragment";
	View rootView;

	TextView tv_number;
	TextView tv_current_location;
	TextView tv_question_type;
	TextView btn_topright;
	TextView btn_topleft;
	ImageView btn_capature;
	EditText et_title;
	EditText et_description;
	CheckBox phoneck;
	CheckBox publishck;
	View iv_container;
	
	FrameLayout fl_container;
	LinearLayout ll_location;
	FrameLayout.LayoutParams  locationParams;
	
	/**
	 * Filled by publishQuestion when areaList holds an entry whose name matches the chosen area;
	 * when nothing matches, it keeps whatever value it held before.
	 */
	String areaCode;
	String et_content;
	/**
	 * String flags sent with the question: checking publishck sets "0" and unchecking sets "1",
	 * while checking phoneck sets isphone to "1" and unchecking sets "0".
	 */
	String ispublish = "0";
	String isphone = "1";

	Spinner area_choose;

	ArrayAdapter<String> area_adapter;
	PopupWindow popupWindow;
    
	/**
	 * Request codes that onActivityResult switches on: the camera and gallery results both lead to
	 * a crop, and the crop result adds the image.
	 */
	private static final int REQUEST_CODE_TAKE_PICTURE = 0;
	private static final int REQUEST_CODE_CHOOSE_LIB = 1;	
	private static final int REQUEST_CODE_CROP = 2;
	
	Uri mCaptureFileUri;
	File mStorageFile;
	
	private final static int LOCATION = 0;
	private final static int QUESTION_TYPE = 1;
	
	private Dialog mdialog;
    private DisplayImageOptions options;
	/**
	 * Message codes handled by mHandler; GET_POINT_SUCCESS is the decimal 10, which equals 0x0a,
	 * so it still differs from every other code here.
	 */
	private static final int GET_TICKET_SUCCESS = 0x03;
	private static final int GET_TICKET_FAIL = 0x04;
	private static final int NO_LOGIN_USER = 0x05;
	private static final int PUBLISH_QUESTION_SUCCESS = 0x06;
	private static final int PUBLISH_QUESTION_FAIL = 0x07;
	private static final int UPLOAD_IMAGE_SUCCESS = 0x08;
	private static final int GET_CITY_LIST_FAILED = 0x09;
	private static final int GET_POINT_SUCCESS = 10;
	private static final int ALERT_PUBLISH_SUCCESS = 0x0b;
	private static final int SHOW_BOTTOM_VIEW = 0x0c;
	private static final int GET_EMPTY_QUESTION_LIST = 0x0d;

    /**
     * Text colours of the publish button when there is no description (DISABLE) and when there is
     * one (ENABLE).
     */
    private static final int DISABLE = Color.parseColor("#999999");
    private static final int ENABLE = Color.parseColor("#1eb6b7");

    /**
     * When true, the category label is hidden and no category is required on publish; as a
     * constant false, both branches that test it take the "category shown and required" path.
     */
    private static final boolean CLOSE_QUESTION_TYPE = false;
    /**
     * Matches one character from two surrogate-pair ranges or from the BMP range U+2600–U+27FF;
     * the case flags have no effect on these ranges.
     */
    public static final Pattern emoji = Pattern.compile(  
            "[\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]|[\u2600-\u27ff]",
            Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);  

    /**
     * Set by getInstance and cleared in onDestroy; clearData works through this reference, so it
     * only touches the most recently created fragment.
     */
    static VoicePublicFragment instance;
    /**
     * True from onCreateView until onDestroy.
     */
    static boolean instanceExit;
    
    /**
     * Compile-time switch for clearCache, clearData, saveData and restoreData; each of them
     * returns at once when it is false.
     */
    private static final boolean SAVE_DATA = true;
    
    /**
     * Pixel sizes measured in onCreateView: image_* come from the add-image drawable and become
     * the crop output size and aspect, while close_* come from the delete badge and set badge
     * margin and slot padding.
     */
    int image_width;
    int image_height;
    int close_width;
    int close_height;

    /**
     * Set at the end of findView; once true, onCreateView reuses rootView and findView returns at
     * once, so every view field keeps its first binding.
     */
    boolean loaded;

    /**
     * Index 0 is the area picker and index 1 the category picker; both are created in the
     * constructor so they exist before any view is bound.
     */
    BottomView[] bottomViews = new BottomView[2];
    
    /**
     * Private, so fragments are created only through getInstance, which also records the static
     * instance.
     */
    private VoicePublicFragment() {
        bottomViews[0] = new BottomView();
        bottomViews[1] = new BottomView();
    }
    
    /**
     * Each call creates a new fragment and overwrites the static instance.
     */
    public static VoicePublicFragment getInstance() {
    	instance = new VoicePublicFragment();
    	return instance;
    }
    
	
	/**
	 * Real-name confirmation dialog; its button listeners dismiss it through this field.
	 */
	private Dialog sDialog = null;
	
	List<CityArea> areaList = null;
    
    /**
     * Survives view reuse, so the picked bitmaps and their upload URLs outlive a re-run of
     * onCreateView.
     */
    ImageGroup imageGroup;
    /**
     * toImageView sets this to false so that returning from the image viewer keeps the typed text
     * and picker choices; onCreateView sets it back to true after each use.
     */
    private boolean needClearData = true;
    
    /**
     * Set to false before the camera, photo chooser and crop flows; onResume sets it back to true.
     */
    boolean allowRestore = true; 
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {		
	    
	    instanceExit = true;
	    
	    // First creation: build the image options, inflate the layout and measure the drawables.
	    // Later calls take the else branch and reuse the same rootView.
	    if (loaded == false) {
	        Log.i(TAG, "onCreateView");
    	    options = new DisplayImageOptions.Builder()
    	    .showImageOnLoading(ResUtil.getResofR(mContext).getDrawable("icon_default_head"))
    	    .showImageForEmptyUri(ResUtil.getResofR(mContext).getDrawable("icon_default_head"))
    	    .showImageOnFail(ResUtil.getResofR(mContext).getDrawable("icon_default_head"))
    	    .cacheInMemory(true)
    	    .cacheOnDisk(false)
    	    .considerExifParams(true)
    	    .bitmapConfig(Bitmap.Config.RGB_565)
    	    .build();
    	    
            rootView = inflater.inflate(ResUtil.getResofR(
                    mContext).getLayout("voice_public_fragment"), container, false);
                
            // With inJustDecodeBounds set, decodeResource only fills outWidth/outHeight and
            // allocates no bitmap; the same Options object is reused, so the second decode
            // overwrites the first sizes after they have been copied.
            BitmapFactory.Options option = new BitmapFactory.Options();
            option.inJustDecodeBounds = true;
            BitmapFactory.decodeResource(getResources(),
                    ResUtil.getResofR(mContext).getDrawable("icon_delete"), option);
            close_width = option.outWidth;
            close_height = option.outHeight;
            
    	    BitmapFactory.decodeResource(getResources(),
    	            ResUtil.getResofR(mContext).getDrawable(AppConfig.addImageButton), option);
    	    image_width = option.outWidth;
    	    image_height = option.outHeight;
        } else {
            Log.i(TAG, "Retrive View!");
            // A view may have only one parent, so the retained rootView must leave its old
            // container before it is returned to be attached again.
            ViewGroup parent = (ViewGroup)rootView.getParent();
            if (parent != null) {
                // Detach the retained view from its old parent before reusing it.
                parent.removeView(rootView);
            }
            // Only the description and both pickers are cleared here; the title and the picked
            // images are kept.
            if (needClearData) {
                et_description.getText().clear();
                bottomViews[0].clear("选择区域");
                bottomViews[1].clear("选择分类");
            }
        }
        // Reset for the next pass, so only the single return right after toImageView skips the
        // clearing.
        needClearData = true;
        
		// Prefetch with show=false: results only fill bottomViews data, and no popup opens until
		// the user taps a label.
		getCityList(false);
		getQuestionTypeList(false);
		return rootView;
	}

	@Override
	protected void findView() {
		// Views are looked up only on the first pass; later passes keep the fields bound to the
		// reused rootView.
		if (loaded) return;
		et_title = (EditText) rootView.findViewById(
				ResUtil.getResofR(mContext).getId("et_title"));
		et_description = (EditText) rootView.findViewById(
				ResUtil.getResofR(mContext).getId("et_description"));
		tv_number = (TextView) rootView.findViewById(
				ResUtil.getResofR(mContext).getId("tv_number"));
		tv_current_location = (TextView) rootView.findViewById(
				ResUtil.getResofR(mContext).getId("tv_current_location"));
		tv_question_type = (TextView) rootView.findViewById(
				ResUtil.getResofR(mContext).getId("tv_question_type"));
		btn_capature = (ImageView) rootView.findViewById(
				ResUtil.getResofR(mContext).getId("btn_capature"));
		iv_container = rootView.findViewById(ResUtil.getResofR(mContext).getId("iv_container"));
		publishck = (CheckBox) rootView.findViewById(ResUtil.getResofR(mContext).getId("ispublish"));
		// For the WEIHAI and RUSHAN cities the checkbox gets a different label, and in all other
		// cities the whole publish panel is hidden below.
		if (AppConfig.CURRENT_CITY == AppConfig.CITYLIST.WEIHAI ||
                AppConfig.CURRENT_CITY == AppConfig.CITYLIST.RUSHAN) {
            publishck.setText("是否公开微观");
		} else {
            publishck.setText("是否公开");
		}
		phoneck = (CheckBox)rootView.findViewById(ResUtil.getResofR(mContext).getId("isphone"));
		ll_location = (LinearLayout) rootView.findViewById(ResUtil.getResofR(mContext).getId("ll_location"));
		fl_container = (FrameLayout) rootView.findViewById(ResUtil.getResofR(mContext).getId("fl_container"));
		area_choose = (Spinner)rootView.findViewById(ResUtil.getResofR(mContext).getId("spinner_area_choose"));
		LinearLayout publish_panel = (LinearLayout)rootView.findViewById(ResUtil.getResofR(mContext).getId("publish_panel"));
		if (AppConfig.CURRENT_CITY != AppConfig.CITYLIST.WEIHAI && AppConfig.CURRENT_CITY != AppConfig.CITYLIST.RUSHAN) {
			publish_panel.setVisibility(View.GONE);
		}

		
        ImageView iv_picture1 = (ImageView) rootView.findViewById(ResUtil.getResofR(mContext).getId("iv_picture1"));
        ImageView iv_picture2 = (ImageView) rootView.findViewById(ResUtil.getResofR(mContext).getId("iv_picture2"));
        ImageView iv_picture3 = (ImageView) rootView.findViewById(ResUtil.getResofR(mContext).getId("iv_picture3"));
        // Every slot starts with the add-image drawable; ImageGroup.reset later decides which
        // slots are visible.
        iv_picture1.setImageResource(ResUtil.getResofR(getActivity()).getDrawable(AppConfig.addImageButton));
        iv_picture2.setImageResource(ResUtil.getResofR(getActivity()).getDrawable(AppConfig.addImageButton));
        iv_picture3.setImageResource(ResUtil.getResofR(getActivity()).getDrawable(AppConfig.addImageButton));
        et_description.setHint("请详细描述问题，限2000字哦~");
        et_description.setText("");
		
		// The spinner gets a single fixed entry, and its selection listener below does nothing.
		area_adapter = new ArrayAdapter<String>(mContext, android.R.layout.simple_spinner_item);
        area_adapter.add("北京");
        area_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        area_choose.setAdapter(area_adapter);
		tv_number.setText("");
		tv_number.setTextColor(Color.RED);
		tv_current_location.setText("选择区域");
        if (!AppConfig.SHOW_QUESTION_TITLE) {
            et_title.setVisibility(View.GONE);
        }
        
        // The labels must be linked before restoreData runs, because setLocation and clear write
        // straight to textView.
        bottomViews[0].textView = tv_current_location;
        bottomViews[1].textView = tv_question_type;
        
        if (CLOSE_QUESTION_TYPE)
            tv_question_type.setVisibility(View.GONE);
		
		// Each photo slot is a third of the screen width, with height = width × 27/39; for
		// example, a 1080 px display gives 360 × (int)(360×27/39 = 249.2) = 360 × 249.
		int slotWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth() / 3;
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(slotWidth, (int) (slotWidth * 27.0f / 39.0f));
		iv_picture1.setLayoutParams(params);
		iv_picture2.setLayoutParams(params);
		iv_picture3.setLayoutParams(params);
	    
		// Top padding of a quarter of the delete-badge height, e.g. a 40 px badge gives 10 px,
		// leaving room for the badge over the image.
		iv_picture1.setPadding(3, close_height/4, 0, 0);
	    iv_picture2.setPadding(3, close_height/4, 0, 0);
	    iv_picture3.setPadding(3, close_height/4, 0, 0);
	    
        
		TextView tv_toptitle = (TextView) rootView.findViewById(ResUtil.getResofR(mContext).getId("tv_toptitle"));
		tv_toptitle.setText("发出声音");
		tv_toptitle.setTextColor(getResources().getColor(
		        ResUtil.getResofR(mContext).getColor("black")));
		btn_topleft = (NumButton) rootView.findViewById(ResUtil.getResofR(mContext).getId("btn_topleft"));
		btn_topleft.setText("");
		btn_topleft.setOnClickListener(this);
		btn_topleft.setBackgroundResource(ResUtil.getResofR(mContext).getDrawable("btn_back"));
		btn_topright = (NumButton) rootView.findViewById(ResUtil.getResofR(mContext).getId("btn_topright"));
		btn_topright.setText("发布");
		// getTextSize returns pixels; 4 px is taken off and the result converted to dip before
		// being passed back as the new size.
		btn_topright.setTextSize(CommonUtil.px2dip(mContext, (btn_topright.getTextSize()-4)));
		// The button starts grey; the description watcher and restoreData switch it to clickable
		// and ENABLE once there is text.
		btn_topright.setTextColor(DISABLE);
		btn_topright.setVisibility(View.VISIBLE);
		rootView.findViewById(ResUtil.getResofR(mContext).getId("layout_top")).
		        setBackgroundColor(Color.parseColor("#F6F6F6"));
		tv_toptitle.setOnClickListener(this);
		btn_topright.setOnClickListener(this);
        
        // The first time, the three slots are built, the placeholder bitmap is decoded and reset
        // shows only the first slot. Otherwise the existing slots are rebound to the newly found
        // ImageViews, keeping their bitmaps and URLs.
        if (imageGroup == null) {
            imageGroup = new ImageGroup();
            imageGroup.add(new ImageIcon(iv_picture1));
            imageGroup.add(new ImageIcon(iv_picture2));
            imageGroup.add(new ImageIcon(iv_picture3));
            imageGroup.dummy = BitmapFactory.decodeResource(getResources(), 
                    ResUtil.getResofR(mContext).getDrawable(AppConfig.addImageButton));
            imageGroup.reset();
        } else {
            // Update data
            imageGroup.update(0, iv_picture1);
            imageGroup.update(1, iv_picture2);
            imageGroup.update(2, iv_picture3);
        }
        
        // Must run after imageGroup exists, because it writes URLs into the icons and adds the
        // loaded bitmaps to the group.
        restoreData();
        
		loaded = true;
	}
	
	/**
	 * Looks up area names for the saved city code. A null or empty result posts a toast message;
	 * otherwise the names become the area picker data, and with show=true the picker is opened
	 * through mHandler.
	 */
	void getCityList(final boolean show) {
	    CityListCache.getCityList(SpUtils.getStringToSp(mContext, "selected_city_code"),
	            new CityListCache.CityListCallback() {

                    @Override
                    public void onResult(String[] result) {
                        // Returning here leaves area_data unchanged, so the next tap on the area
                        // label fetches again if the data is still null.
                        if (result == null || result.length == 0) {
                            mHandler.obtainMessage(GET_CITY_LIST_FAILED,
                                    "没有获取到该城市的地区信息").sendToTarget();
                            return;
                        }
                        bottomViews[0].area_data = result;
                        if (show)
                            mHandler.obtainMessage(SHOW_BOTTOM_VIEW,
                                    bottomViews[0]).sendToTarget();
                    }
	                
	            });
	}
	
	/**
	 * Loads category names for the saved city code into two index-aligned arrays, names and ids,
	 * which BottomView.getID uses to turn the chosen name into its id.
	 */
	void getQuestionTypeList(final boolean show) {
        CityListCache.getQuestionList(SpUtils.getStringToSp(mContext, "selected_city_code"),
                new CityListCache.QuestionTypeCallback(){

                    @Override
                    public void onResult(List<QuestionType> result) {
                        if (result == null) {
                            mHandler.obtainMessage(GET_CITY_LIST_FAILED,
                                    "没有获取到该城市的问题类型").sendToTarget();
                        } else {
                            String[] question_type = new String[result.size()];
                            String[] ids = new String[result.size()];
                            for (int i=0; i<result.size(); i++) {
                                question_type[i] = result.get(i).eventName;
                                ids[i] = result.get(i).id;
                            }
                            
                            BottomView view = bottomViews[1];
                            view.area_data = question_type;
                            view.ids = ids;
                            // An empty list still stores zero-length arrays and then hides the
                            // category label instead of opening an empty picker.
                            if (result.isEmpty()) {
                                mHandler.sendEmptyMessage(GET_EMPTY_QUESTION_LIST);
                            } else if (show) {
                                mHandler.obtainMessage(SHOW_BOTTOM_VIEW,
                                        view).sendToTarget();
                            }
                        }
                    }
	                
	            });
	}
	
	@Override
	protected void setListener() {
		tv_current_location.setOnClickListener(this);
		tv_question_type.setOnClickListener(this);
		btn_capature.setOnClickListener(this);
		iv_container.setOnClickListener(this);
		// The two checkbox listeners keep ispublish and isphone in step with the boxes; see the
		// field comment for the mapping.
		publishck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					ispublish = "0";
				} else {
					ispublish = "1";
				}
				
			}
		});
		phoneck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					isphone = "1";
				} else {
					isphone = "0";
				}
			}
		});
		// Focusing the description closes any open area or category picker.
		et_description.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					closeWindow();
				}
			}
		});
		// The watcher enables publishing only when the description is non-empty and shows the
		// remaining count near the 2000-character limit.
		et_description.addTextChangedListener(new TextWatcher() {
			int num;
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
				// num = 2000 − length; for example, 1960 characters give 40, which
				// afterTextChanged shows, while 1900 give 100 and blank the counter. Past 2000,
				// num goes negative and is still shown.
				num = 2000 - et_description.getText().toString().length();
				if (num == 2000) {
					btn_topright.setClickable(false);
					btn_topright.setTextColor(DISABLE);
				} else {
					btn_topright.setClickable(true);
					btn_topright.setTextColor(ENABLE);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Reads the num that onTextChanged just computed, since TextWatcher calls
				// onTextChanged before afterTextChanged for the same edit.
				if (num <= 50) {
					tv_number.setText(Integer.toString(num));
				} else {
					tv_number.setText("");
				}
			}
		});
		
		et_description.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				return false;
			}
		});
		
		area_choose.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
			
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position,
					long id) {
				
			}
		});
        
        // Puts the cursor in the description and toggles the keyboard for it as soon as the
        // listeners are set.
        et_description.requestFocus();
        
        UIUtil.showOrHideKeyboard(mContext, et_description);
	}

    @Override
    public void onResume() {
        super.onResume();
        // Puts the bitmaps back into their views and shows their delete badges after returning
        // from another screen, such as the camera or the image viewer.
        if (imageGroup != null) {
            if (!allowRestore) {
                allowRestore = true; 
            }
            imageGroup.resume();
        }
        if (imageGroup != null) {
            int count = imageGroup.imageCount;
        }
        
        // Checked on every resume, so a user whose level is not in the allowed list sees the
        // real-name prompt each time the form comes back.
        publishSwitch(AccountsDbAdapter.getInstance(getActivity()).getActiveAccount());
    }
    
    private void publishSwitch(UserModel um){
    	// Acts only when AppConfig.publishSwitch is on and an account is active. The listed level
    	// codes return without a prompt, and any other level opens the real-name dialog.
    	if(AppConfig.publishSwitch && um!=null){
    		if(um.getmLevel().equalsIgnoreCase("0201") ||
    				um.getmLevel().equalsIgnoreCase("02") ||
    				um.getmLevel().equalsIgnoreCase("0203") ||
    				um.getmLevel().equalsIgnoreCase("0204") ||
    				um.getmLevel().equalsIgnoreCase("0205") || um.getmLevel().equalsIgnoreCase("03")){
    			return;
    		}
    		openDialog(um);
    	}
    }
    
    private void openDialog(UserModel um){
    	 // The first click listener opens the real-name screen and then dismisses the dialog; the
    	 // second dismisses it and leaves this screen through popBack.
    	 sDialog = DialogUtil.confirm(getActivity(), "","为了更好地解决问题，需要您进行实名认证。现在去认证吗？", "放弃", "立即去", new View.OnClickListener() {
 			
 			@Override
 			public void onClick(View v) {
 				toRealNameFragment();
 				if(sDialog != null){
	 	                sDialog.dismiss();
	 	            }
 			}
 		}, new View.OnClickListener() {
 			
 			@Override
 			public void onClick(View v) {
 				 if(sDialog != null){
	 	                sDialog.dismiss();
	 	            }
 				popBack();
 			}
 		});
		
	}
	
	private void toRealNameFragment() {
		 // GUIYANG gets its own real-name fragment and every other city the common one. Both
		 // replace the content of fragment_container and add a back-stack entry, and
		 // commitAllowingStateLoss lets the commit go ahead even after the activity state has been
		 // saved.
		 if (AppConfig.CURRENT_CITY.ordinal() == AppConfig.CITYLIST.GUIYANG.ordinal()) {
	            FragmentManager manager = getActivity()
	                    .getSupportFragmentManager();
	            FragmentTransaction transaction = manager.beginTransaction();
	            transaction.addToBackStack("GuiYangRealNameFragment");
	            transaction.replace(ResUtil.getResofR(getActivity()).getId(
	                    "fragment_container"), new GuiYangRealNameFragment());
	            transaction.commitAllowingStateLoss();
	        } else {
	            FragmentManager manager = getActivity()
	                    .getSupportFragmentManager();
	            FragmentTransaction transaction = manager.beginTransaction();
	            transaction.addToBackStack("RealNameFragment");
	            transaction.replace(ResUtil.getResofR(getActivity()).getId(
	                    "fragment_container"), new RealNameFragment());
	            transaction.commitAllowingStateLoss();
	        }
	}
	
	/**
	 * Puts ll_location back inside fl_container when the keyboard hides, storing its current
	 * layout params in locationParams first.
	 */
	void onSoftKeyboardHideEvent() {
	    // Make sure ll_location in its correct place.
	    ViewGroup parent = (ViewGroup) ll_location.getParent();
	    if (parent != fl_container) {
	        locationParams = (FrameLayout.LayoutParams) ll_location.getLayoutParams();
	        parent.removeView(ll_location);
	        
	        fl_container.addView(ll_location);
	    }
	}
	
	/**
	 * When the keyboard appears, ll_location is taken out of fl_container and added to the view
	 * that getRootView returns.
	 */
	void onSoftKeyboardPopEvent() {
	    // Move ll_location to the root view
	    ViewGroup parent = (ViewGroup) ll_location.getParent();
	    if (parent == fl_container) {
	        fl_container.removeView(ll_location);
	        ViewGroup contentView = (ViewGroup) ll_location.getRootView();
	        contentView.addView(ll_location);
	    }
	}
    
    UpdateUserAvatar mUpdateUserAvatar;

	private void showAvatar(){
	    // Not opened while an area or category picker is showing. A new chooser is built each time
	    // with this fragment as its click listener, which is how onClick recognises its buttons.
	    if (popupWindow != null && popupWindow.isShowing())
            return;
	    mUpdateUserAvatar = new UpdateUserAvatar(mContext,VoicePublicFragment.this);
		mUpdateUserAvatar.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
		mUpdateUserAvatar.setTextColor(Color.parseColor("#333333"));
	}
	
	@Override
	public void onClick(View v) {
	    // The isClickable check mirrors the watcher: the button is clickable only while the
	    // description has text.
	    if (v == btn_topright) {
	        if (v.isClickable()) {
	            // Emoji are stripped before the checks, so text made only of emoji counts as empty
	            // and returns with no message, and the 2000 limit applies to the filtered length.
	            String content = CommonUtil.filterEmoji(et_description.getText().toString());
	            if (content.length() == 0)
	                return;
	            if (content.length() > 2000) {
	                DialogUtil.toast(mContext, "您输入的文字太多啦，请删除一些吧");
	                return;
	            }
	            et_content = content;
	        
	        	// The area is always required; the category is required only while
	        	// CLOSE_QUESTION_TYPE is false.
	        	if (TextUtils.isEmpty(bottomViews[0].location)) {
	        		DialogUtil.toast(mContext, "为更好地解决您的问题，请选择您所在的区域");
	        		return;
	        	} else {
        			Log.i("HciCloudOcrHelper", "location = " + bottomViews[0].location);
        		}
	        	
	        	if (!CLOSE_QUESTION_TYPE) {
            		if (TextUtils.isEmpty(bottomViews[1].location)) {
                        DialogUtil.toast(mContext, "为更好地解决您的问题，请选择分类");
                        return;
                    } else {
                        Log.i("HciCloudOcrHelper", "Question Type = " + bottomViews[1].location);
                    }
	        	}
	 
        		// With no active account the login screen opens with "not_clear_data" set, and
        		// nothing is submitted. Otherwise a progress dialog is shown and the submit chain
        		// starts.
        		if (AccountsDbAdapter.getInstance(mContext).getActiveAccount() == null) {
        			Intent intent = new Intent(mContext, LoginActivity.class);
        			intent.putExtra("not_clear_data", true);
        			startActivity(intent);
        		} else {
	        		
		            mdialog = DialogUtil.showProgress(getActivity() , "提交中");
		            refreshToken();
        		}
        }
	    } else if (v == btn_capature) {
	        // Ignored while the photo chooser is open or when all three slots are full.
	        if (mUpdateUserAvatar != null && mUpdateUserAvatar.isShowing())
                return;
	        if (imageGroup.imageCount == 3)
	            return;
	        allowRestore = false;
	        UIUtil.hideSoftInput(mContext, et_description);
            UIUtil.hideSoftInput(mContext, et_title);
            showAvatar();
	    } else if (mUpdateUserAvatar != null && v == mUpdateUserAvatar.capture_pic_bt) {
			try {
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// The camera writes the full-size photo to a timestamped file in external storage
				// via EXTRA_OUTPUT; mCaptureFileUri is kept so that onActivityResult can crop it.
				mStorageFile = new File(Environment
						.getExternalStorageDirectory(), "dfh_"
						+ System.currentTimeMillis() + ".jpg");
				mCaptureFileUri = Uri.fromFile(mStorageFile);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, mCaptureFileUri);
			
				allowRestore = false;
				// 跳转相机
				startActivityForResult(intent, REQUEST_CODE_TAKE_PICTURE);
			
				closeAvatar();
			} catch (Exception e1) {
				DialogUtil.toast(mContext, "无法启动相机");
			}
	    } else if (mUpdateUserAvatar != null && v == mUpdateUserAvatar.select_pic_bt) {
			try {
				// Opens any app that can return an openable image; exceptions are swallowed with
				// no message.
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.addCategory(Intent.CATEGORY_OPENABLE);
				intent.setType("image/*");
				startActivityForResult(intent, REQUEST_CODE_CHOOSE_LIB);
				closeAvatar();
			} catch (Exception e) {
			}
	    } else if (mUpdateUserAvatar != null && v == mUpdateUserAvatar.close_update_avatar) {
	        closeAvatar();
	    } else if (v == btn_topleft) {
	        // Back first closes the photo chooser, then an open picker, and only when neither was
	        // open hides the keyboard and pops the back stack. onkeyDown uses the same order.
	        if (closeAvatar())
	            return;
	        if (closeWindow())
	            return;
	        UIUtil.hideSoftInput(mContext, et_description);
            UIUtil.hideSoftInput(mContext, et_title);
	    	getActivity().getSupportFragmentManager().popBackStack();
	    } else if (v == tv_current_location) {
	        UIUtil.hideSoftInput(mContext, et_description);
            UIUtil.hideSoftInput(mContext, et_title);
            et_description.clearFocus();
            
            // If the area names have not arrived yet, they are fetched with show=true so the
            // picker opens when they load.
            if (bottomViews[0].area_data == null) {
                getCityList(true);
            } else {
                showBottomView(bottomViews[0]);
            }
	    } else if (v == tv_question_type) {
	        UIUtil.hideSoftInput(mContext, et_description);
            UIUtil.hideSoftInput(mContext, et_title);
            et_description.clearFocus();
            
            if (bottomViews[1].area_data == null) {
                getQuestionTypeList(true);
            } else {
                showBottomView(bottomViews[1]);
            }
	    }
	    
	}
	
	
	/**
	 * Dismisses the picker popup, drops the reference and restores full window opacity. Returns
	 * whether anything was closed, so that back handling can stop there.
	 */
	private boolean closeWindow() {
	    if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            popupWindow = null;
            makeBackgroundTransparent(1f);
            return true;
        } else {
            return false;
        }
	}
	
	/**
	 * Returns true only when the photo chooser was open and has now been dismissed.
	 */
	private boolean closeAvatar(){
		if (mUpdateUserAvatar != null && mUpdateUserAvatar.isShowing()) {
		    mUpdateUserAvatar.dismiss();
            return true;
		} else {
	        return false;
		}
	}
	/**
	 * Every proxy callback reports through this handler, so the dialog, toast and view work runs
	 * on the handler's looper thread.
	 */
	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Once the ticket step succeeds, image upload starts; its result comes back as
			// UPLOAD_IMAGE_SUCCESS or PUBLISH_QUESTION_FAIL.
			case GET_TICKET_SUCCESS:
				commitImages();
				break;
			case GET_TICKET_FAIL:
				if (mdialog != null) {
					mdialog.dismiss();
				}
				DialogUtil.toast(mContext, "提交失败，请稍后重新提交");
				break;
				
			case NO_LOGIN_USER:
			    if (mdialog != null) {
                    mdialog.dismiss();
                }
				break;
			// After a successful publish the activity is told, then the draft files, preferences
			// and form are wiped through clearData, both choices are reset, points are requested,
			// and the screen is popped.
			case PUBLISH_QUESTION_SUCCESS:
				if (mdialog != null) {
					mdialog.dismiss();
				}
				if (getActivity() instanceof BaseActivity) {
					((BaseActivity)getActivity()).publicQuestionSuccess();
				}
				clearData(mContext);
				bottomViews[0].location = null;
				bottomViews[1].location = null;
				String city_code = SpUtils.getStringToSp(mContext, "selected_city_code");
				String access_ticket = SpUtils.getStringToSp(getActivity(), "current_access_ticket");
				// A points result shows the image toast through GET_POINT_SUCCESS; a failure posts
				// ALERT_PUBLISH_SUCCESS, whose case does nothing.
				PointProxy.getInstance(mContext).productPoint("APP0000000001002", city_code, access_ticket, new PointProxy.DefaultRequestPointsCallback(){
					@Override
					public void onSuccess(String points) {

					    mHandler.obtainMessage(GET_POINT_SUCCESS, points).sendToTarget();
					}
					@Override
					public void onFail(String errorcode, String errormsg) {
						mHandler.sendEmptyMessage(ALERT_PUBLISH_SUCCESS);
					}
				});
				popBack();
				break;
			case PUBLISH_QUESTION_FAIL:
				if (mdialog != null) {
					mdialog.dismiss();
				}
				DialogUtil.toast(mContext, "提交失败，请稍后重新提交");
				break;
			case ALERT_PUBLISH_SUCCESS:
				
				break;
			case GET_POINT_SUCCESS:
				DialogUtil.imgtoast(mContext, "发布问题成功",msg.obj.toString());
				break;
			// Every image now has a URL, so the next step checks the city record before
			// publishing.
			case UPLOAD_IMAGE_SUCCESS:
				getAllCityList();
				break;
			case GET_CITY_LIST_FAILED:
			    DialogUtil.toast(mContext, (String) msg.obj);
			    break;
			case SHOW_BOTTOM_VIEW:
			    showBottomView((BottomView) msg.obj);
			    break;
			case GET_EMPTY_QUESTION_LIST:
			    tv_question_type.setVisibility(View.GONE);
			    break;
			}

		}
	};
	
	/**
	 * Opens the full-screen viewer on the tapped slot. Filled slots are always contiguous from 0,
	 * so the slot index is also the index into getAllBitmaps.
	 */
	private void toImageView(int index) {
	    // The stored draft is wiped here, but needClearData=false keeps the in-memory text and
	    // choices when this fragment comes back.
	    clearCache();
	    
	    // 标记跳转到另一个Fragment不清除数据
        needClearData = false;
	    
	    MultilTouchImageFragment fragment = 
                new MultilTouchImageFragment(imageGroup.getAllBitmaps(), index);
        fragment.setShowIcon(true);
        FragmentManager fmanager = getActivity().getSupportFragmentManager();
        FragmentTransaction fTransaction = fmanager.beginTransaction();
        fTransaction.addToBackStack("ImageViewFragment");
        fTransaction.replace(
                ResUtil.getResofR(mContext).getId("fragment_container"), fragment);
        fTransaction.commitAllowingStateLoss();
    }
    
    /**
     * Starts the chain refreshToken → commitImages → getAllCityList → publishQuestion. Every step
     * reports back through mHandler. A missing ticket is reported as a failure.
     */
    private void refreshToken(){
    	// An empty stored ticket skips all network work and reports GET_TICKET_FAIL.
    	String access_ticket = SpUtils.getStringToSp(getActivity(), "current_access_ticket");
    	if (!access_ticket.isEmpty()) {
			// When isTicketOutOfTime returns false, the ticket is renewed through
			// reGetaccessTicket before uploading; when it returns true, commitImages runs straight
			// away on the current thread.
			if (!AccessTicketProxy.getInstance(getActivity()).isTicketOutOfTime()) {
				AccessTicketProxy.getInstance(getActivity()).reGetaccessTicket(access_ticket, new AccessTicketProxy.reGetaccessTicketCallback() {

					@Override
					public void onSuccess(String msg) {
					    mHandler.obtainMessage(GET_TICKET_SUCCESS).sendToTarget();
					}

					@Override
					public void onFailed(int errorcode) {
					    mHandler.obtainMessage(GET_TICKET_FAIL).sendToTarget();
					}

					
					@Override
					public void onFailed(String error) {
						// Only the error string "900902" leads to re-login handling; any other
						// string error reports GET_TICKET_FAIL.
						if (error.equalsIgnoreCase("900902")) {
							// When "user_info03" equals 1, the stored user name and password are
							// used to log in again with an empty SMS code, and success carries on
							// to the upload.
							if (SpUtils.getIntToSp(getActivity(), "user_info03") == 1) {
								String userName = SpUtils.getStringToSp(getActivity(), "user_info01");
								String password = SpUtils.getStringToSp(getActivity(), "user_info02");
								String smsCode = "";
								UserProxy.getInstance(getActivity()).vertifyUserLoginInfo(userName, password, smsCode, new UserProxy.VertifyLoginCallback() {

									@Override
									public void onSuccess(String ticket) {
									    mHandler.obtainMessage(GET_TICKET_SUCCESS).sendToTarget();
									}

									@Override
									public void onFailed(String errormsg) {
									    mHandler.obtainMessage(GET_TICKET_FAIL).sendToTarget();
									
									}
								});
							} else {
								//去登录，再发布
							    mHandler.obtainMessage(NO_LOGIN_USER).sendToTarget();
								// Without stored credentials, the progress dialog is closed, the
								// active account is marked inactive, the stored ticket is removed
								// and the login screen opens.
								UserModel um = AccountsDbAdapter.getInstance(getActivity()).getActiveAccount();
								if (um != null) {
									String userid = um.getmUserid();    //获取设置的帐号
									AccountsDbAdapter.getInstance(getActivity()).setUserActiveStatus(userid, false);
								}
								SpUtils.remove(getActivity(), "current_access_ticket");
								Intent intent = new Intent(getActivity(), LoginActivity.class);
								startActivity(intent);
							}
						} else {
						    mHandler.obtainMessage(GET_TICKET_FAIL).sendToTarget();
						}
					}


				});
			} else {
			    commitImages();
			}
    	} else {
    		mHandler.obtainMessage(GET_TICKET_FAIL).sendToTarget();
    	}
    }
    
    /**
     * Uploads only the filled slots that still lack a server URL, for example those whose upload
     * at crop time failed. With none pending, the chain goes straight to getAllCityList.
     */
    private void commitImages() {
        final ImageIcon[] icons = new ImageIcon[3];
        int count = 0;
        int i;
        for (i=0; i<imageGroup.imageCount; i++) {
            ImageIcon icon = imageGroup.icons.get(i);
            if (icon.imageURL == null) {
                icons[count++] = icon;
            }
        }
        
        if (count > 0) {
            // Both counters are shared fields that must be reset before the uploads start; the
            // callbacks update them under a lock on the local icons array.
            loading_count = 0;
            success_count = 0;

            for (i=0; i<count; i++) {
                final int total = count;
                final ImageIcon icon = icons[i];
                
                Bitmap bitmap = icon.image;
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // Each image is re-encoded as JPEG at quality 60 and Base64 before upload, as in
                // the crop path.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 60, baos);
                String base64Str = encodeBase64(baos.toByteArray());
                QuestionProxy.getInstance(mContext).uploadImageOfVoice(base64Str, null, new UserProxy.VertifyLoginCallback() {

                    @Override
                    public void onSuccess(String msg) {
                        synchronized (icons) {
                            loading_count++;
                            success_count++;
                            icon.imageURL = msg;
                            // Only the callback that brings loading_count up to total sends a
                            // result. For example, with two pending images where one succeeds and
                            // one fails, loading reaches 2 with success at 1, so
                            // PUBLISH_QUESTION_FAIL is sent. URLs already set stay on their icons,
                            // so a retry uploads only the rest.
                            if (loading_count == total) {
                                if (success_count == total) {
                                    mHandler.sendEmptyMessage(UPLOAD_IMAGE_SUCCESS);
                                } else {
                                    mHandler.sendEmptyMessage(PUBLISH_QUESTION_FAIL);
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailed(String msg) {
                        synchronized (icons) {
                            loading_count++;
                            if (loading_count == total)
                                mHandler.sendEmptyMessage(PUBLISH_QUESTION_FAIL);
                        }
                    }
                });
            }
        } else {
            getAllCityList();
        }
    }
	
	/**
	 * A stored city record with a non-empty app ID publishes at once; a missing record or an empty
	 * ID fetches the HTTP head first, and publishes only if that succeeds.
	 */
	private void getAllCityList() {
		String city_code = SpUtils.getStringToSp(mContext, "selected_city_code");
		CityListModel clm = CityListDbAdapter.getInstance(mContext).searchSingleCityByCode(city_code);
		if (clm != null) {
			String appId = clm.getAppID();
			if (appId != null && !appId.isEmpty()) {
				publishQuestion();
			} else {
				getHttpheadList();
			}
		} else {
			getHttpheadList();
		}
	}
	
	private void getHttpheadList() {
		QuestionProxy.getInstance(getActivity()).getHttpHead(new QuestionProxy.QuestionProxyCallback() {

			@Override
			public void onSuccess() {
				publishQuestion();
			}

			@Override
			public void onFailed(int errorcode) {
                mHandler.obtainMessage(PUBLISH_QUESTION_FAIL).sendToTarget();
			}
		});
	}
	
	private void publishQuestion() {
		UIUtil.hideSoftInput(mContext, et_description);
		UIUtil.hideSoftInput(mContext, et_title);
		// Non-null URLs joined with commas; missing coordinates and a null ticket are sent as
		// empty strings.
		String imageURL = imageGroup.getAllImageURL();
		String access_ticket = SpUtils.getStringToSp(mContext, "current_access_ticket");
		AppContext appContext = (AppContext)getActivity().getApplicationContext();
		String current_lat = 
				(appContext.Latitude == null) ? "" : appContext.Latitude.toString();
		String current_lon = 
				(appContext.Longitude == null) ? "" :  appContext.Longitude.toString();
		String ticket = (access_ticket == null) ? "" : access_ticket;
		
		String title = "";
		if (areaList != null) {
			for (CityArea c : areaList) {
				// The area code comes from a case-insensitive name match in areaList and is
				// skipped when areaList is null.
				if (c.getAreaname().equalsIgnoreCase(bottomViews[0].location)) {
					areaCode = c.getAreacode();
					break;
				}
			}
		}
		if (AppConfig.SHOW_QUESTION_TITLE)
			title = et_title.getText().toString();
		// Empty when no category was chosen or the chosen name is not in the list.
		String typeCode = bottomViews[1].getID();
		QuestionProxy.getInstance(mContext).publishQuestionOfVoice(title, et_content, ticket, 
				current_lat, current_lon, bottomViews[0].location, imageURL, areaCode, 
				false, typeCode, ispublish, isphone, new UserProxy.VertifyLoginCallback() {

					@Override
					public void onSuccess(String msg) {
					    mHandler.obtainMessage(PUBLISH_QUESTION_SUCCESS).sendToTarget();
					}

					@Override
					public void onFailed(String msg) {
					    mHandler.obtainMessage(PUBLISH_QUESTION_FAIL).sendToTarget();
					}
		});
	}
	
	
	/**
	 * Shared progress counters: commitImages uses both, and restoreData reuses loading_count for
	 * its image loads.
	 */
	int success_count = 0;
	int loading_count = 0;
	
	/**
	 * Wipes only the stored draft; it deletes no image files and resets no views.
	 */
	void clearCache() {
        if (!SAVE_DATA)
            return;
        
        getActivity().getSharedPreferences("voicepublic", Context.MODE_PRIVATE).edit()
                .clear().commit();
    }
	
	/**
	 * Static so that code holding only a Context can reset the form. Stored image files are
	 * deleted first, by reading their "path" keys from the preferences, and the preferences are
	 * cleared last. The loop also needs imageCount before reset sets it to 0.
	 */
	public static void clearData(Context context) {
	    if (!SAVE_DATA)
            return;
	    
	    SharedPreferences sp = context.getSharedPreferences("voicepublic", Context.MODE_PRIVATE);
	    if (instance != null) {
	        // delete all stored images
	        for (int i=0; i<instance.imageGroup.imageCount; i++) {
	            String path = sp.getString("path" + i, null);
	            if (path != null)
	                FileUtil.deleteFile(path.replace("file:///", ""));
	        }
	        
	        // release recycles the slot bitmaps and clears their URLs, then reset returns the
	        // slots to the placeholder with only the first one visible.
	        instance.imageGroup.release();
	        instance.imageGroup.reset();
	        instance.et_description.getText().clear();
	        instance.et_title.getText().clear();
	        instance.bottomViews[0].clear("选择区域");
	        instance.bottomViews[1].clear("选择分类");
	    }
        sp.edit().clear().commit();
	}
	
	/**
	 * Runs from onDestroy. A null location writes nothing, so a value already stored under that
	 * key stays in place.
	 */
	void saveData() {
	    if (!SAVE_DATA)
            return;
	    
	    Log.i(TAG, "saveData");
	    
        SharedPreferences sp = mContext.getSharedPreferences("voicepublic", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        String value = et_description.getText().toString();
        editor.putString("description", value);
        value = et_title.getText().toString();
        editor.putString("title", value);
        value = instance.bottomViews[0].location;
        if (value != null)
            editor.putString("location", value);
        value = instance.bottomViews[1].location;
        if (value != null)
            editor.putString("question_location", value);
        editor.putInt("imageCount", imageGroup.imageCount);
        // Only slots whose saved flag is false get a new JPEG file, named from the current time
        // plus a random offset in hex. Its path is stored under "path"+i, while a slot already
        // saved keeps the path it was given earlier.
        for (int i=0; i<imageGroup.imageCount; i++) {
            // Store image bitmap
            if (!imageGroup.icons.get(i).saved) {
                String name = 
                        Long.toHexString(System.currentTimeMillis() + (long) (Math.random() * 10000))
	                    + ".jpg";
                String path = FileUtil.saveBitmapAsJpg(name, imageGroup.icons.get(i).image);
                Log.i("Voice", path);
                editor.putString("path" + i, path);
	            imageGroup.icons.get(i).saved = true;
            }
	        // putString with a null URL removes the "url"+i key, so a slot without an upload comes
	        // back with a null URL.
	        value = imageGroup.icons.get(i).imageURL;
	        editor.putString("url" + i, value);
        }
	    
	    editor.commit();
	}
	
	/**
	 * Refills the form from the stored draft: text, picker choices, per-slot URLs and the image
	 * files. The description alone decides whether the publish button starts enabled.
	 */
	void restoreData() {
	    if (!SAVE_DATA)
            return;
	    
	    Log.i(TAG, "restoreData");
	    
	    SharedPreferences sp = mContext.getSharedPreferences("voicepublic", Context.MODE_PRIVATE);
	    String value;
	    value = sp.getString("description", null);
	    if (value != null) {
	        et_description.setText(value);
	        if (value.length() > 0) {
    	        btn_topright.setClickable(true);
    	        btn_topright.setTextColor(ENABLE);
	        }
	    }
	    value = sp.getString("title", null);
	    if (value != null) {
	        et_title.setText(value);
	    }
	    value = sp.getString("location", "");
	    if (value.length() > 0) {
	        bottomViews[0].setLocation(value);
	    } else
	        bottomViews[0].clear("选择区域");
	    value = sp.getString("question_location", "");
        if (value.length() > 0) {
            bottomViews[1].setLocation(value);
        } else
            bottomViews[1].clear("选择分类");
        
        
        // With no stored count, imageCount is 0, uris stays null and neither loop runs.
        final int imageCount = sp.getInt("imageCount", 0);
        Log.i("VoicePublic", "imageCount = " + imageCount);
        
        String uris[] = null;
        if (imageCount > 0)
            uris = new String[imageCount];
        for (int i=0; i<imageCount; i++) {
            value = sp.getString("url" + i, null);
            // URLs are written into slots 0..imageCount−1 before their bitmaps arrive.
            imageGroup.icons.get(i).imageURL = value;
            uris[i] = "file:///" + sp.getString("path" + i, null);
            Log.i("VoicePublic", "uri = " + uris[i]);
        }
	    
        // Loads finish asynchronously and in any order, so bitmaps are parked by slot index. They
        // are added to the group in slot order only once every load has finished, whether it
        // completed, failed or was cancelled.
        final Bitmap[] bitmaps = new Bitmap[imageCount];
        loading_count = 0;
        
        for (int i=0; i<imageCount; i++) {
            final int index = i;
            ImageLoader.getInstance().loadImage(uris[i], options, new ImageLoadingListener() {

                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }

                @Override
                public void onLoadingFailed(String imageUri,
                        View view, FailReason failReason) {
                    synchronized (bitmaps) {
                        loading_count++;
                        // Each stored file is deleted once its load attempt ends, so a saved draft
                        // image can be restored only once.
                        FileUtil.deleteFile(imageUri.replace("file:///", ""));
                        if (loading_count == imageCount) {
                            // A failed or cancelled load leaves a null entry, which is skipped, so
                            // the loaded images are packed into the lowest slots.
                            for (int i=0; i<imageCount; i++) {
                                if (bitmaps[i] != null)
                                    imageGroup.addImage(bitmaps[i]);
                            }
                        }
                    }
                }

                @Override
                public void onLoadingComplete(String imageUri,
                        View view, Bitmap loadedImage) {
                    Log.i("VoicePublic", "imageUri" + imageUri);
                    synchronized (bitmaps) {
                        bitmaps[index] = loadedImage;
                        loading_count++;
                        FileUtil.deleteFile(imageUri.replace("file:///", ""));
                        if (loading_count == imageCount) {
                            for (int i=0; i<imageCount; i++) {
                                if (bitmaps[i] != null)
                                    imageGroup.addImage(bitmaps[i]);
                            }
                        }
                    }
                }

                @Override
                public void onLoadingCancelled(String imageUri,
                        View view) {
                    synchronized (bitmaps) {
                        loading_count++;
                        FileUtil.deleteFile(imageUri.replace("file:///", ""));
                        if (loading_count == imageCount) {
                            for (int i=0; i<imageCount; i++) {
                                if (bitmaps[i] != null)
                                    imageGroup.addImage(bitmaps[i]);
                            }
                        }
                    }
                }
                
            });
        }
	}

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Cancelled or failed results are ignored, and the current state stays as it was.
        if (resultCode != Activity.RESULT_OK)
           return;
     
        switch (requestCode) {
            case REQUEST_CODE_TAKE_PICTURE:
                try {
                    cropPicture(mCaptureFileUri);
                } catch (Exception e) {

                }
                break;
            case REQUEST_CODE_CHOOSE_LIB:
                try {
                    if (intent != null) {
                        Uri uri = intent.getData();
                        // The picked URI is recorded on the next empty slot before cropping; the
                        // bitmap itself arrives later with the crop result.
                        imageGroup.getIcon().imageUri = uri;
                        cropPicture(uri);
                    }
                } catch (Exception e) {

                }
                break;
            case REQUEST_CODE_CROP: {
                try {
                    // The crop was asked for with return-data, so the cropped bitmap comes back
                    // under "data" in the extras.
                    Bundle extras = intent.getExtras();
                    if (extras != null) {
                        allowRestore = false;
                        Bitmap photo = extras.getParcelable("data");
                        Log.i(TAG, "crop_width = " + photo.getWidth() + ", crop_height = " + photo.getHeight());
                
                        // The image is shown at once and uploaded in the background. On success
                        // the slot gets its URL; on failure the URL is cleared so commitImages
                        // retries it at publish time.
                        final ImageIcon icon = imageGroup.addImage(photo);

                        // Upload to server.
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        photo.compress(Bitmap.CompressFormat.JPEG, 60, baos);
                        String base64Str = encodeBase64(baos.toByteArray());
                        QuestionProxy.getInstance(mContext).uploadImageOfVoice(base64Str, null, new UserProxy.VertifyLoginCallback() {
    
                            @Override
                            public void onSuccess(String msg) {
                                Log.e("BaseAgent", "上传图片成功！ imageURL = " + msg);
                                
                                icon.imageURL = msg;
                            }
    
                            @Override
                            public void onFailed(String msg) {
                                icon.imageURL = null;
                            }
                        });
    
                    }
                } catch (Exception e) {
                }
            }
                break;
        }
    }
    
	@Override
	public void onDestroy() {
		super.onDestroy();
		// saveData reads instance.bottomViews, so it must run before instance is cleared.
		saveData();
		
		instanceExit = false;
		instance = null;
	}

    @Override
    public boolean onkeyDown(int keyCode, KeyEvent event) {
        Log.i("Voice", "onkeyDown: keycode = " + keyCode);
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (closeAvatar())
                    return true;
                if (closeWindow())
                    return true;
                break;
            }
        return false;
    }
    
    /**
     * Returns null for null input; Base64.DEFAULT inserts line breaks into the encoded text.
     */
    protected String encodeBase64(byte[] input) {
        if(input==null) return null;
        return Base64.encodeToString(input, Base64.DEFAULT);
    }
    
    /**
     * On KitKat and later the URI is first resolved to a file path through CommonUtil.getPath and
     * passed as a file URI. The output size and aspect equal the add-image drawable, so a 234×162
     * drawable asks for a 234×162 crop.
     */
    private void cropPicture(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            String photoPath = CommonUtil.getPath(mContext, uri);
            intent.setDataAndType(Uri.fromFile(new File(photoPath)), "image/*"); 
        } else {
            intent.setDataAndType(uri, "image/*");           
        }
        
        intent.putExtra("crop", "true");
        intent.putExtra("outputX", image_width);
        intent.putExtra("outputY", image_height);
        intent.putExtra("aspectX", image_width);
        intent.putExtra("aspectY", image_height);
        intent.putExtra("scale", true);
        intent.putExtra("return-data", true);
        
        // start the resulted activity
        startActivityForResult(intent, REQUEST_CODE_CROP);
    }
    
    void releaseBitmap(Bitmap bitmap) {
        if (bitmap != null) {
            bitmap.recycle();
        }
    }
    
    /**
     * State of one bottom picker: the label it updates, the display values, ids aligned with those
     * values (set only for categories) and the chosen value, or null when nothing is chosen.
     */
    private static final class BottomView {
        TextView textView;
        String[] area_data;
        String[] ids;
        String location;
        
        void clear(String replacement) {
            location = null;
            textView.setText(replacement);
        }
        
        /**
         * Finds the id at the same index as the chosen name; for example, values ["A","B"] with
         * ids ["7","9"] and location "B" give "9". No data, no choice or no match all give "".
         */
        String getID() {
            if (area_data == null || area_data.length == 0)
                return "";
            if (location == null) {
                return "";
            } else {
                for (int i=0; i<area_data.length; i++) {
                    if (area_data[i].equals(location))
                        return ids[i];
                }
            }
            return "";
        }
        
        void setLocation(String location) {
            this.location = location;
            textView.setText(location);
        }
    }
    /**
     * Result of ImageGroup.find: the slot index, and whether the tap hit the image (true) or its
     * delete badge (false).
     */
    final class ClickEvent {
        int index;
        boolean isView;
        
        public ClickEvent(int index, boolean isView) {
            this.index = index;
            this.isView = isView;
        }
    }
    
    /**
     * Holds the three photo slots, which always fill from index 0. Slots below imageCount hold
     * images, slot imageCount shows the add placeholder, and any later slot is invisible until the
     * one before it is filled.
     */
    final class ImageGroup implements View.OnClickListener {
        int imageCount;
        List<ImageIcon> icons = new ArrayList<VoicePublicFragment.ImageIcon>();
        Bitmap dummy;
                
        public void add(ImageIcon icon) {
            icon.setOnClickListener(this);
            icons.add(icon);
        }
        
        /**
         * Returns the next empty slot; when imageCount is already 3, the list get throws
         * IndexOutOfBoundsException.
         */
        public ImageIcon getIcon() {
            return icons.get(imageCount);
        }
        
        /**
         * Fills the next empty slot, raises imageCount and turns the following slot, if there is
         * one, into a visible placeholder.
         */
        public ImageIcon addImage(Bitmap bitmap) {
            ImageIcon icon = icons.get(imageCount);
            icon.showBitmap(bitmap);
            imageCount++;
            if (imageCount < icons.size())
                icons.get(imageCount).setToEmpty(dummy, false);
            return icon;
        }
        
        public Bitmap[] getAllBitmaps() {
            List<Bitmap> list = new ArrayList<Bitmap>(icons.size());
            for (ImageIcon icon : icons) {
                if (icon.image != null){
                    list.add(icon.image);
                }
            }
            return list.toArray(new Bitmap[list.size()]);
        }

        @Override
        public void onClick(View v) {
            ClickEvent ec = find(v);
            if (ec == null) {
                Log.e(getTag(), "Inner Error: ec is null.");
                return;
            }

            // A tapped slot holding an image opens the viewer, while an empty placeholder opens
            // the photo chooser; a badge tap deletes that slot.
            if (ec.isView) {
                // To show whole image OR select image to choose  
                ImageIcon icon = icons.get(ec.index);
                if (icon.image != null){
                    toImageView(ec.index);
                } else {
                    showAvatar();
                }
            } else {
                deleteIcon(ec.index);
            }
        }
        
        /**
         * For example, URLs "u1", null, "u3" give "u1,u3"; the trailing comma is dropped, and no
         * URLs give "".
         */
        public String getAllImageURL() {
            StringBuilder builder = new StringBuilder();
            for (ImageIcon icon : icons) {
                if (icon.imageURL != null) {
                    builder.append(icon.imageURL);
                    builder.append(',');
                }
            }
            if (builder.length() > 0)
                builder.deleteCharAt(builder.length() - 1);
            return builder.toString();
        }
        
        /**
         * Rebinds a slot to a newly found ImageView with a new delete badge, showing the stored
         * bitmap or the placeholder and copying the old view's visibility.
         */
        public void update(int index, ImageView imageView) {
            ImageIcon imageIcon = icons.get(index);
            BadgeView closeImage = new BadgeView(mContext, imageView);

            closeImage.setBackgroundResource(ResUtil.getResofR(mContext)
                    .getDrawable("icon_delete"));
            closeImage.setBadgeMargin(close_width / 2);
            
            if (imageIcon.image != null){
                imageView.setImageBitmap(imageIcon.image);
                if (!closeImage.isShown())
                    closeImage.toggle();
            } else {
                imageView.setImageBitmap(dummy);
                if (closeImage.isShown())
                    closeImage.toggle();
            }
            imageView.setVisibility(imageIcon.view.getVisibility());
            imageView.setOnClickListener(this);
            closeImage.setOnClickListener(this);
            imageIcon.view = imageView;
            imageIcon.close = closeImage;
        }
        
        /**
         * Shifts later images down one slot. For example, with three images, deleting index 0
         * moves slot 1 into slot 0 (recycling slot 0's old bitmap), moves slot 2 into slot 1, and
         * empties slot 2 without recycling, since slot 1 now shows that bitmap.
         */
        void deleteIcon(int index) {
            for (int i=index; i<imageCount; i++) {
                ImageIcon icon = icons.get(i);
                boolean hasNext = i < imageCount - 1;
                boolean delete = i == index;
                if (hasNext)
                    icon.set(icons.get(i+1), delete);
                else {
                    icon.setToEmpty(dummy, delete);
                }
            }
            
            // When the group was not full, the old placeholder slot becomes invisible, so that
            // only the new first empty slot shows the placeholder.
            if (imageCount < icons.size()) {            
                icons.get(imageCount).disable();
            }
            imageCount--;
        }
        
        /**
         * Recycles every slot bitmap and clears its URL; slots without a bitmap keep their URL.
         */
        void release() {
            for (ImageIcon icon : icons) {
                if (icon.image != null) {
                    icon.image.recycle();
                    icon.image = null;
                    icon.imageURL = null;
                }
            }
        }
        
        void resume() {
            for (ImageIcon icon : icons) {
                if (icon.image != null) {
                    icon.view.setImageBitmap(icon.image);
                    if (!icon.close.isShown())
                        icon.close.toggle();
                }
            }
        }
        
        /**
         * Shows only the first slot as a placeholder, hides every badge and sets the count to 0;
         * URLs are left as they are.
         */
        void reset() {
            int index = 0;
            for (ImageIcon icon : icons) {
                if (index == 0)
                    icon.view.setVisibility(View.VISIBLE);
                else
                    icon.view.setVisibility(View.INVISIBLE);
                if (icon.close.isShown()) {
                    icon.close.toggle();
                }
                icon.view.setImageBitmap(dummy);
                icon.image = null;
                index++;
            }
            imageCount = 0;
        }
        
        /**
         * A badge counts as hit only while it is shown, so the hidden badges of empty slots are
         * ignored.
         */
        ClickEvent find(View v) {
            int i = 0;
            for (ImageIcon icon : icons) {
                if (icon.view == v)
                    return new ClickEvent(i, true);
                else
                    if (icon.close == v && icon.close.isShown())
                        return new ClickEvent(i, false);
                i++;
            }
            return null;
        }
    }
    
    /**
     * One photo slot: its view, its delete badge, the bitmap, the picked URI, the server URL after
     * upload, and whether the bitmap has been written to a draft file.
     */
    final class ImageIcon {
        ImageView view;
        BadgeView close;
        Bitmap image;
        Uri imageUri;
        String imageURL;
        boolean saved;
        
        public ImageIcon(ImageView imageView) {
            view = imageView;
            close = new BadgeView(mContext, view);
            close.setBackgroundResource(ResUtil.getResofR(mContext).getDrawable("icon_delete"));
            close.setBadgeMargin(close_width / 2);
        }
        
        /**
         * Copies another slot's bitmap and URL into this one. When release is set, this slot's
         * previous bitmap is recycled.
         */
        void set(ImageIcon other, boolean release) {
            Bitmap oldBitmap = image;
            showBitmap(other.image);
            imageURL = other.imageURL;
            if (release) {
                releaseBitmap(oldBitmap);
            }
        }
        
        void disable() {
            view.setVisibility(View.INVISIBLE);
        }
        
        /**
         * Every newly shown bitmap is marked unsaved, so the next saveData writes it to a file
         * again.
         */
        void showBitmap(Bitmap bmp) {
            image = bmp;
            saved = false;
            view.setVisibility(View.VISIBLE);
            view.setImageBitmap(bmp);
            if (!close.isShown())
                close.toggle();
        }
        
        void setOnClickListener(View.OnClickListener listener) {
            view.setOnClickListener(listener);
            close.setOnClickListener(listener);
        }
        
        /**
         * When release is set, the old bitmap is recycled before the references are cleared.
         */
        void setToEmpty(Bitmap dummy, boolean release) {
            view.setImageBitmap(dummy);
            view.setVisibility(View.VISIBLE);
            if (close.isShown())
                close.toggle();
            if (release)
                releaseBitmap(image);
            image = null;
            imageURL = null;
        }
    }
    
    /**
     * Opens a picker popup filled with the view's values. It focuses the stored choice, or the
     * first item when there is none, and confirming closes the popup and stores the selected item
     * as the choice.
     */
    void showBottomView(final BottomView bottomView) {
        
        // To avoid showing two bottom view simultaneously
        if (popupWindow != null && popupWindow.isShowing())
            return;
        
        View pickerView = View.inflate(mContext,
                ResUtil.getResofR(mContext).getLayout("simple_picker"),
                null);
        final ItemPicker picker = (ItemPicker) pickerView
                .findViewById(ResUtil.getResofR(mContext)
                .getId("item_picker"));
        picker.setDisplayValues(bottomView.area_data);
        picker.setVisibleItemCount(7);
        picker.setTextSize(CommonUtil.dip2px(mContext, 20));
        picker.setVerticalPadding(CommonUtil.dip2px(mContext, 12));
        picker.setFocusedItemColor(0xff333333);
        picker.setTextColor(0xff777777);
        picker.setDividerColor(0xffcccccc);
        picker.setDividerWidth(2);
        String location = bottomView.location;
        if (location != null && location.length() > 0)
            picker.setFocusedItem(location);
        else
            picker.setFocusedItemPosition(0);
        Button confimButton = (Button) pickerView
                .findViewById(ResUtil.getResofR(mContext)
                .getId("btn_sure"));
        confimButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        closeWindow();
                        bottomView.setLocation(picker.getSelectedItem());
                    }
        });
        popupWindow = new PopupWindow(mContext);
        popupWindow.setContentView(pickerView);
        
        popupWindow.setBackgroundDrawable(null);
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
        // Dims the activity window while the popup is open; closeWindow sets the alpha back to 1.
        makeBackgroundTransparent(0.7f);
    }
    
    /**
     * Does nothing when the fragment is not attached to an activity.
     */
    private void makeBackgroundTransparent(float alpha) {
        Activity activity = getActivity();
        if (activity == null)
            return;
        WindowManager.LayoutParams lp =  activity.getWindow().getAttributes();
        lp.alpha = alpha;
        activity.getWindow().setAttributes(lp);
    }
	@Override
	public String getUmsAgentPageName() {
		return null;
	}
}
