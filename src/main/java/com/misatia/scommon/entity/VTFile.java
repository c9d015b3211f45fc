/*
 * A serializable holder that pairs a File with an action string, three independent boolean flags
 * and a result string. filesList lets one entry carry child entries of the same type, so entries
 * can nest into a tree.
 */
package com.misatia.scommon.entity;

import androidx.annotation.Keep;

import java.io.File;
import java.io.Serializable;
import java.util.List;

@Keep
public class VTFile implements Serializable{

    public int id;
    public File file;
    public String action;
    public boolean isResult = false;
    public boolean isCheck = false;
    public boolean isStatus = false;
    public String resultStr;
    public List<VTFile> filesList;

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public void setStatus(boolean status) {
        this.isStatus = status;
    }

    public boolean isStatus() {
        return isStatus;
    }

    public void setResultStr(String resultStr) {
        this.resultStr = resultStr;
    }

    public String getResultStr() {
        return resultStr;
    }
}
