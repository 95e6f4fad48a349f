/*
 * Stand-in for the Getui push SDK: PushConsts, the keys and action codes of the broadcast the
 * push service sends to the app's receiver.
 */
package com.igexin.sdk;

public final class PushConsts {

    /** Bundle key of the action code. */
    public static final String CMD_ACTION = "action";
    /** Action: a pass-through message; bundle keys "payload" (byte[]), "taskid", "messageid". */
    public static final int GET_MSG_DATA = 10001;
    /** Action: the client id was assigned; bundle key "clientid". */
    public static final int GET_CLIENTID = 10002;

    /** setTag results. */
    public static final int SETTAG_SUCCESS = 0;
    public static final int SETTAG_ERROR_COUNT = 20001;
    public static final int SETTAG_ERROR_NULL = 20006;

    /** Prefix of the broadcast action; the app id (or, without one, the package name) follows. */
    public static final String ACTION_PREFIX = "com.igexin.sdk.action.";

    private PushConsts() {
    }
}
