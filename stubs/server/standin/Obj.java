package standin;

/** An item of a tree (material type, area) in the shape of the app's HttpObject: {id, name, parent}. */
public class Obj {
	public String id;
	public String name;
	public String parent;

	public Obj() {
	}

	public Obj(String id, String name, String parent) {
		this.id = id;
		this.name = name;
		this.parent = parent;
	}
}
