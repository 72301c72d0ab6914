/*
 * Wraps the "schools" JSON list and defines School, a Parcelable entry that carries an id, a name
 * and a favourite flag. School sorts favourites ahead of the rest and then by name ignoring case,
 * and it can be copied with clone. Parcelling writes and reads the id, name and flag in that
 * order. The inProgress flag has no JSON key annotation and is not parcelled.
 */
package com.galdenor.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SchoolModel {
    @SerializedName("schools")
    @Expose
    private List<School> schools;



    /**
     * @return The schools
     */
    public List<School> getSchools() {
        return schools;
    }

    /**
     * @param schools The schools
     */
    public void setSchools(List<School> schools) {
        this.schools = schools;
    }

    /**
     * Generates school with empty properties.
     * @return a new school with empty properties
     */
    public School getEmptySchool(){
        return new School();
    }

    public static class School implements Parcelable , Comparable {
        /**
         * Starts false on every construction, including unparcelling and clone, because it is set
         * by a field initializer.
         */
        public boolean inProgress = false;
        @SerializedName("school_id")
        @Expose
        private String schoolId;
        @SerializedName("name")
        @Expose
        private String name;
        @SerializedName("is_favorite")
        @Expose
        private Integer isFavourite;

        /**
         * Leaves no field null, so the favourite check in compareTo and the writeInt in
         * writeToParcel can unbox isFavourite.
         */
        public School() {
            super();
            this.isFavourite = 0;
            this.name = "";
            this.schoolId = "";
        }


        protected School(Parcel in) {
            schoolId = in.readString();
            name = in.readString();
            isFavourite = in.readInt();
        }


        /**
         * @return The schoolId
         */
        public String getSchoolId() {
            return schoolId;
        }

        /**
         * @param schoolId The school_id
         */
        public void setSchoolId(String schoolId) {
            this.schoolId = schoolId;
        }

        /**
         * @return The name
         */
        public String getName() {
            return name;
        }

        /**
         * @param name The name
         */
        public void setName(String name) {
            this.name = name;
        }

        /**
         * @return The isFavourite
         */
        public Integer isFavourite() {
            return isFavourite;
        }

        /**
         * @param isFavourite The is_favourite
         */
        public void setFavourite(Integer isFavourite) {
            this.isFavourite = isFavourite;
        }

        @Override
        public String toString() {
            return name;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * isFavourite must be non-null here, because writeInt unboxes it. The Parcel constructor
         * must read the fields in this same order.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(schoolId);
            dest.writeString(name);
            dest.writeInt(isFavourite);
        }

        public static final Creator<School> CREATOR = new Creator<School>() {
            @Override
            public School createFromParcel(Parcel in) {
                return new School(in);
            }

            @Override
            public School[] newArray(int size) {
                return new School[size];
            }
        };

        /**
         * Favourite means exactly 1. For example, a favourite "Zion" against a non-favourite
         * "Adams" gives -1, so Zion comes first. Two non-favourites "b" and "A" compare as "b"
         * against "a", so A comes first. Any argument that is not a School compares as 0, and a
         * null name or flag throws.
         */
        @Override
        public int compareTo(Object another) {
            if(another instanceof School) {
                School s1 = (School) another;
                int val = this.getName().toLowerCase().compareTo(s1.getName().toLowerCase());
                boolean f1 = this.isFavourite() == 1;
                boolean f2 = s1.isFavourite() == 1;
                if(f1 && !f2) return -1;
                if(!f1 && f2) return 1;
                return val;
            }
            return 0;
        }

        /**
         * Copies the id, name and favourite flag into a new School. inProgress is not copied and
         * starts false.
         */
        @Override
        public School clone(){
            School school = new School();
            school.setSchoolId(this.getSchoolId());
            school.setName(this.getName());
            school.setFavourite(this.isFavourite());
            return school;
        }
    }


}
