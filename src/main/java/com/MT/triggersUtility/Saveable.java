package com.MT.triggersUtility;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

/**
 * Base of every object kept between restarts. Each object is written with Java serialization to
 * its own file, plugin data folder / the folder given to the constructor / file name.
 */
public abstract class Saveable implements Serializable {

	/**
	 * Fixed, so files written before a compatible class change still load.
	 */
	private static final long serialVersionUID = 4172301838761402231L;

	/**
	 * Set by the plugin before loadAll. Gives the data folder and the scheduler.
	 */
	public static Plugin plugin = null;

	/**
	 * Every live object that saveAll looks at. Compared by identity, since subclasses may define
	 * equals.
	 */
	private static Set<Saveable> registry = Collections.newSetFromMap(new IdentityHashMap<Saveable, Boolean>());

	private String folder;
	private String fileName;
	private boolean save = true;
	private boolean delete = false;
	/**
	 * Set by remove and delete. A removed object is no longer written, so a late save call can not
	 * bring its file back.
	 */
	private transient boolean removed = false;

	/**
	 * Registers the object for saveAll. onCreate(true) runs one tick later, once the subclass
	 * constructor has finished, unless the object was removed, deleted or set not to save by then.
	 */
	protected Saveable(String folder, String fileName) {
		this.folder = folder;
		this.fileName = fileName;
		registry.add(this);
		// Without a plugin there is no scheduler, so onCreate(true) never runs and save does
		// nothing.
		if (plugin == null) {
			return;
		}
		Bukkit.getScheduler().scheduleSyncDelayedTask(plugin, new Runnable() {
			@Override
			public void run() {
				// Dropped here so saveAll never writes it.
				if (removed || delete || !save) {
					registry.remove(Saveable.this);
					return;
				}
				onCreate(true);
			}
		}, 1);
	}

	/**
	 * Called with true one tick after a new object is made, and with false after it was loaded.
	 */
	public void onCreate(boolean isFirstTime) {}

	public String getFileName() {
		return fileName;
	}

	public File getFile() {
		return new File(new File(plugin.getDataFolder(), folder), fileName);
	}

	public boolean isSave() {
		return save;
	}

	public void setSave(boolean save) {
		this.save = save;
	}

	public boolean isDelete() {
		return delete;
	}

	/**
	 * A deleted object is not written again, and saveAll removes its file.
	 */
	public void setDelete(boolean delete) {
		this.delete = delete;
	}

	/**
	 * Writes this object now. Does nothing for an object that is removed, deleted or not saved.
	 */
	public void save() {
		if (removed || delete || !save || plugin == null) {
			return;
		}
		File file = getFile();
		// Creates the data folder and the subfolder on the first save.
		file.getParentFile().mkdirs();
		// Every non-transient field must be serializable, or writeObject fails and the error is
		// only logged.
		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
			out.writeObject(this);
		} catch (IOException e) {
			TUMaths.dm("Could not save " + folder + " " + fileName + ": " + e);
		}
	}

	/**
	 * Stops saveAll from handling this object. The file stays; callers delete it themselves.
	 */
	public void remove() {
		removed = true;
		registry.remove(this);
	}

	/**
	 * Deletes the save file and stops saveAll from handling this object.
	 */
	public void delete() {
		remove();
		if (plugin != null) {
			getFile().delete();
		}
	}

	/**
	 * Reads every save file back, then calls onCreate(false) on each object. A file that can not
	 * be read is reported and skipped.
	 */
	public static void loadAll() {
		ArrayList<Saveable> loaded = new ArrayList<Saveable>();
		// Each subfolder holds one kind of object; files lying directly in the data folder are not
		// read. Null when the data folder does not exist.
		File[] kinds = plugin.getDataFolder().listFiles(File::isDirectory);
		if (kinds == null) {
			return;
		}
		// Sorted by name, so objects load in the same order on every start.
		Arrays.sort(kinds);
		for (File kind : kinds) {
			File[] files = kind.listFiles(File::isFile);
			if (files == null) {
				continue;
			}
			Arrays.sort(files);
			for (File file : files) {
				try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
					Object object = in.readObject();
					// Anything else in a save folder is read and dropped.
					if (object instanceof Saveable) {
						Saveable saveable = (Saveable) object;
						// Deserialization skips the constructor, so loaded objects are registered
						// here and never get onCreate(true).
						registry.add(saveable);
						loaded.add(saveable);
					}
				} catch (Exception e) {
					TUMaths.dm("Skipped unreadable save file " + kind.getName() + "/" + file.getName() + ": " + e);
				}
			}
		}
		// Runs only once every file is read, so an object can find others loaded after it. One
		// failure does not stop the rest.
		for (Saveable saveable : loaded) {
			try {
				saveable.onCreate(false);
			} catch (Exception e) {
				TUMaths.dm("Could not restore " + saveable.folder + " " + saveable.fileName + ": " + e);
				e.printStackTrace();
			}
		}
	}

	/**
	 * Writes every registered object that is still saved, and deletes the files of those marked
	 * for deletion.
	 */
	public static void saveAll() {
		// Iterates a copy, since delete removes from the registry.
		for (Saveable saveable : new ArrayList<Saveable>(registry)) {
			if (saveable.isDelete()) {
				saveable.delete();
			} else {
				saveable.save();
			}
		}
	}
}
