/*
 * Serializable group of VTFile entries with a name, an int size and a long createTime, plus
 * isCheck and isStatus flags that start false. vtFiles starts as an empty ArrayList, so
 * getVtFiles() returns a non-null list until setVtFiles stores another reference, which the setter
 * keeps as given.
 */
package com.renmerio.vttools.entity;

import androidx.annotation.Keep;

import com.misatia.scommon.entity.VTFile;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@Keep
public class VTDir implements Serializable {
    public String name;
    /**
     * Nothing here derives size from vtFiles, so the two change independently.
     */
    public int size;
    public long createTime;
    public List<VTFile> vtFiles = new ArrayList<>();
    public boolean isCheck = false;
    public boolean isStatus = false;

    public long getCreateTime() {
        return createTime;
    }

    public String getName() {
        return name;
    }

    public int getSize() {
        return size;
    }

    public List<VTFile> getVtFiles() {
        return vtFiles;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public boolean isStatus() {
        return isStatus;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setStatus(boolean status) {
        isStatus = status;
    }

    public void setVtFiles(List<VTFile> vtFiles) {
        this.vtFiles = vtFiles;
    }
}
