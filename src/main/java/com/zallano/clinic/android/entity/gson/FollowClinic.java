/*
 * Describes a clinic the user follows: name, numeric id, address parts and a start time as text,
 * plus an EmployeeEntity that groups its staff into three role lists. Every element of those lists
 * is a FollowClinicEntity, so all roles share one entry shape.
 */
package com.zallano.clinic.android.entity.gson;

import java.util.List;

public class FollowClinic {

    private String clinicName;
    /**
     * clinic_id is an int here, unlike the String clinic_id in ClinicMember.
     */
    private int clinic_id;
    private String address;
    private String city;
    private String province;
    /**
     * startTime is kept as raw text; any parsing or formatting is left to callers.
     */
    private String startTime;

    /**
     * employee stays null until set, so check it before reading any role list.
     */
    private EmployeeEntity employee;

    public void setClinicName(String clinicName) {
        this.clinicName = clinicName;
    }

    public void setClinic_id(int clinic_id) {
        this.clinic_id = clinic_id;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setEmployee(EmployeeEntity employee) {
        this.employee = employee;
    }

    public String getClinicName() {
        return clinicName;
    }

    public int getClinic_id() {
        return clinic_id;
    }

    public String getAddress() {
        return address;
    }

    public String getCity() {
        return city;
    }

    public String getProvince() {
        return province;
    }

    public String getStartTime() {
        return startTime;
    }

    public EmployeeEntity getEmployee() {
        return employee;
    }

    /**
     * Groups staff by role into the represent, doctor and governor lists; each list starts null,
     * and the getters return the stored list, not a copy.
     */
    public static class EmployeeEntity {
        private List<FollowClinicEntity> represent;
        private List<FollowClinicEntity> doctor;

        public List<FollowClinicEntity> getGovernor() {
            return governor;
        }

        public void setGovernor(List<FollowClinicEntity> governor) {
            this.governor = governor;
        }

        private List<FollowClinicEntity> governor;

        public List<FollowClinicEntity> getRepresent() {
            return represent;
        }

        public void setRepresent(List<FollowClinicEntity> represent) {
            this.represent = represent;
        }

        public List<FollowClinicEntity> getDoctor() {
            return doctor;
        }

        public void setDoctor(List<FollowClinicEntity> doctor) {
            this.doctor = doctor;
        }
        
        
    }
}
