/*
 * Maps the numeric type_id of a basketball feed event onto a constant, and keeps the id in each
 * constant for the reverse lookup.
 */
package com.renbevia.velderioModule.entities.event_types;

/**
 * Basketball last-event kinds by feed type_id (scoring 1-8, fouls and time-outs 9-11, periods
 * 201-212). Unknown ids give Unknown, never null.
 */
public enum BasketballEventTypes {
    OnePoint(1),
    TwoPoint(2),
    ThreePoints(3),
    FreeThrow(4),
    Free1Throw(5),
    Free2Throw(6),
    Free3Throw(7),
    MissedFreeThrow(8),
    Foul(9),
    Timeout(10),
    Attack(11),
    FirstQuarter(201),
    FirstQuarterEnded(202),
    SecondQuarter(203),
    SecondQuarterEnded(204),
    ThirdQuarter(205),
    ThirdQuarterEnded(206),
    FourthQuarter(207),
    FourthQuarterEnded(208),
    OverTime(209),
    OverTimeEnded(210),
    Period(211),
    Finished(212),
    Unknown(-1);

    private final int typeId;

    BasketballEventTypes(int typeId) {
        this.typeId = typeId;
    }

    public int getTypeId() {
        return typeId;
    }

    /**
     * Scans the constants in declaration order and returns the first whose id matches. For
     * example, getType(205) gives ThirdQuarter, while getType(12) or any other unlisted id falls
     * through to Unknown.
     */
    public static BasketballEventTypes getType(int typeId) {
        for (BasketballEventTypes type : values()) {
            if (type.typeId == typeId)
                return type;
        }
        return Unknown;
    }
}
