/*
 * A response envelope whose data holds one Login record with mobile and level, and with scene and
 * ver_code starting from preset strings.
 */
package com.misatia.usercommon.entity;

import androidx.annotation.Keep;

import com.misatia.scommon.base.VTBase;

@Keep
public class LoginResp {

    public Login data;
    public String msg;
    public String error;

    public static class Login extends VTBase{

        public String mobile;
        public String level;
        public String scene = "scene";
        public String ver_code = "123456";
    }
}
