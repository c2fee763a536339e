/*
 * Holds one parsed smartctl attribute row. The fields follow the table's column order and are
 * neither parsed nor checked.
 */
package com.velvera.ssm.dao.storage.bean;

/**
 * One row of the SMART attribute table (smartctl -A), every column as text.
 */
public class SMARTBean {
    private String id;
    private String attributeName;
    private String flag;
    /**
     * The normalized current value, as text. Compare it with worst and thresh only after parsing
     * all three to numbers, since text order puts "100" before "99".
     */
    private String value;
    private String worst;
    /**
     * The threshold, as text. A row is at or past its threshold when the parsed value is not above
     * it, for example value 10 against thresh 10.
     */
    private String thresh;
    private String type;
    private String update;
    private String whenFailed;
    /**
     * The raw counter exactly as printed, kept whole because smartctl can print extra text after
     * the number.
     */
    private String rawValue;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAttributeName() {
        return attributeName;
    }

    public void setAttributeName(String attributeName) {
        this.attributeName = attributeName;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getWorst() {
        return worst;
    }

    public void setWorst(String worst) {
        this.worst = worst;
    }

    public String getThresh() {
        return thresh;
    }

    public void setThresh(String thresh) {
        this.thresh = thresh;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUpdate() {
        return update;
    }

    public void setUpdate(String update) {
        this.update = update;
    }

    public String getWhenFailed() {
        return whenFailed;
    }

    public void setWhenFailed(String whenFailed) {
        this.whenFailed = whenFailed;
    }

    public String getRawValue() {
        return rawValue;
    }

    public void setRawValue(String rawValue) {
        this.rawValue = rawValue;
    }
}
