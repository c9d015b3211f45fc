/*
 * A response envelope: data holds one User, alongside msg and error strings. User extends VTBase
 * and nests a serializable Wechat record, and every field is public and read directly, with no
 * accessors.
 */
package com.misatia.scommon.entity;

import androidx.annotation.Keep;

import com.misatia.scommon.base.VTBase;

import java.io.Serializable;
import java.util.List;

@Keep
public class UserResp {

    public User data;
    public String msg;
    public String error;

    public static class User extends VTBase {

        public int id = 1;
        public int uid;
        public int feature_id = 1;
        public String level;
        public String mobile;
        public String qq = "0";
        public String phone = "0";
        public String show_wechat = "0";
        public String show_im = "0";
        public String show_worker_order = "0";
        public String show_ticket = "0";
        public Wechat wechat;
        public int is_vip = 0;
        public String maturity_time;
        public List<String> feature;
    }

    public static class Wechat implements Serializable {
        /**
         * wechat_num : 0
         * wechat_qrcode : 0
         */

        public String wechat_num = "0";
        public String wechat_qrcode = "0";
    }
}
