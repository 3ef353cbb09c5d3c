/*
 * Holds the details of one document revision: its dID, status, format, processing state and
 * revision label. The constructors fill growing subsets of these fields, and any field they don't
 * set stays null. The numeric fields are boxed Integer, so their getters can return null, and
 * unboxing such a value into an int throws NullPointerException.
 */
package com.raltevik.sunarp.model;

public class VersionMetadata {
    private Integer        dID;
    private String         dStatus;
    private String         dFormat;
    private String         dProcessingState;
    private Integer        dRevLabel;

    public VersionMetadata() {
    }

    public VersionMetadata(Integer dID, Integer dRevLabel) {
        this.dID = dID;
        this.dRevLabel = dRevLabel;
    }

    public VersionMetadata(Integer dID, String dStatus, Integer dRevLabel) {
        this.dID = dID;
        this.dStatus = dStatus;
        this.dRevLabel = dRevLabel;
    }

    /**
     * Fills every field; the shorter constructors above leave dFormat, dProcessingState and, in
     * the two-argument form, dStatus null.
     */
    public VersionMetadata(Integer dID, String dStatus, String dFormat, String dProcessingState, Integer dRevLabel) {
        this.dID = dID;
        this.dStatus = dStatus;
        this.dFormat = dFormat;
        this.dProcessingState = dProcessingState;
        this.dRevLabel = dRevLabel;
    }

    public Integer getdID() {
        return dID;
    }

    public void setdID(Integer dID) {
        this.dID = dID;
    }

    public String getdStatus() {
        return dStatus;
    }

    public void setdStatus(String dStatus) {
        this.dStatus = dStatus;
    }

    public String getdFormat() {
        return dFormat;
    }

    public void setdFormat(String dFormat) {
        this.dFormat = dFormat;
    }

    public String getdProcessingState() {
        return dProcessingState;
    }

    public void setdProcessingState(String dProcessingState) {
        this.dProcessingState = dProcessingState;
    }

    public Integer getdRevLabel() {
        return dRevLabel;
    }

    public void setdRevLabel(Integer dRevLabel) {
        this.dRevLabel = dRevLabel;
    }
    
    @Override
    public String toString() {
        return "VersionMetada{" + "dID=" + dID + ", dStatus=" + dStatus + ", dFormat=" + dFormat + ", dProcessingState=" + dProcessingState + ", dRevLabel=" + dRevLabel + '}';
    }
    
}
