/*
 * A response envelope whose data is a list of Reply records, each holding ids, user and reply
 * content, timestamps kept as strings, and an int status.
 */
package com.misatia.usercommon.entity;

import androidx.annotation.Keep;

import com.misatia.scommon.base.VTBase;

import java.util.List;

@Keep
public class ReplyResp {
    public List<Reply> data;
    public String msg;
    public String error;

    public static class Reply extends VTBase{
        public int id = 1;
        public String uid;
        public String reply_time;
        public String admin_id;
        public String service_id;
        public String reply_content;
        public String update_time;
        public String create_time;
        public String user_content;
        public int status;
    }
}
