/*
 * Wraps any object as a row for the adapter library's sectioned list. isHeader() returns the flag
 * given at construction, which marks header rows.
 */
package com.renmerio.vttools.entity;

import androidx.annotation.Keep;

import com.chad.library.adapter.base.entity.JSectionEntity;

@Keep
public class ToolsSectionEntity extends JSectionEntity {

    public Object section;
    public boolean isHeader;

    public ToolsSectionEntity(boolean isHeader, Object section) {
        this.isHeader = isHeader;
        this.section = section;
    }

    @Override
    public boolean isHeader() {
        return isHeader;
    }

}
