/*
 * Holds a user's bound-info payload. basic groups the car, email and tel entries, and status holds
 * the city entries. Each entry is an EntityInner with object, owner, an int status and a value.
 * The nested classes are static, so each can be created on its own without an EntityData instance.
 */
package io.prilator.data.model;

import java.util.List;

public class EntityData extends BaseBean {
    private EntityBasic basic;

    /**
     * Null until setStatus is called. getStatus returns null in that case.
     */
    private EntityStatus status;

    public void setBasic(EntityBasic basic) {
        this.basic = basic;
    }

    public void setStatus(EntityStatus status) {
        this.status = status;
    }

    public EntityBasic getBasic() {
        return basic;
    }

    public EntityStatus getStatus() {
        return status;
    }

    public static class EntityBasic {
        /**
         * Each list is null until its setter runs. A setter keeps the passed list itself, so later
         * changes to that list show through the getter.
         */
        private List<EntityInner> car;
        private List<EntityInner> email;
        private List<EntityInner> tel;

        public void setCar(List<EntityInner> car) {
            this.car = car;
        }

        public void setTel(List<EntityInner> tel) {
            this.tel = tel;
        }

        public void setEmail(List<EntityInner> email) {
            this.email = email;
        }

        public List<EntityInner> getCar() {
            return car;
        }

        public List<EntityInner> getTel() {
            return tel;
        }

        public List<EntityInner> getEmail() {
            return email;
        }
    }

    public static class EntityStatus {
        /**
         * City entries use the same EntityInner shape as the basic lists.
         */
        private List<EntityInner> city;

        public void setCity(List<EntityInner> city) {
            this.city = city;
        }

        public List<EntityInner> getCity() {
            return city;
        }
    }

    public static class EntityInner {
        private String object;
        private String owner;
        /**
         * An int that defaults to 0 when never set.
         */
        private int status;
        private String value;

        public void setOwner(String owner) {
            this.owner = owner;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public void setObject(String object) {
            this.object = object;
        }

        public String getOwner() {
            return owner;
        }

        public String getValue() {
            return value;
        }

        public int getStatus() {
            return status;
        }

        public String getObject() {
            return object;
        }
    }
}
