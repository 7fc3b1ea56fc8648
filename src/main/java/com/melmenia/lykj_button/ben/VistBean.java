package com.melmenia.lykj_button.ben;

/**
 * A choice of the visit dialog: a unit, or a person, by id and name.
 */
public class VistBean {
    private String unit_id;
    private String unit_name;
    private String person_id;
    private String person_name;

    public String getUnit_id() {
        return unit_id;
    }

    public String getUnit_name() {
        return unit_name;
    }

    public String getPerson_id() {
        return person_id;
    }

    public String getPerson_name() {
        return person_name;
    }
}
