/*
 * Shows one of two agreement texts, chosen by the register flag. The flag picks the title suffix
 * after AppConfig.localProtocolHead and the raw resource to read. The flag is stored in the
 * arguments and read back in onCreateView. The LoadingHtml AsyncTask reads the raw text off the
 * main thread, decoding it as GB2312 line by line, and onPostExecute puts it into the content
 * view. The back button pops the fragment.
 */
package com.zalneno.smw.ui.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalneno.smw.config.AppConfig;
import com.zalneno.smw.ui.widget.TitleView;
import com.zalneno.smw.utils.ResUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

public class AgreementFragment extends BaseFragment implements View.OnClickListener {
	
	TitleView titleView;
	TextView content;
	View root;
	/**
	 * true selects the registration and privacy agreement, false the real-name service agreement.
	 */
	boolean register;
	
	public AgreementFragment() {
	}
	
	public AgreementFragment(boolean register) {
		this.register = register;
		// Kept in the arguments too, so a fragment restored through the empty constructor shows
		// the same agreement.
		Bundle args = new Bundle();
		args.putBoolean("register", register);
		setArguments(args);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (getArguments() != null) {
			// The argument value wins over the field, with the field as the default when the key
			// is absent.
			register = getArguments().getBoolean("register", register);
		}
		
		root = inflater.inflate(ResUtil.getResofR(mContext).getLayout("agreement_fragment"), container, false);
		titleView = new TitleView(root);
		return root;
	}

	@Override
	protected void findView() {

		titleView.setLeftResource(ResUtil.getResofR(mContext).getDrawable("btn_back"));
		titleView.setTitleText(AppConfig.localProtocolHead+(register ? "注册及隐私协议":"实名认证服务协议"));
		titleView.setDriverVisibility(View.VISIBLE);
		titleView.setRightButtonEnabled(false);
		
		content = (TextView)root.findViewById(ResUtil.getResofR(mContext).getId("tv_content"));

		// Started only after content is assigned, because onPostExecute writes into it.
		new LoadingHtml().execute();
		setFragmentYouMengTongJi(titleView.getTitle().getText().toString());
	}
	
	@Override
	protected void setListener() {
		titleView.setLeftOnClicklistener(this);
	}
	
	@Override
	public void onClick(View v) {
		popBack();
	}
	
	class LoadingHtml extends AsyncTask<Void,CharSequence, CharSequence> {

		@Override
		protected CharSequence doInBackground(Void... params) {
			int id;
			if(register) {
				// Both resource names come from AppConfig and are resolved to raw ids by name.
				id = ResUtil.getResofR(mContext).getRaw(AppConfig.localRegProtocol);
			} else {
				id = ResUtil.getResofR(mContext).getRaw(AppConfig.localRNProtocol);
			}
			
			InputStream inputStream = mContext.getResources().openRawResource(id);    
			StringBuilder textWriter = new StringBuilder(1024);
			BufferedReader buffreader;
			
			try {
				// The raw files must be stored as GB2312, or non-ASCII text decodes wrongly.
				buffreader = new BufferedReader(new InputStreamReader(inputStream, "gb2312"));
				String line;
				while((line = buffreader.readLine()) != null){
					textWriter.append(line);
					// readLine drops line endings, so one newline is added back after every line,
					// the last one included.
					textWriter.append('\n');
				}
				buffreader.close();
				inputStream.close();	
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (IOException e) { 
				e.printStackTrace();
			}    

			// When nothing was read, for example after an IOException before the first line, null
			// is returned and setText(null) leaves the view empty.
			return textWriter.length() == 0 ? null : textWriter;
		}
		
		@Override
		protected void onPostExecute(CharSequence result) {
			
			// Skips the update if the view was never assigned.
			if (content != null) {
				content.setText(result);
			}
		}
	}	
	
	@Override
	public boolean onkeyDown(int keyCode, KeyEvent event) {
		return false;
	}
	@Override
	public String getUmsAgentPageName() {
		
		return null;
	}
}
