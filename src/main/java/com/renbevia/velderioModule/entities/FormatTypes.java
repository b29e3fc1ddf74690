/*
 * Converts a stored integer code to a 12- or 24-hour time format, with any code other than 1
 * giving 12-hour.
 */
package com.renbevia.velderioModule.entities;

public enum FormatTypes {
    HOURS12,
    HOURS24;

    public static FormatTypes getFormatType(int code) {
        switch (code) {
            case 0 :return HOURS12;
            case 1 :return HOURS24;
        }
        return HOURS12;
    }
}
