/*
 * Holds the NIF, user id and password that each service call receives. The values are kept exactly
 * as given, null included, and cannot change afterwards.
 */
package pt.at.efapi.service;

/**
 * The account the requests are made for.
 */
public class UserDTO {

    private final String nif;
    private final String userid;
    private final String password;

    public UserDTO(String nif, String userid, String password) {
        this.nif = nif;
        this.userid = userid;
        this.password = password;
    }

    public String getNif() {
        return nif;
    }

    public String getUserid() {
        return userid;
    }

    public String getPassword() {
        return password;
    }
}
