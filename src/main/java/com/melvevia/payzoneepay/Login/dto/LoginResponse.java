/*
 * Login answer: an account-statement flag and a nested Data. Data exposes only name, role name and
 * role id; userID and sessionID are held but have no getter.
 */
package com.melvevia.payzoneepay.Login.dto;

public class LoginResponse {
    private boolean isAccountStatement;
    private Data data;

    public boolean isAccountStatement() {
        return isAccountStatement;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        private String userID, sessionID, name, roleName, roleID;

        public String getName() {
            return name;
        }

        public String getRoleName() {
            return roleName;
        }

        public String getRoleID() {
            return roleID;
        }
    }
}
