/*
 * Binds a callback id to one group-response entity and a click listener. handleClickedListener
 * forwards that stored entity to the listener and does nothing when the listener is null.
 */
package com.zalneno.smw.listener;

import com.zalneno.smw.model.QueryServiceGroupResponse;
import com.zalneno.smw.service.module.ServiceOnClickLinstener;

public class CallbackContext {

    private static final String LOG_TAG = "CallbackContext";
    private String callbackId;
    private boolean finished;
    private int changingThreads;
    private ServiceOnClickLinstener listener;
    private QueryServiceGroupResponse.GroupResponse entity;

    public CallbackContext(String callbackId, QueryServiceGroupResponse.GroupResponse entity, ServiceOnClickLinstener listener) {
        this.callbackId = callbackId;
        this.entity = entity;
        this.listener = listener;
    }

    public boolean isFinished() {
        return finished;
    }

    /**
     * Reports whether the counter is positive rather than exposing its value.
     */
    public boolean isChangingThreads() {
        return changingThreads > 0;
    }

    public String getCallbackId() {
        return callbackId;
    }

    public void handleClickedListener(){
        if(listener != null){
            listener.handleClickedListener(entity);
        }
    }
}
