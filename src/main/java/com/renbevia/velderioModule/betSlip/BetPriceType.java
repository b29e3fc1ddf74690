package com.renbevia.velderioModule.betSlip;

/**
 * What the bet slip does when a selection's price changes: NONE holds every change until the user
 * accepts it, ANY_ODDS accepts every change, HIGHER_ODDS accepts only rises.
 */
public enum BetPriceType {
    NONE,
    ANY_ODDS,
    HIGHER_ODDS
}
