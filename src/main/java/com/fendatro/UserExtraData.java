package com.fendatro;

/**
 * Role data the game page submits. dataType 2: role created, 4: level up.
 */
public class UserExtraData {
    private int dataType;
    private String roleLevel;

    public int getDataType() {
        return dataType;
    }

    public String getRoleLevel() {
        return roleLevel;
    }
}
