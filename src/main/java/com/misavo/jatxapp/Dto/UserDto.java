/*
 * Holds a user's numeric id, username and telno as public fields.
 */
package com.misavo.jatxapp.Dto;

public class UserDto {
    public int id;
    public String username;
    public String telno;
}
