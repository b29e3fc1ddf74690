/*
 * Represents one entry of a live match feed as Jackson parses it, with setters that derive display
 * data as each value arrives. type_id and event_type both set the icon, icon enum, colour and name
 * resource through FootballStatsList, and side and team both set team, so within each pair the
 * setter called last decides the result. current_minute and add_info share addInfo in the same
 * way. time_utc is turned into the numeric time that compareTo sorts by.
 */
package com.renbevia.velderioModule.entities;

import android.support.annotation.NonNull;
import android.text.Spanned;

import com.renbevia.velderioModule.controllers.DataController;
import com.renbevia.velderioModule.controllers.containers.IconsTypeEnum;
import com.renbevia.velderioModule.utils.DateUtils;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.lang.reflect.Field;

/**
 * Entity for representing Live Events data from the live feed
 */
@SuppressWarnings({"WeakerAccess", "unused"})
@JsonIgnoreProperties(ignoreUnknown = true)
public class LiveEvent implements Comparable<LiveEvent> {


    private int typeId;

    private String currentMinute = "";
    private String addInfo;

    private String eventType;
    // 1 or 2 when set from the strings "team1" or "team2", otherwise whatever number side or team
    // carried.
    private int team;

    private Spanned iconName;
    private int iconColor;
    private IconsTypeEnum iconEnumValue;
    private int eventName;
    // Derived from timeUtc by DateUtils.getFormattedUnixTime; it stays 0 if time_utc never
    // arrives, which sorts such events after any with a positive time.
    private long time;
    private String timeUtc;
    private int side;

    @JsonProperty("side")
    public void setSide(int side) {
        this.side = side;
        // side also writes team, so a later team key overrides it and the other way round.
        this.team = side;
    }

    @JsonProperty("type_id")
    public void setTypeId(int typeId) {
        this.typeId = typeId;
        // All four display fields come from FootballStatsList keyed by this type id; a later
        // event_type call replaces every one of them.
        iconName = FootballStatsList.getIcon(typeId);
        iconEnumValue = FootballStatsList.getIconValue(typeId);
        iconColor = FootballStatsList.getColor(typeId);
        eventName = FootballStatsList.getNameRes(typeId);
    }

    @JsonProperty("time_utc")
    public void setTimeUtc(String timeUtc) {
        this.timeUtc = timeUtc;
        time = DateUtils.getFormattedUnixTime(timeUtc);
    }

    @JsonProperty("current_minute")
    public void setCurrentMinute(String currentMinute) {
        this.currentMinute = currentMinute;
        // current_minute also fills addInfo, so addInfo holds whichever of current_minute and
        // add_info was set last.
        this.addInfo = currentMinute;
    }

    @JsonProperty("add_info")
    public void setAddInfo(String addInfo) {
        this.addInfo = addInfo;
    }


    @JsonProperty("event_type")
    public void setEventType(String eventType) {
        this.eventType = eventType;
        // A null event_type throws NullPointerException here. In each branch the first
        // iconEnumValue assignment is overwritten a line later, so the value kept is the one from
        // FootballStatsList.getIconValue.
        if (eventType.equals("goal")) {
            // goal uses the FootballStatsList entries for type id 1, yellow_card those for 3,
            // red_card those for 2, and corner and any other string those for 4.
            iconName = DataController.iconsConteyner.sp_icons_feed_goal;
            iconEnumValue = IconsTypeEnum.icon_icons_feed_goal;
            iconColor = FootballStatsList.white;
            iconEnumValue = FootballStatsList.getIconValue(1);
            eventName = FootballStatsList.getNameRes(1);
        } else if (eventType.equals("yellow_card")) {
            iconName = DataController.iconsConteyner.sp_icons_feed_card;
            iconEnumValue = IconsTypeEnum.icon_icons_feed_card;
            iconColor = FootballStatsList.yellow;
            iconEnumValue = FootballStatsList.getIconValue(3);
            eventName = FootballStatsList.getNameRes(3);

        } else if (eventType.equals("red_card")) {
            iconName = DataController.iconsConteyner.sp_icons_feed_card;
            iconEnumValue = IconsTypeEnum.icon_icons_feed_card;
            iconColor = FootballStatsList.red;
            iconEnumValue = FootballStatsList.getIconValue(2);
            eventName = FootballStatsList.getNameRes(2);

        } else if (eventType.equals("corner")) {
            iconName = DataController.iconsConteyner.sp_icons_feed_corner;
            iconEnumValue = IconsTypeEnum.icon_icons_feed_corner;
            iconColor = FootballStatsList.white;
            iconEnumValue = FootballStatsList.getIconValue(4);
            eventName = FootballStatsList.getNameRes(4);

        } else {
            // An unrecognised event type is shown exactly like a corner.
            iconName = DataController.iconsConteyner.sp_icons_feed_corner;
            iconEnumValue = IconsTypeEnum.icon_icons_feed_corner;
            iconColor = FootballStatsList.white;
            iconEnumValue = FootballStatsList.getIconValue(4);
            eventName = FootballStatsList.getNameRes(4);
        }
    }


    @JsonProperty("team")
    public void setTeam(String team) {
        // "team2" gives 2, and "2" also gives 2 through Integer.valueOf; a non-numeric string
        // throws NumberFormatException and null throws NullPointerException.
        if (team.equals("team1")) {
            this.team = 1;
        } else if (team.equals("team2")) {
            this.team = 2;
        } else {
            this.team = Integer.valueOf(team);
        }
    }

    public String getAddInfo() {
        return addInfo;
    }

    public String getEventType() {
        return eventType;
    }

    public int getTeam() {
        return team;
    }

    @Override
    public String toString() {
        // Same reflective " name:value" dump as LastEvent.toString, over this class's declared
        // fields.
        String out = "";
        for (Field field : this.getClass().getDeclaredFields()) {
            field.setAccessible(true);
            String name = field.getName();
            Object value;
            try {
                value = field.get(this);
                out += " " + name + ":" + (value != null ? value.toString() : "null");
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        return out;
    }

    public int getEventName() {
        return eventName;
    }

    public IconsTypeEnum getIconEnumValue() {
        return iconEnumValue;
    }

    public Spanned getIconName() {
        return iconName;
    }

    public int getIconColor() {
        return iconColor;
    }

    public long getTime() {
        return this.time;
    }

    @Override
    public int compareTo(@NonNull LiveEvent liveEvent) {
        // Descending order by time, newest first. time holds minutes, so the difference fits an
        // int for any real dates.
        return (int) (liveEvent.getTime() - this.time);
    }
}
