/*
 * Sends the caller's params by POST to one of two single sign-on services, each picked by
 * appending its own service code to the SSO base URL from ServerConfig, and routes replies to the
 * callback through the response parser set up in the constructor.
 */
package com.zalneno.smw.serveragent;

import android.util.Log;

import com.zalneno.smw.config.ServerConfig;

import java.util.HashMap;

import org.json.JSONObject;

public class AccessTicketAgent extends BaseAgent {

	/**
	 * Request codes handed to sendPostRequest; the parser below receives one but treats both
	 * requests alike.
	 */
	private static final int VERTIFY_ACCESSTICKET = 1;
	private static final int REFRESH_ACCESSTICKET = 2;

	public AccessTicketAgent() {
		mRestCreator = new QuestionRestCreator();
	}

	public void vertifyAccessticket(HashMap<String, Object> params,
			AgentCallback cb) {
		String url = ServerConfig.getSSOUrl() + "CW6031";
		Log.d("ChangeGenderFragment", "reGetaccessTicket->mAccessTicketAgent.vertifyAccessticket->aaaa");
		sendPostRequest(url, params, cb, VERTIFY_ACCESSTICKET, null);
	}

	public void refreshAccessticket(HashMap<String, Object> params,
			AgentCallback cb) {
		String url = ServerConfig.getSSOUrl() + "CW6034";
		sendPostRequest(url, params, cb, REFRESH_ACCESSTICKET, null);
	}

	private class QuestionRestCreator extends RestCreator {
		protected QuestionRestCreator() {
			super();
		}

		@Override
		protected JSONObject parseResponseStr(String response, int requestCode) {
			return parseDefault(response);
		}

	}
}
