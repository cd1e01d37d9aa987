package cn.lorvaria.crossfireassist.data;

/**
 * A category button of the gun catalogue: its name and its typeid.
 */
public class NameData {
	private String name;
	/**
	 * The typeid this button selects. It is fixed once the object is built.
	 */
	private int id;

	public NameData(String name, int id) {
		this.name = name;
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public int getId() {
		return id;
	}
}
