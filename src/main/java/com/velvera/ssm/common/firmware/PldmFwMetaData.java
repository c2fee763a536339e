/*
 * Mutable result holder that the parser fills in order: the revision first, then the package
 * version string, then one ComponentMetaData for each component image.
 */
package com.velvera.ssm.common.firmware;

import java.util.ArrayList;
import java.util.List;

public final class PldmFwMetaData {
    private HeaderFormatRevisionEnum headerFormatRevision;
    private String packageVersionString;
    private final List<ComponentMetaData> componentMetaDataList = new ArrayList<>();

    public HeaderFormatRevisionEnum getHeaderFormatRevision() {
        return this.headerFormatRevision;
    }

    public void setHeaderFormatRevision(final HeaderFormatRevisionEnum headerFormatRevision) {
        this.headerFormatRevision = headerFormatRevision;
    }

    public String getPackageVersionString() {
        return this.packageVersionString;
    }

    public void setPackageVersionString(final String packageVersionString) {
        this.packageVersionString = packageVersionString;
    }

    public List<ComponentMetaData> getComponentMetaDataList() {
        // Returns an unmodifiable snapshot, so later additions don't appear in it and callers
        // can't change the internal list.
        return List.copyOf(this.componentMetaDataList);
    }

    public void addComponentMetaData(final ComponentMetaData componentMetaData) {
        this.componentMetaDataList.add(componentMetaData);
    }
}
