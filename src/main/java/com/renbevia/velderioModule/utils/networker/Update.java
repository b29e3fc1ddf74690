package com.renbevia.velderioModule.utils.networker;

/**
 * Subscription ids of the live lists. NetworkController stores the "subid" of a subscribe reply
 * here and clears it (null) when the list is unsubscribed; a push is routed by these ids.
 */
public class Update {

    /**
     * volatile, so an id written on one thread is seen by readers on other threads. null means not
     * subscribed.
     */
    public static volatile String SPORT_LIST_SUID = null;
    public static volatile String REGION_LIST_SUID = null;
    public static volatile String PREMATCH_COMPETITION_LIST_SUID = null;
    public static volatile String PREMATCH_GAME_LIST_SUID = null;

    private Update() {
    }
}
