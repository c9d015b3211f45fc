/*
 * Response shape with a VoiceTransEntity payload in data, plus error and msg strings.
 */
package com.renmerio.vttools.entity;

import androidx.annotation.Keep;

import com.misatia.scommon.entity.VoiceTransEntity;

@Keep
public class VoiceTransResp {
    public VoiceTransEntity data;
    public String error;
    public String msg;
}
