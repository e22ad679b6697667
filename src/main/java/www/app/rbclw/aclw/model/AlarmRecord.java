/*
 * Alarm entry with no behaviour: its id, texts, location, time strings and read flag are public
 * fields.
 */
package www.app.rbclw.aclw.model;

public class AlarmRecord {

    public int id;
    public String title;
    public String content;
    public String location;
    public String time;
    public boolean read;
    public String responseTime;

}
