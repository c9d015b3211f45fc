/*
 * A response envelope whose data is one VOPay record with goods, contact and payment fields such
 * as goods_id, mobile, pay_type, pay_url, prepay_id and sign, plus an isSelected flag.
 */
package com.misatia.usercommon.entity;

import androidx.annotation.Keep;

import com.misatia.scommon.base.VTBase;

@Keep
public class PayResp {

    public VOPay data;
    public String msg;
    public String error;

    public static class VOPay extends VTBase{

        /**
         * Most string fields start as empty strings, but mch_id, noncestr and name start as null,
         * so code reading them must check for null.
         */
        public int goods_id;
        public String mobile = "";
        public int pay_type;
        public String scene = "bindmobile";
        public String mch_id;
        public String ver_code = "";
        public String pay_url = "";
        public String noncestr;
        public String appid = "";
        public String partnerId = "";
        public String prepay_id = "";
        public String nonce_str = "";
        public String timestamp = "";
        public String packageValue = "";
        public String use_ticket = "0";
        public String sign = "";
        public String paystring = "";
        public String name;
        public boolean isSelected = false;
    }
}
