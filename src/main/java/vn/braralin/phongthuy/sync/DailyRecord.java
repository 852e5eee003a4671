/*
 * Plain data holder for one daily text. DailyStore uses id as the birth year and row key, stores
 * the response's "day" value in timestamp, and reads and writes all five fields.
 */
package vn.braralin.phongthuy.sync;

public class DailyRecord {
    public int id;
    public long timestamp;
    public String title;
    public String ageText;
    public String content;

    @Override
    public String toString() {
        // The label begins "FongShuiDaily{", not the class name.
        return "FongShuiDaily{" +
                "id=" + id +
                ", timestamp=" + timestamp +
                ", ageText='" + ageText + '\'' +
                ", title='" + title + '\'' +
                ", content='" + content + '\'' +
                '}';
    }

    public DailyRecord(int id, long timestamp, String title, String ageText, String content) {
        this.id = id;
        this.timestamp = timestamp;
        this.title = title;
        this.ageText = ageText;
        this.content = content;
    }

    public DailyRecord() {
    }
}
