package com.renbevia.velderioModule.entities.event_types;

/**
 * Football last-event kinds by feed type_id (the ids of FootballStatsList for the match events,
 * 100-110 for the match states, 326 for an attack). Unknown ids give Unknown, never null.
 */
public enum SoccerEventTypes {
    Goal(1),
    RedCard(2),
    YellowCard(3),
    Corner(4),
    Penalty(5),
    Substitution(6),
    BallSafe(20),
    DangerousAttack(21),
    KickOff(22),
    GoalKick(23),
    FreeKick(24),
    ThrowIn(25),
    ShotOffTarget(26),
    ShotOnTarget(27),
    Offside(28),
    GoalkeeperSave(29),
    ShotBlocked(30),
    NotStarted(100),
    FirstHalf(101),
    HalfTime(102),
    SecondHalf(103),
    PreExtraHalf(104),
    ExtraTimeFirstHalf(105),
    ExtraTimeHalfTime(106),
    ExtraTimeSecondHalf(107),
    Finished(108),
    Period(109),
    TimeOut(110),
    /**
     * Attack sits outside the event and state ranges. getType still finds it, because the lookup
     * is by id, not by range.
     */
    Attack(326),
    Unknown(-1);

    private final int typeId;

    SoccerEventTypes(int typeId) {
        this.typeId = typeId;
    }

    public int getTypeId() {
        return typeId;
    }

    /**
     * A linear scan over values(); ids must stay unique, since the first match wins.
     */
    public static SoccerEventTypes getType(int typeId) {
        for (SoccerEventTypes type : values()) {
            if (type.typeId == typeId)
                return type;
        }
        return Unknown;
    }

    /**
     * Set pieces that share the kick animation.
     */
    public enum SoccerKickType {
        FREE_KICK,
        GOAL_KICK,
        PENALTY
    }
}
