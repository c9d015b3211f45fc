/*
 * One row for the adapter library's multi-type list, holding a VTDir or a VTFile. getItemType()
 * returns the type field, which is meant to be FILE (0), DIR (1) or DOC (2) so the adapter can
 * pick a row layout. type defaults to 0, so an entity whose type is never set is handled as FILE.
 * isResult, isCheck and isStatus are per-row flags that start false.
 */
package com.renmerio.vttools.entity;

import androidx.annotation.Keep;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.misatia.scommon.entity.VTFile;

@Keep
public class VTEntity implements MultiItemEntity {
    public final static int FILE = 0;
    public final static int DIR = 1;
    public final static int DOC = 2;

    public VTDir vtDir;
    public VTFile vtFile;
    public int type;
    public boolean isResult = false;
    public boolean isCheck = false;
    public boolean isStatus = false;

    @Override
    public int getItemType() {
        return type;
    }

    public int getType() {
        return type;
    }

    public VTDir getVtDir() {
        return vtDir;
    }

    public VTFile getVtFile() {
        return vtFile;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public boolean isResult() {
        return isResult;
    }

    public boolean isStatus() {
        return isStatus;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }

    public void setResult(boolean result) {
        isResult = result;
    }

    public void setStatus(boolean status) {
        isStatus = status;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setVtDir(VTDir vtDir) {
        this.vtDir = vtDir;
    }

    public void setVtFile(VTFile vtFile) {
        this.vtFile = vtFile;
    }
}
