/*
 * Describes one metadata field definition: name, type, caption, default value and key, whether it
 * is required, option-list settings, a parent and dependency flag, a length and an attached Data
 * value. Identity rests on dName alone: equals and hashCode both look only at it. Two definitions
 * with the same name but different types or captions are therefore equal, and only one of them
 * survives as a key in a HashMap or as an element of a HashSet. Every other field is a plain
 * property with a getter and setter.
 */
package com.raltevik.sunarp.model;

public class Metadata {

    private String          dName;
    private String          dType;
    private String          dRType;
    private String          dCaption;
    private String          defaultValueKey;
    private String          defaultValue;
    private boolean         required;
    private boolean         optionList;
    private String          dOptionListType;
    private String          dOptionListKey;
    private String          parent;
    private boolean         dependentOnField;
    private int             length;
    private Data            data;

    /**
     * Seed and multiplier for hashCode; with a null dName the hash is 79 * 7 + 0 = 553, and with
     * dName "a" it is 553 + 97 = 650.
     */
    static final int                    HASH = 7;
    static final int                    HASH_AUX = 79;

    /**
     * Leaves every field at its default: null strings and data, false flags and a length of 0, for
     * the setters to fill.
     */
    public Metadata(){}

    public Metadata(String dName) {
        this.dName = dName;
    }

    /**
     * Fields not listed here keep their defaults, so dRType, the option-list settings, parent and
     * data are null, dependentOnField is false and length is 0.
     */
    public Metadata(String dName, String dType, String dCaption, boolean required, boolean optionList) {
        this.dName = dName;
        this.dType = dType;
        this.dCaption = dCaption;
        this.required = required;
        this.optionList = optionList;
    }

    public String getdName() {
        return dName;
    }

    public void setdName(String dName) {
        this.dName = dName;
    }

    public String getdType() {
        return dType;
    }

    public void setdType(String dType) {
        this.dType = dType;
    }

    public String getdRType() {
        return dRType;
    }

    public void setdRType(String dRType) {
        this.dRType = dRType;
    }

    public String getdCaption() {
        return dCaption;
    }

    public void setdCaption(String dCaption) {
        this.dCaption = dCaption;
    }

    public String getDefaultValueKey() {
        return defaultValueKey;
    }

    public void setDefaultValueKey(String defaultValueKey) {
        this.defaultValueKey = defaultValueKey;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
    }

    public boolean isRequired() {
        return required;
    }

    public void setRequired(boolean required) {
        this.required = required;
    }

    public boolean isOptionList() {
        return optionList;
    }

    public void setOptionList(boolean optionList) {
        this.optionList = optionList;
    }

    public String getdOptionListType() {
        return dOptionListType;
    }

    public void setdOptionListType(String dOptionListType) {
        this.dOptionListType = dOptionListType;
    }

    public String getdOptionListKey() {
        return dOptionListKey;
    }

    public void setdOptionListKey(String dOptionListKey) {
        this.dOptionListKey = dOptionListKey;
    }

    public String getParent() {
        return parent;
    }

    public void setParent(String parent) {
        this.parent = parent;
    }

    public boolean isDependentOnField() {
        return dependentOnField;
    }

    public void setDependentOnField(boolean dependentOnField) {
        this.dependentOnField = dependentOnField;
    }

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    @Override
    public int hashCode() {
        int hash = HASH;
        // Int arithmetic wraps silently on overflow, which only changes the hash value; it doesn't
        // throw.
        hash = HASH_AUX * hash + (this.dName != null ? this.dName.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        // Uses an exact class comparison, so an instance of a subclass is never equal to a plain
        // Metadata, even with the same dName.
        if (getClass() != obj.getClass()) {
            return false;
        }
        final Metadata other = (Metadata) obj;
        // Two null names count as equal; a null name and a non-null name don't.
        if ((this.dName == null) ? (other.dName != null) : !this.dName.equals(other.dName)) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // defaultValueKey is left out, and the data field prints under the label viewData.
        return "Metadata{" + "dName=" + dName + ", dType=" + dType + ", dRType=" + dRType + ", dCaption=" + dCaption + ", defaultValue=" + defaultValue + ", required=" + required + ", optionList=" + optionList + ", dOptionListType=" + dOptionListType + ", dOptionListKey=" + dOptionListKey + ", parent=" + parent + ", dependentOnField=" + dependentOnField + ", length=" + length + ", viewData=" + data + '}';
    }
}
