/*
 * Posts caller-built parameters to one fixed CW0001 URL. The reply is parsed by the default parser
 * of the rest creator that the constructor installs.
 */
package com.zalneno.smw.serveragent;

import java.util.HashMap;

import org.json.JSONObject;

public class XuzhouAgent extends BaseAgent {

    /**
     * Passed as the fourth argument of sendPostRequest, where the voice agent passes 0.
     */
    private static final int XUZHOU=1;
    public XuzhouAgent() {
        super();
        mRestCreator = new XuzhouRestCreator();
    }


    public void getNanJingBankSign(HashMap<String, Object> params, AgentCallback callback) {
        super.sendPostRequest("http://www.portal.example/xz_njyh/service/CW0001", params, callback,XUZHOU,null);
    }

    private class XuzhouRestCreator extends RestCreator {

        protected XuzhouRestCreator() {
            super();
        }


        @Override
        protected JSONObject parseResponseStr(String responseStr, int statusCode) {

            return parseDefault(responseStr);
        }

    }
}
