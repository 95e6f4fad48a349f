/*
 * Response holding a code, message and time, plus a nested UserScore of integer scores.
 */
package com.zalneno.smw.model;

public class XinyongResponse {
    public String code;
    public String message;
    public String time;
    public UserScore userScore;

    /**
     * Non-static, so a UserScore can only be created through an enclosing XinyongResponse
     * instance.
     */
    public class UserScore{
        public int total;
        public int xyjl;
        public int xwph;
        public int lynl;
        public int sftz;
        public int sjgx;
    }

}
