package vn.braralin.phongthuy.model;

public class Employee {
    private String id;
    private int job;

    /**
     * The no-argument constructor leaves the String field null and the int field 0.
     */
    public Employee() {
    }

    public Employee(String id, int job) {
        this.id = id;
        this.job = job;
    }

    public int getId() {
        return job;
    }

    public String getJob() {
        return id;
    }

    public void setId(int job) {
        this.job = job;
    }

    public void setJob(String id) {
        this.id = id;
    }

    @Override
    public String toString() {
        // A null String field prints as "null".
        return String.format("Id: %s, Job: %s", job, id);
    }
}
