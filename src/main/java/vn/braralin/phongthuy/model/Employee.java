/*
 * Mutable holder pairing a job string with an integer id, with a toString such as "Id: 7, Job:
 * cook".
 */
package vn.braralin.phongthuy.model;

public class Employee {
    private String job;
    private int id;

    public Employee() {
    }

    public Employee(String job, int id) {
        this.job = job;
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public String getJob() {
        return job;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setJob(String job) {
        this.job = job;
    }

    @Override
    public String toString() {
        return String.format("Id: %s, Job: %s", id, job);
    }
}
