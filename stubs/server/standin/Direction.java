package standin;

/** A job direction in the shape of the app's HttpQueryDirectionData: {id, catalog, name, catalogName}. */
public class Direction {
	public String id;
	public int catalog;
	public String name;
	public String catalogName;
}
