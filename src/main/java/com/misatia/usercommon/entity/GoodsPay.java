/*
 * Carries two integers, pay_type and pay_goods, in the shape the doc comment shows.
 */
package com.misatia.usercommon.entity;

import androidx.annotation.Keep;

import com.misatia.scommon.base.VTBase;

/**
 "pay_type": 1,
 "pay_goods": 1
 */
@Keep
public class GoodsPay extends VTBase {
    public int pay_type;
    public int pay_goods;
}
