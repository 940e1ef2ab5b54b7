/*
 * Balance answer: a top-level bulk-QR flag plus a nested Data that holds wallet amounts and yes/no
 * flags. Nothing here sets a field, so unless they are filled by reflection-based deserialisation,
 * every amount stays 0.0 and every flag stays false.
 */
package com.melvevia.payzoneepay.Api.Response;

public class BalanceResponse {
    private boolean isBulkQRGeneration;
    private Data data;

    public boolean isBulkQRGeneration() {
        return isBulkQRGeneration;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        /**
         * Amounts are doubles. A binder that matches by field name, such as Gson, uses the
         * spellings idBalnace and pacakgeBalance, not the getter names.
         */
        private double balance, uBalance, bBalance, cBalance, idBalnace, osBalance, pacakgeBalance;
        /**
         * Flags are fields separate from the amounts, and isQRMappedToUser has no matching amount.
         */
        private boolean isBalance, isUBalance, isBBalance, isCBalance, isIdBalnace, isPacakgeBalance, isQRMappedToUser;

        public double getBalance() {
            return balance;
        }

        public double getuBalance() {
            return uBalance;
        }

        public double getbBalance() {
            return bBalance;
        }

        public double getcBalance() {
            return cBalance;
        }

        public double getIdBalnace() {
            return idBalnace;
        }

        public double getOsBalance() {
            return osBalance;
        }

        public double getPacakgeBalance() {
            return pacakgeBalance;
        }

        public boolean isBalance() {
            return isBalance;
        }

        public boolean isUBalance() {
            return isUBalance;
        }

        public boolean isBBalance() {
            return isBBalance;
        }

        public boolean isCBalance() {
            return isCBalance;
        }

        /**
         * The getter name and the field name it reads differ in spelling and case.
         */
        public boolean isIDBalance() {
            return isIdBalnace;
        }

        public boolean isPacakgeBalance() {
            return isPacakgeBalance;
        }

        public boolean isQRMappedToUser() {
            return isQRMappedToUser;
        }
    }
}
