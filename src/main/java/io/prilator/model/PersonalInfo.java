/*
 * Holds one user's profile as a Serializable bean of plain strings plus lists of entry types.
 * Every entry type except Contact extends BaseItem for the server id and owner uid. Education and
 * Work override equals and hashCode over their four content fields only, so an entry typed locally
 * matches the stored copy whatever its id, and List.contains can find it. Setters keep the list
 * passed in and getters return that same list, so changing a returned list changes the profile.
 */
package io.prilator.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

/**
 * 个人资料, as the server sends it (login data, GET /app/{uid}) and as it is kept inside UserInfo.
 * JSON keys are the property names; each list's key is also the entity name used to add, edit and
 * delete its items. A list the server leaves out is null.
 */
public class PersonalInfo implements Serializable {
    /**
     * uid of the profile owner; each BaseItem carries its own uid too, and nothing here keeps the
     * two in step.
     */
    private String uid;
    private String nickname;
    private String avatar;
    /**
     * Kept as the text received; no date parsing happens in this class.
     */
    private String birthday;
    private String gender;
    /**
     * Home town and current place are separate pairs: hometownCity/hometownProvince versus
     * city/province.
     */
    private String hometownCity;
    private String hometownProvince;
    private String city;
    private String province;
    private String sexualOrientation;
    /**
     * Plain strings: unlike the other lists, these entries carry no id or uid.
     */
    private List<String> identities;
    /**
     * Contact does not extend BaseItem, so contact entries have no id or uid either.
     */
    private List<Contact> contact;
    /**
     * The element type is Neighborhoods, but the property, and so the key, is house; renaming
     * getHouse or setHouse changes that key.
     */
    private List<Neighborhoods> house;
    private List<Game> game;
    /**
     * Each item type names its text differently: Star uses name, Movie film, Travel destination
     * and Concern thing, while Game and Book reuse the list name.
     */
    private List<Star> star;
    private List<Book> book;
    private List<Movie> movie;
    private List<Travel> travel;
    private List<Education> education;
    private List<Work> work;
    private List<Concern> concern;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getHometownCity() {
        return hometownCity;
    }

    public void setHometownCity(String hometownCity) {
        this.hometownCity = hometownCity;
    }

    public String getHometownProvince() {
        return hometownProvince;
    }

    public void setHometownProvince(String hometownProvince) {
        this.hometownProvince = hometownProvince;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getSexualOrientation() {
        return sexualOrientation;
    }

    public void setSexualOrientation(String sexualOrientation) {
        this.sexualOrientation = sexualOrientation;
    }

    public List<String> getIdentities() {
        return identities;
    }

    public void setIdentities(List<String> identities) {
        this.identities = identities;
    }

    public List<Contact> getContact() {
        return contact;
    }

    public void setContact(List<Contact> contact) {
        this.contact = contact;
    }

    public List<Neighborhoods> getHouse() {
        return house;
    }

    public void setHouse(List<Neighborhoods> house) {
        this.house = house;
    }

    public List<Game> getGame() {
        return game;
    }

    public void setGame(List<Game> game) {
        this.game = game;
    }

    public List<Star> getStar() {
        return star;
    }

    public void setStar(List<Star> star) {
        this.star = star;
    }

    public List<Book> getBook() {
        return book;
    }

    public void setBook(List<Book> book) {
        this.book = book;
    }

    public List<Movie> getMovie() {
        return movie;
    }

    public void setMovie(List<Movie> movie) {
        this.movie = movie;
    }

    public List<Travel> getTravel() {
        return travel;
    }

    public void setTravel(List<Travel> travel) {
        this.travel = travel;
    }

    public List<Education> getEducation() {
        return education;
    }

    public void setEducation(List<Education> education) {
        this.education = education;
    }

    public List<Work> getWork() {
        return work;
    }

    public void setWork(List<Work> work) {
        this.work = work;
    }

    public List<Concern> getConcern() {
        return concern;
    }

    public void setConcern(List<Concern> concern) {
        this.concern = concern;
    }

    /**
     * 资料条目的公共部分: 服务器分配的 id 和所属用户的 uid
     */
    public static class BaseItem implements Serializable {
        /**
         * Primitive, so an item built locally, as by the Education and Work constructors, has id 0
         * until one is set.
         */
        private long id;
        /**
         * Private, so subclass constructors assign it through setUid.
         */
        private String uid;

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }
    }

    /**
     * 游戏 (entity "game")
     */
    public static class Game extends BaseItem {
        private String game;

        public String getGame() {
            return game;
        }

        public void setGame(String game) {
            this.game = game;
        }
    }

    /**
     * 喜欢的明星 (entity "star")
     */
    public static class Star extends BaseItem {
        private String name;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    /**
     * 书 (entity "book")
     */
    public static class Book extends BaseItem {
        private String book;

        public String getBook() {
            return book;
        }

        public void setBook(String book) {
            this.book = book;
        }
    }

    /**
     * 电影 (entity "movie")
     */
    public static class Movie extends BaseItem {
        /**
         * The title is stored under film, so an item of this list uses that key, not movie.
         */
        private String film;

        public String getFilm() {
            return film;
        }

        public void setFilm(String film) {
            this.film = film;
        }
    }

    /**
     * 下一个旅行目的地 (entity "travel")
     */
    public static class Travel extends BaseItem {
        private String destination;

        public String getDestination() {
            return destination;
        }

        public void setDestination(String destination) {
            this.destination = destination;
        }
    }

    /**
     * 教育经历 (entity "education"). Dates are "yyyy.MM"; endTime may be "至今".
     */
    public static class Education extends BaseItem {
        private String beginTime;
        private String degree;
        /**
         * Compared as plain text in equals, so two entries match only when their end strings match
         * exactly; no date ordering happens.
         */
        private String endTime;
        private String schoolName;

        public Education() {
        }

        /**
         * Parameters run begin, degree, end, school, uid. All are Strings, so a swap still
         * compiles. id stays 0.
         */
        public Education(String beginTime, String degree, String endTime, String schoolName, String uid) {
            this.beginTime = beginTime;
            this.degree = degree;
            this.endTime = endTime;
            this.schoolName = schoolName;
            setUid(uid);
        }

        /**
         * Same content (id and uid aside) means the same entry: the duplicate check when adding one.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            // Uses getClass rather than instanceof, so a subclass instance never equals a plain
            // Education, which keeps equals symmetric.
            if (o == null || getClass() != o.getClass()) {
                return false;
            }
            Education other = (Education) o;
            // id and uid are not compared. For example, ("2010.09", "BSc", "2014.06", "A School")
            // with id 7 equals a new entry with the same four strings and id 0. TextUtils.equals
            // counts two nulls as equal but treats null and "" as different.
            return TextUtils.equals(beginTime, other.beginTime)
                && TextUtils.equals(degree, other.degree)
                && TextUtils.equals(endTime, other.endTime)
                && TextUtils.equals(schoolName, other.schoolName);
        }

        @Override
        public int hashCode() {
            // Hashes exactly the fields that equals compares, so equal entries hash alike in a
            // HashSet. Arrays.hashCode takes null elements as 0, so unset fields do not throw.
            return Arrays.hashCode(new Object[]{beginTime, degree, endTime, schoolName});
        }

        public String getBeginTime() {
            return beginTime;
        }

        public void setBeginTime(String beginTime) {
            this.beginTime = beginTime;
        }

        public String getDegree() {
            return degree;
        }

        public void setDegree(String degree) {
            this.degree = degree;
        }

        public String getEndTime() {
            return endTime;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }

        public String getSchoolName() {
            return schoolName;
        }

        public void setSchoolName(String schoolName) {
            this.schoolName = schoolName;
        }
    }

    /**
     * 工作经历 (entity "work"); title is the job. Dates as for Education.
     */
    public static class Work extends BaseItem {
        private String beginTime;
        private String company;
        private String endTime;
        private String title;

        public Work() {
        }

        /**
         * Same shape as Education. company and title are both Strings, so passing them swapped
         * compiles and stores the job in company.
         */
        public Work(String beginTime, String company, String endTime, String title, String uid) {
            this.beginTime = beginTime;
            this.company = company;
            this.endTime = endTime;
            this.title = title;
            setUid(uid);
        }

        /**
         * Same content (id and uid aside) means the same entry: the duplicate check when adding one.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o == null || getClass() != o.getClass()) {
                return false;
            }
            Work other = (Work) o;
            // Content comparison as in Education: id and uid are ignored, so the same job under
            // another uid is still a duplicate.
            return TextUtils.equals(beginTime, other.beginTime)
                && TextUtils.equals(company, other.company)
                && TextUtils.equals(endTime, other.endTime)
                && TextUtils.equals(title, other.title);
        }

        @Override
        public int hashCode() {
            // Must stay in step with equals: a field added to one must be added to the other.
            return Arrays.hashCode(new Object[]{beginTime, company, endTime, title});
        }

        public String getBeginTime() {
            return beginTime;
        }

        public void setBeginTime(String beginTime) {
            this.beginTime = beginTime;
        }

        public String getCompany() {
            return company;
        }

        public void setCompany(String company) {
            this.company = company;
        }

        public String getEndTime() {
            return endTime;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }

    /**
     * 小区 (entity "house")
     */
    public static class Neighborhoods extends BaseItem {
        /**
         * Neighborhoods keeps Object's equals, so two houses with the same name and address are
         * distinct unless they are the same object.
         */
        private String buildingName;
        private String province;
        private String city;
        private String address;

        public String getBuildingName() {
            return buildingName;
        }

        public void setBuildingName(String buildingName) {
            this.buildingName = buildingName;
        }

        public String getProvince() {
            return province;
        }

        public void setProvince(String province) {
            this.province = province;
        }

        public String getCity() {
            return city;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }
    }

    /**
     * 最近关心的事 (entity "concern")
     */
    public static class Concern extends BaseItem {
        private String thing;

        public Concern() {
        }

        /**
         * Sets only thing: id stays 0 and uid stays null, unlike the Education and Work
         * constructors, which take a uid.
         */
        public Concern(String thing) {
            this.thing = thing;
        }

        public String getThing() {
            return thing;
        }

        public void setThing(String thing) {
            this.thing = thing;
        }
    }

    /**
     * 联系方式
     */
    public static class Contact implements Serializable {
        /**
         * Stored as received; no format check happens here.
         */
        private String mobile;

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }
    }
}
