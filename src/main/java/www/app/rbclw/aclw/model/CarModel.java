/*
 * Bean that pairs an integer id with a name and a url. BlueControl matches the id against its
 * carIcon extra and opens url as an asset path for the car logo.
 */
package www.app.rbclw.aclw.model;

/**
 * 车系列
 */
public class CarModel {

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	@Override
	public String toString() {
		return "CarModel{" +
				"id=" + id +
				", name='" + name + '\'' +
				", url='" + url + '\'' +
				'}';
	}

	private int id;
	private String name;
	private String url;
}
