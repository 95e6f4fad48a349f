/*
 * Shows a screen of hint rows. The launching intent carries a List of HintVo under the extra
 * "list", and each entry becomes a horizontal row with its two texts side by side in black at 18
 * sp. The layout, view ids and colours are looked up by name through ResUtil, and onClick closes
 * the screen for the back area or the confirm button.
 */
package com.zalneno.hce.ui.load;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalneno.hce.utils.HintVo;
import com.zalneno.smw.utils.ResUtil;

import java.util.List;

public class HintActivity extends Activity {

	private LinearLayout linearLayoutHit;

	@SuppressWarnings("unchecked")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResUtil.getResofR(this).getLayout("hce_acceptance_hint"));
		
		linearLayoutHit = (LinearLayout) findViewById(ResUtil.getResofR(this).getId("acceptance_hint_ly"));
		
		// The extra must be present: a missing one leaves the list null and the loop below throws.
		List<HintVo> listHintvo = (List<HintVo>) getIntent().getSerializableExtra("list");
		
		for(HintVo hintVo : listHintvo){
			LinearLayout Ly = new LinearLayout(HintActivity.this);
			// Row height is a fixed 80 pixels, because LayoutParams take pixel values.
			LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 80);
			Ly.setLayoutParams(linearParams);
			Ly.setOrientation(LinearLayout.HORIZONTAL);
			linearLayoutHit.addView(Ly);
				
			TextView txt1View = new TextView(HintActivity.this);
			// The first column has a fixed 300-pixel width; the second takes the rest after a
			// 20-pixel left margin.
			LinearLayout.LayoutParams txtParams1 = new LinearLayout.LayoutParams(300, LinearLayout.LayoutParams.FILL_PARENT);
			txt1View.setLayoutParams(txtParams1);
			txt1View.setText(hintVo.getTxt1());
			txt1View.setTextColor(getResources().getColor(ResUtil.getResofR(HintActivity.this).getColor("black")));
			txt1View.setTextSize(18);
			txt1View.setGravity(Gravity.CENTER_VERTICAL);
			Ly.addView(txt1View);
			
			TextView txt2View = new TextView(HintActivity.this);
			LinearLayout.LayoutParams txtParams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
			txtParams2.setMargins(20, 0, 0, 0);
			txt2View.setLayoutParams(txtParams2);
			txt2View.setText(hintVo.getTxt2());
			txt2View.setTextColor(getResources().getColor(ResUtil.getResofR(HintActivity.this).getColor("black")));
			txt2View.setTextSize(18);
			txt2View.setGravity(Gravity.CENTER_VERTICAL);
			Ly.addView(txt2View);
			
		}
		
		
		
		
	}

	
	/**
	 * Both matching ids finish the activity, and clicks on other views are ignored; ids are
	 * resolved by name on each click.
	 */
	public void onClick(View v){
		
		if(v.getId() == ResUtil.getResofR(this).getId("pay_hint_back_ly")){
			this.finish();
			
		}else if(v.getId() == ResUtil.getResofR(this).getId("acceptance_hint_sure_btn")){
			this.finish();
			
		}
		
		
	}

	
}
