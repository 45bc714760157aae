package standin;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Reference data read from data.json beside the server's sources (stubs/server/data.json; the
 * system property standin.data names another file), and the areas from the app's asset
 * src/main/assets/area.txt. Read once; reset() leaves it alone. An area
 * with its own reference data adds a top-level section to data.json and reads it with section().
 */
public class RefData {

	public List<Obj> materialTypes = new ArrayList<Obj>();
	public List<Obj> areas = new ArrayList<Obj>();
	public List<Direction> directions = new ArrayList<Direction>();
	public List<String> templateColumns = new ArrayList<String>();
	private transient JsonObject raw;

	static RefData load() {
		File f = find();
		try (Reader r = new InputStreamReader(Files.newInputStream(f.toPath()), StandardCharsets.UTF_8)) {
			Gson gson = new Gson();
			JsonObject raw = gson.fromJson(r, JsonObject.class);
			RefData d = gson.fromJson(raw, RefData.class);
			d.raw = raw;
			// the areas are the app's own asset, as CityTool reads it
			File root = f.getAbsoluteFile().getParentFile().getParentFile().getParentFile();
			try (Reader a = new InputStreamReader(Files.newInputStream(new File(root, "src/main/assets/area.txt").toPath()), StandardCharsets.UTF_8)) {
				d.areas = gson.fromJson(a, new TypeToken<List<Obj>>() {}.getType());
			}
			StandInServer.log("data " + f + ": " + d.materialTypes.size() + " material types, "
					+ d.areas.size() + " areas, " + d.directions.size() + " directions");
			return d;
		} catch (Exception e) {
			throw new IllegalStateException("cannot read " + f, e);
		}
	}

	/** stubs/server/data.json from the working directory, else from above the compiled classes. */
	private static File find() {
		String p = System.getProperty("standin.data");
		if (p != null)
			return new File(p);
		File f = new File("stubs/server/data.json");
		try {
			File dir = new File(RefData.class.getProtectionDomain().getCodeSource().getLocation().toURI());
			for (; !f.exists() && dir != null; dir = dir.getParentFile())
				f = new File(dir, "stubs/server/data.json");
		} catch (Exception e) {
			// keep the relative path
		}
		return f.exists() ? f : new File("stubs/server/data.json");
	}

	/** A top-level section of data.json read as the given type, or null if absent. */
	public <T> T section(String name, Type type) {
		return raw.has(name) ? new Gson().<T>fromJson(raw.get(name), type) : null;
	}

	public <T> List<T> list(String name, Class<T> item) {
		List<T> l = section(name, TypeToken.getParameterized(List.class, item).getType());
		return l == null ? new ArrayList<T>() : l;
	}

	public Obj area(String id) {
		return find(areas, id);
	}

	public Obj materialType(String id) {
		return find(materialTypes, id);
	}

	public Direction direction(String id) {
		for (Direction d : directions)
			if (d.id.equals(id))
				return d;
		return null;
	}

	private static Obj find(List<Obj> list, String id) {
		for (Obj o : list)
			if (o.id.equals(id))
				return o;
		return null;
	}
}
