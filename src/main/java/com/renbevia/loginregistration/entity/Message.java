package com.renbevia.loginregistration.entity;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.renbevia.velderioModule.utils.DateUtils;

/**
 * One inbox or sent message of the user. checked is the read flag (null for an information
 * message, which has no read state); date is in unix seconds; body is HTML.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Message {
    private String id;
    private String subject;
    private String body;
    /**
     * Unix seconds; 0 when the JSON has no date.
     */
    private long date;
    /**
     * Boxed so that a message without a read flag stays null rather than false; isChecked folds
     * null to false.
     */
    private Boolean checked;
    private boolean info;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    @JsonIgnore
    public String getDateFull() {
        // The date goes into DateUtils first, because getFormattedDateFull takes no argument and
        // formats the date last set there.
        DateUtils.setDataTime(date);
        return DateUtils.getFormattedDateFull();
    }

    @JsonIgnore
    public String getFormattedTime() {
        DateUtils.setDataTime(date);
        return DateUtils.getFormattedDateFull();
    }

    @JsonProperty("checked")
    public Boolean getChecked() {
        return checked;
    }

    /**
     * Whether the message has been read; false when it has no read state.
     */
    @JsonIgnore
    public boolean isChecked() {
        return checked != null && checked;
    }

    @JsonProperty("checked")
    public void setChecked(Boolean checked) {
        this.checked = checked;
    }

    public boolean isInfo() {
        return info;
    }

    @JsonProperty("is_info")
    public void setInfo(boolean info) {
        this.info = info;
    }
}
