/*
 * A response envelope whose data is a Goods bundle: a list of Good items, a GUser holding a level,
 * and a list of PayType options. Both lists start as empty ArrayLists, so an instance built
 * without them holds empty lists rather than null.
 */
package com.misatia.usercommon.entity;

import androidx.annotation.Keep;

import com.misatia.scommon.base.VTBase;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@Keep
public class GoodsResp {

    public Goods data;
    public String msg;
    public String error;

    public static class Goods extends VTBase implements Serializable{

        /**
         * A fixed serialVersionUID keeps serialized Goods readable after compatible class edits;
         * GUser declares none, so its id is computed from its structure.
         */
        public static final long serialVersionUID = 7129944276047941559L;
        public List<Good> goods = new ArrayList<>();
        public GUser user;
        public List<PayType> pay_type = new ArrayList<>();
    }

    public static class GUser implements Serializable{

        public String level;
    }

    public static class Good implements Serializable{
        public static final long serialVersionUID = 5617956742469631574L;
        public int id;
        public String name;
        public String describe;
        public String price;
        public String market_price = "1";
    }

    public static class PayType implements Serializable{
        public static final long serialVersionUID = -936064197570043924L;
        public String id;
        public String is_default = "0";
        public String name;
    }
}
