package com.renbevia.velderioModule.entities.horses;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * One runner of a race; its name matches the type of the event that represents it, and its cloth
 * carries the saddle-cloth number.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Horse {
    /**
     * Race.horseMap is keyed by this name; two runners with the same name collapse to one entry
     * there.
     */
    private String name;
    /**
     * Never null: both this default and setCloth replace a missing or null cloth with an empty one
     * whose number is "0".
     */
    private Cloth cloth = new Cloth();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Cloth getCloth() {
        return cloth;
    }

    public void setCloth(Cloth cloth) {
        this.cloth = cloth == null ? new Cloth() : cloth;
    }

    /**
     * The saddle cloth: "number" holds an integer as text.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Cloth {
        /**
         * "0" when absent; an explicit JSON null still sets null.
         */
        private String number = "0";

        public String getNumber() {
            return number;
        }

        @JsonProperty("number")
        public void setNumber(String number) {
            this.number = number;
        }
    }
}
