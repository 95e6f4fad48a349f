/*
 * Shows the success step of the Guiyang real-name flow. ButterKnife binds the layout's views into
 * package-visible fields and attaches the click listeners. Back pops one step, and the success
 * button clears the flow's back-stack entries up to the "GuiYangRealNameFragment" tag.
 */
package com.zalneno.smw.ui.fragment;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.z012.xuzhou.sc.R;

public class GuiYangChengGongFragment extends BaseFragment {
    /**
     * The fields are package-private so the generated binding in the same package can assign and
     * clear them.
     */
    ImageView guiyangRealNameBackimage;
    TextView guiyangRealNameTitle;
    Button guiyangChenggongBtn;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        View view =  inflater.inflate(R.layout.fragment_gui_yang_cheng_gong, container, false);
        // The Unbinder returned by bind is not kept, so its unbind is never called from this
        // fragment.
        ButterKnife.bind(this,view);
        return view;
    }

    @Override
    protected void findView() {

    }

    @Override
    protected void setListener() {

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Called by the binding for the back image and the success button, always before onClick.
     */
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.guiyang_real_name_backimage:
                popBack();
                break;
            case R.id.guiyang_chenggong_btn:
                // 清除实名认证流程中的所有fragment
                clearAllBackStackFragment("GuiYangRealNameFragment");
                break;
        }
    }

    /**
     * The binding calls this for all three bound views, after onViewClicked where both are wired.
     */
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {

        }
    }

    @Override
    public String getUmsAgentPageName() {
        return null;
    }

    @Override
    public boolean onkeyDown(int keyCode, KeyEvent event) {
        return false;
    }
}
