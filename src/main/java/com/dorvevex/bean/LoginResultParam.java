/*
 * A ResultParam whose data describes a user: username, phone, name, gender, head, balance,
 * invitation_code and is_created. Name, gender, head and balance have setters, so a held copy can
 * be updated in place after later changes. Username, phone and invitation_code can only be read.
 */
package com.dorvevex.bean;

public class LoginResultParam extends ResultParam {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String username;
        private String phone;
        private String name;
        /**
         * An int code; what each value means is not defined in this class.
         */
        private int gender;
        private String head;
        private double balance;
        private String invitation_code;
        /**
         * Has a setter but no getter, so nothing reads it through this class.
         */
        private int is_created;

        public String getUsername() {
            return username;
        }

        public String getPhone() {
            return phone;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getGender() {
            return gender;
        }

        public void setGender(int gender) {
            this.gender = gender;
        }

        public String getHead() {
            return head;
        }

        public void setHead(String head) {
            this.head = head;
        }

        public double getBalance() {
            return balance;
        }

        public void setBalance(double balance) {
            this.balance = balance;
        }

        public String getInvitation_code() {
            return invitation_code;
        }

        public void setIs_created(int is_created) {
            this.is_created = is_created;
        }
    }
}
