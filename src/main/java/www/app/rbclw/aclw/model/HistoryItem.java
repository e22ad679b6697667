/*
 * One replay track point. lat and lng are degrees, scaled by 1e6 for the map, and a status of 2
 * shows the jz label instead of "GPS".
 */
package www.app.rbclw.aclw.model;

public class HistoryItem {
	public int id;
	public String time;
	public String address;
	public double lat;
	public double lng;
	public double speed;
	public String direction;
	public int status;
	public int flag;
	public String deviceName;
}
