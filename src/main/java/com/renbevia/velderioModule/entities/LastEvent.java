/*
 * Holds the latest state of one live match as Jackson parses it from the feed, where each
 * annotated setter stores a JSON value and each stat setter also splits an "a:b" string into two
 * per-team ints. A first instance is built in full, then update(LastEvent) merges a partial
 * instance into it: ints still at their -1 default and null strings count as absent and leave the
 * current value alone. Which statistics update merges depends on the globally active live sport
 * read from AppData, not on anything in the event itself. update raises needToUpdateAnim on every
 * call and needToUpdateStats only when a stat arrives, and only their setters set them back to
 * false.
 */
package com.renbevia.velderioModule.entities;

import com.renbevia.velderioModule.controllers.containers.AppData;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.lang.reflect.Field;

/**
 * Entity for LastEvent event
 */

@SuppressWarnings({"WeakerAccess", "unused"})
@JsonIgnoreProperties(ignoreUnknown = true)
public class LastEvent {

    //for events data
    private String id = "-1";
    private String timeUtc;
    private String score;
    private String type;
    // -1 is the absent marker that update tests for, so an update whose JSON lacks type_id leaves
    // the current typeId. Side and serve work the same way, which means a real value of -1 can
    // never be merged.
    private int typeId = -1;
    // update never copies eventId or id, so both keep the values from the first parse.
    private String eventId = "-1";
    private int side = -1;
    private int serve = -1;
    // setValue has no @JsonProperty, but Jackson's default setter naming still maps a JSON key
    // named value to it; update never merges it.
    private int value;
    // Starts true so a freshly parsed event counts as needing its animation drawn.
    private boolean needToUpdateAnim = true;
    private String setScore;
    private String gameScore;
    private String acesScore;
    // This and the other ...T1/...T2 pairs stay 0 until their score string arrives, then hold the
    // numbers left and right of the colon.
    private int acesScoreT1 = 0;
    private int acesScoreT2 = 0;
    private String doubleFaultScore;
    private int doubleFaultScoreT1 = 0;
    private int doubleFaultScoreT2 = 0;
    // Stored only as sent: update does not merge quarterScore, remainingTime, currentMinute,
    // score, setScore, type or matchLength.
    private String quarterScore;
    private String remainingTime;

    private String currentMinute;

    //for events stats
    private String cornerScore;
    private int cornerScoreT1 = 0;
    private int cornerScoreT2 = 0;

    private String yellowcardScore;
    private int yellowcardScoreT1 = 0;
    private int yellowcardScoreT2 = 0;

    private String dangerousAttackScore;
    private int dangerousAttackScoreT1 = 0;
    private int dangerousAttackScoreT2 = 0;

    private String shotOffTargetScore;
    private int shotOffTargetScoreT1 = 0;
    private int shotOffTargetScoreT2 = 0;

    private int matchLength;

    private String shotOnTargetScore;
    private int shotOnTargetScoreT1 = 0;
    private int shotOnTargetScoreT2 = 0;

    private String redcardScore;
    private int redcardScoreT1 = 0;
    private int redcardScoreT2 = 0;

    // Filled only by setGameScore with the text on each side of the colon, kept as strings and
    // never parsed to ints.
    private String gameScoreTeam1;
    private String gameScoreTeam2;


    //Additional fields
    private String sequence;
    // Starts false and is raised by update only when a stat string for the active sport arrives.
    private boolean needToUpdateStats = false;


    @JsonProperty("double_fault_score")
    public void setDoubleFaultScore(String doubleFaultScore) {
        this.doubleFaultScore = doubleFaultScore;
        // "2:1" splits into ["2","1"], giving T1 = 2 and T2 = 1, and parts after the second are
        // ignored. Null throws NullPointerException, a value with no colon
        // ArrayIndexOutOfBoundsException and a non-digit part NumberFormatException; in the last
        // two cases the string field is already overwritten and T1 may be too.
        String[] scores = doubleFaultScore.split(":");
        this.doubleFaultScoreT1 = Integer.parseInt(scores[0]);
        this.doubleFaultScoreT2 = Integer.parseInt(scores[1]);
    }

    @JsonProperty("set_score")
    public void setSetScore(String setScore) {
        this.setScore = setScore;
    }

    @JsonProperty("type_id")
    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }

    @JsonProperty("event_id")
    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    @JsonProperty("serve")
    public void setServe(int serve) {
        this.serve = serve;
    }


    @JsonProperty("aces_score")
    public void setAcesScore(String acesScore) {
        this.acesScore = acesScore;
        // Same "a:b" parsing and failure cases as setDoubleFaultScore, e.g. "5:3" gives
        // acesScoreT1 = 5 and acesScoreT2 = 3.
        String[] scores = acesScore.split(":");
        this.acesScoreT1 = Integer.parseInt(scores[0]);
        this.acesScoreT2 = Integer.parseInt(scores[1]);
    }

    @JsonProperty("game_score")
    public void setGameScore(String gameScore) {
        this.gameScore = gameScore;
        // This is the only score setter that tolerates null or a malformed value. "15" with no
        // colon throws ArrayIndexOutOfBounds, which is caught and logged, and the team fields keep
        // their previous values: team 2, which throws, is read before team 1 is set.
        if (gameScore != null) {
            try {
                String[] scores = gameScore.split(":");
                this.gameScoreTeam2 = scores[1];
                this.gameScoreTeam1 = scores[0];
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @JsonProperty("id")
    public void setId(String id) {
        this.id = id;
    }

    @JsonProperty("time_utc")
    public void setTimeUtc(String timeUtc) {
        this.timeUtc = timeUtc;
    }

    @JsonProperty("score")
    public void setScore(String score) {
        this.score = score;
    }

    @JsonProperty("type")
    public void setType(String type) {
        this.type = type;
    }

    @JsonProperty("side")
    public void setSide(int side) {
        this.side = side;
    }

    @JsonProperty("corner_score")
    public void setCornerScore(String cornerScore) {
        this.cornerScore = cornerScore;
        // Same parsing as setDoubleFaultScore: "4:2" sets cornerScoreT1 = 4 and cornerScoreT2 = 2.
        String[] scores = cornerScore.split(":");
        this.cornerScoreT1 = Integer.parseInt(scores[0]);
        this.cornerScoreT2 = Integer.parseInt(scores[1]);
    }

    @JsonProperty("yellowcard_score")
    public void setYellowcardScore(String yellowcardScore) {
        this.yellowcardScore = yellowcardScore;
        // Same "a:b" parsing and failure cases as setDoubleFaultScore.
        String[] scores = yellowcardScore.split(":");
        this.yellowcardScoreT1 = Integer.parseInt(scores[0]);
        this.yellowcardScoreT2 = Integer.parseInt(scores[1]);
    }

    @JsonProperty("current_minute")
    public void setCurrentMinute(String currentMinute) {
        this.currentMinute = currentMinute;
    }

    @JsonProperty("dangerous_attack_score")
    public void setDangerousAttackScore(String dangerousAttackScore) {
        this.dangerousAttackScore = dangerousAttackScore;
        // Same "a:b" parsing and failure cases as setDoubleFaultScore.
        String[] scores = dangerousAttackScore.split(":");
        this.dangerousAttackScoreT1 = Integer.parseInt(scores[0]);
        this.dangerousAttackScoreT2 = Integer.parseInt(scores[1]);
    }

    @JsonProperty("shot_off_target_score")
    public void setShotOffTargetScore(String shotOffTargetScore) {
        this.shotOffTargetScore = shotOffTargetScore;
        // Same "a:b" parsing and failure cases as setDoubleFaultScore.
        String[] scores = shotOffTargetScore.split(":");
        this.shotOffTargetScoreT1 = Integer.parseInt(scores[0]);
        this.shotOffTargetScoreT2 = Integer.parseInt(scores[1]);
    }

    @JsonProperty("match_length")
    public void setMatchLength(int matchLength) {
        this.matchLength = matchLength;
    }

    @JsonProperty("shot_on_target_score")
    public void setShotOnTargetScore(String shotOnTargetScore) {
        this.shotOnTargetScore = shotOnTargetScore;
        // Same "a:b" parsing and failure cases as setDoubleFaultScore.
        String[] scores = shotOnTargetScore.split(":");
        this.shotOnTargetScoreT1 = Integer.parseInt(scores[0]);
        this.shotOnTargetScoreT2 = Integer.parseInt(scores[1]);
    }

    @JsonProperty("redcard_score")
    public void setRedcardScore(String redcardScore) {
        this.redcardScore = redcardScore;
        // Same "a:b" parsing and failure cases as setDoubleFaultScore.
        String[] scores = redcardScore.split(":");
        this.redcardScoreT1 = Integer.parseInt(scores[0]);
        this.redcardScoreT2 = Integer.parseInt(scores[1]);
    }

    // No @JsonProperty, so Jackson reaches this through default setter naming for a key named
    // sequence; update never merges it.
    public void setSequence(String sequence) {
        this.sequence = sequence;
    }

    public void setValue(int value) {
        this.value = value;
    }

    @JsonProperty("remaining_time")
    public void setRemainingTime(String remainingTime) {
        this.remainingTime = remainingTime;
    }

    @JsonProperty("quarter_score")
    public void setQuarterScore(String quarterScore) {
        this.quarterScore = quarterScore;
    }

    @Override
    public String toString() {
        // Builds " name:value" pairs for every field declared in this class, private ones included
        // because of setAccessible, in the order getDeclaredFields returns, which the JVM does not
        // guarantee. A field that cannot be read prints a stack trace and is left out of the
        // string.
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

    /**
     * Util method which updates the current event by eventModelUpdate
     *
     * @param eventModelUpdate event with the new values
     */
    public void update(LastEvent eventModelUpdate) {
        // Raised before any check, so each call marks the animation stale even when
        // eventModelUpdate carries only absent values.
        needToUpdateAnim = true;
        // Ints are copied straight into the fields because only -1 means absent; 0 is a real value
        // and is copied.
        if (eventModelUpdate.getTypeId() != -1) {
            this.typeId = eventModelUpdate.getTypeId();
        }
        if (eventModelUpdate.getSide() != -1) {
            this.side = eventModelUpdate.getSide();
        }
        // Strings go through the setters so derived fields follow: setGameScore refreshes
        // gameScoreTeam1 and gameScoreTeam2, e.g. "30:15" gives "30" and "15".
        if (eventModelUpdate.getTimeUtc() != null) {
            this.setTimeUtc(eventModelUpdate.getTimeUtc());
        }
        if (eventModelUpdate.getGameScore() != null) {
            this.setGameScore(eventModelUpdate.getGameScore());
        }
        if (eventModelUpdate.getServe() != -1) {
            this.serve = eventModelUpdate.getServe();
        }

        // The sport comes from AppData's global active live sport id, so this merge assumes the
        // event belongs to that sport. For any sport other than tennis or football no statistics
        // are merged and needToUpdateStats keeps its value.
        switch (AppData.getSportTypeById(AppData.activeSportIdLive)) {
            case TENNIS:
                if (eventModelUpdate.getAcesScore() != null) {
                    // The setter re-parses the string so the T1/T2 ints stay in step with it. A
                    // malformed string throws out of update and leaves every later field unmerged.
                    this.setAcesScore(eventModelUpdate.getAcesScore());
                    needToUpdateStats = true;
                }
                if (eventModelUpdate.getDoubleFaultScore() != null) {
                    this.setDoubleFaultScore(eventModelUpdate.getDoubleFaultScore());
                    needToUpdateStats = true;
                }
                break;
            case FOOTBALL:
                // Each football stat string present in the update replaces the stored one with its
                // ints and raises needToUpdateStats; absent ones keep their old values.
                if (eventModelUpdate.getDangerousAttackScore() != null) {
                    this.setDangerousAttackScore(eventModelUpdate.getDangerousAttackScore());
                    needToUpdateStats = true;
                }
                if (eventModelUpdate.getShotOnTargetScore() != null) {
                    this.setShotOnTargetScore(eventModelUpdate.getShotOnTargetScore());
                    needToUpdateStats = true;
                }
                if (eventModelUpdate.getShotOffTargetScore() != null) {
                    this.setShotOffTargetScore(eventModelUpdate.getShotOffTargetScore());
                    needToUpdateStats = true;
                }
                if (eventModelUpdate.getCornerScore() != null) {
                    this.setCornerScore(eventModelUpdate.getCornerScore());
                    needToUpdateStats = true;
                }
                if (eventModelUpdate.getYellowcardScore() != null) {
                    this.setYellowcardScore(eventModelUpdate.getYellowcardScore());
                    needToUpdateStats = true;
                }
                if (eventModelUpdate.getRedcardScore() != null) {
                    this.setRedcardScore(eventModelUpdate.getRedcardScore());
                    needToUpdateStats = true;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Return boolean value for need to update match animation
     *
     * @return need to update
     */
    public boolean isNeedToUpdateAnim() {
        // True after construction and after each update; it goes back to false only through
        // setNeedToUpdateAnim.
        return needToUpdateAnim;
    }

    public String getId() {
        return id;
    }

    public String getTimeUtc() {
        return timeUtc;
    }

    public String getScore() {
        return score;
    }

    public String getType() {
        return type;
    }

    public int getTypeId() {
        return typeId;
    }

    public String getEventId() {
        return eventId;
    }

    public int getSide() {
        return side;
    }

    public String getCornerScore() {
        return cornerScore;
    }

    public int getServe() {
        return serve;
    }

    public int getValue() {
        return value;
    }

    public void setNeedToUpdateAnim(boolean needToUpdateAnim) {
        this.needToUpdateAnim = needToUpdateAnim;
    }

    public String getSetScore() {
        return setScore;
    }

    public String getGameScore() {
        return gameScore;
    }

    public String getAcesScore() {
        return acesScore;
    }

    public int getAcesScoreT1() {
        return acesScoreT1;
    }

    public int getAcesScoreT2() {
        return acesScoreT2;
    }

    public String getDoubleFaultScore() {
        return doubleFaultScore;
    }

    public int getDoubleFaultScoreT1() {
        return doubleFaultScoreT1;
    }

    public int getDoubleFaultScoreT2() {
        return doubleFaultScoreT2;
    }

    public String getYellowcardScore() {
        return yellowcardScore;
    }

    public String getCurrentMinute() {
        return currentMinute;
    }

    public String getQuarterScore() {
        return quarterScore;
    }

    public String getRemainingTime() {
        return remainingTime;
    }

    public String getDangerousAttackScore() {
        return dangerousAttackScore;
    }

    public String getShotOffTargetScore() {
        return shotOffTargetScore;
    }

    public int getMatchLength() {
        return matchLength;
    }

    public String getShotOnTargetScore() {
        return shotOnTargetScore;
    }

    public String getRedcardScore() {
        return redcardScore;
    }

    // Once update raises it, it stays true until setNeedToUpdateStats(false) is called.
    public boolean isNeedToUpdateStats() {
        return needToUpdateStats;
    }

    public int getCornerScoreT1() {
        return cornerScoreT1;
    }

    public int getCornerScoreT2() {
        return cornerScoreT2;
    }

    public int getYellowcardScoreT1() {
        return yellowcardScoreT1;
    }

    public int getYellowcardScoreT2() {
        return yellowcardScoreT2;
    }

    public int getDangerousAttackScoreT1() {
        return dangerousAttackScoreT1;
    }

    public int getDangerousAttackScoreT2() {
        return dangerousAttackScoreT2;
    }

    public int getShotOffTargetScoreT1() {
        return shotOffTargetScoreT1;
    }

    public int getShotOffTargetScoreT2() {
        return shotOffTargetScoreT2;
    }

    public int getShotOnTargetScoreT1() {
        return shotOnTargetScoreT1;
    }

    public int getShotOnTargetScoreT2() {
        return shotOnTargetScoreT2;
    }

    public int getRedcardScoreT1() {
        return redcardScoreT1;
    }

    public int getRedcardScoreT2() {
        return redcardScoreT2;
    }

    public void setNeedToUpdateStats(boolean needToUpdateStats) {
        this.needToUpdateStats = needToUpdateStats;
    }

    // Null until a game_score containing a colon has been parsed.
    public String getGameScoreTeam1() {
        return gameScoreTeam1;
    }

    public String getGameScoreTeam2() {
        return gameScoreTeam2;
    }

    public String getSequence() {
        return sequence;
    }
}
